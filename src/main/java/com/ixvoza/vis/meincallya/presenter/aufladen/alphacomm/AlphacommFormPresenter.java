/*
 * Runs the payment form screen in two requests to the same form service type. loadViewData shows
 * loading, then getRequiredFields asks which fields the form needs, using the amount and method
 * passed in the fragment's arguments. The success callback builds the field map and reveals the
 * screen. startLoginRequest then sends the filled registration model and, when the response
 * reports authenticationSuccess, opens the returned URL in a web view. The two validators back the
 * form: each returns false and, if a view is attached, shows a dialog.
 */
package com.ixvoza.vis.meincallya.presenter.aufladen.alphacomm;

import android.os.Bundle;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AlphacommServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationModel;
import com.ixvoza.vis.meincallya.business.service.aufladen.alphacomm.AlphacommPaymentFormService;
import com.ixvoza.vis.meincallya.constant.BusinessConstants;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommFormBaseFragment;

public class AlphacommFormPresenter extends CallYaPresenter<AlphacommFormBaseFragment> {


    public void loadViewData() {
        // Loading is shown first; the screen is revealed only in handleRequiredFieldsSuccess, and
        // only when the response carries required fields.
        getView().showLoading();
        getRequiredFields();
    }

    public void startLoginRequest(AufladenRegistrationModel aufladenRegistrationModel) {
        AlphacommPaymentFormService alphacommPaymentFormService = new AlphacommPaymentFormService(this) {
            @Override
            public void onSuccess(AlphacommServiceModel alphacommServiceModel) {
                super.onSuccess(alphacommServiceModel);
                // Only the authenticationSuccess status leads anywhere; for any other status this
                // callback neither shows content nor navigates.
                if (alphacommServiceModel.getAuthenticationStatus().equals(AlphacommServiceModel.AuthenticationStatus.authenticationSuccess)) {
                    getView().showContent();
                    getView().goToWebView(alphacommServiceModel.getUrl());
                }
            }
        };
        alphacommPaymentFormService.startService(aufladenRegistrationModel);
    }

    private void getRequiredFields() {
        AlphacommPaymentFormService alphacommPaymentFormService = new AlphacommPaymentFormService(this) {
            @Override
            public void onSuccess(AlphacommServiceModel alphacommServiceModel) {
                super.onSuccess(alphacommServiceModel);
                handleRequiredFieldsSuccess(alphacommServiceModel);
            }
        };
        // This request wraps its model in a bundle with a true "alphacomm_required_fields" flag,
        // while startLoginRequest passes the model itself.
        Bundle bundle = new Bundle();
        AufladenRegistrationModel aufladenInitModel = new AufladenRegistrationModel();
        // When the arguments lack these keys, the amount falls back to
        // BusinessConstants.AUFLADEN_CHANGE_AMOUNT_FIRST and the method to an empty string.
        int cost = getView().getArguments().getInt("alphacomm_selected_amount", BusinessConstants.AUFLADEN_CHANGE_AMOUNT_FIRST);
        String paymentMethod = getView().getArguments().getString("alphacomm_selected_method", "");
        // Cost goes into the model as text, so an amount of 15 is stored as "15".
        aufladenInitModel.setPaymentCost(cost + "");
        aufladenInitModel.setPaymentMethod(paymentMethod);
        bundle.putBoolean("alphacomm_required_fields", true);
        bundle.putSerializable("alphacomm_customer_details", aufladenInitModel);
        alphacommPaymentFormService.startService(bundle);
    }

    private void handleRequiredFieldsSuccess(AlphacommServiceModel alphacommServiceModel) {
        // A null required-fields value skips every step below, so the loading state from
        // loadViewData remains.
        if (alphacommServiceModel.getRequiredFields() != null) {
            getView().initViewMap(alphacommServiceModel.getRequiredFields());
            getView().handleFieldsVisibility(alphacommServiceModel.getRequiredFields());
            // showContent comes last, so the screen appears only after the fields are mapped and
            // their visibility set.
            getView().showContent();
        }
    }

    /**
     * Returns false when StringUtils.isValidEmail rejects the address. The dialog depends on an
     * attached view, but the return value does not, so callers get a result either way.
     */
    public boolean validateInputData(String email) {
        boolean validInput = true;

        if (!StringUtils.isValidEmail(email)) {
            validInput = false;
            if (isViewAttached())
                getView().showNoValidEmailDialog();
        }
        return validInput;
    }

    /**
     * Same pattern as validateInputData, using StringUtils.isValidDEMsisdn and the MSISDN dialog.
     */
    public boolean validateMobileNumber(String mobileNumber) {
        boolean validInput = true;
        if (!StringUtils.isValidDEMsisdn(mobileNumber)) {
            validInput = false;
            if (isViewAttached())
                getView().showNoValidMsisdnDialog();
        }
        return validInput;
    }

}
