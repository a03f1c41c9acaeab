/*
 * Runs a login screen that combines the user's email, mobile number and password with the amount
 * and method from the fragment's arguments. loadViewData shows loading and calls HomeService to
 * prefill the logged-in user's phone number before building the UI. loginWithAlphacomm packs
 * everything into one registration model and sends it. On success it shows content and opens the
 * returned URL when authentication succeeded. handleError intercepts errors whose status message
 * starts with "Invalid credentials" and shows the MSISDN dialog instead of the base class
 * handling.
 */
package com.ixvoza.vis.meincallya.presenter.aufladen.alphacomm;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AlphacommServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationModel;
import com.ixvoza.vis.meincallya.business.service.aufladen.alphacomm.AlphacommPaymentFormAmountService;
import com.ixvoza.vis.meincallya.business.service.home.HomeService;
import com.ixvoza.vis.meincallya.constant.BusinessConstants;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommPaymentFromAmountBaseFragment;

public class AlphacommPaymentFromAmountPresenter extends CallYaPresenter<AlphacommPaymentFromAmountBaseFragment> {

    public void loadViewData() {
        getView().showLoading();
        startHomeService();
    }

    public void startHomeService() {
        HomeService homeService = new HomeService(this) {
            @Override
            public void onSuccess(LoggedUser loggedUser) {
                super.onSuccess(loggedUser);
                // The callback runs after the request, when the view may already be detached; in
                // that case it does nothing.
                if (isViewAttached()) {
                    // A null user still gets initUI and showContent, just without a prefilled
                    // number.
                    if (loggedUser != null) {
                        getView().setPhoneNumber(loggedUser.getMSISDN());
                    }
                    getView().initUI();
                    getView().showContent();
                }
            }
        };
        homeService.startService(true);
    }

    public void loginWithAlphacomm(String email, String mobileNumber, String password) {
        AlphacommPaymentFormAmountService alphacommPaymentFormAmountService = new AlphacommPaymentFormAmountService(this) {
            @Override
            public void onSuccess(AlphacommServiceModel alphacommServiceModel) {
                super.onSuccess(alphacommServiceModel);
                // Content is shown for every response, so a non-success status leaves the user on
                // this screen instead of leaving loading active.
                getView().showContent();
                if (alphacommServiceModel.getAuthenticationStatus().equals(AlphacommServiceModel.AuthenticationStatus.authenticationSuccess)) {
                    getView().goToWebView(alphacommServiceModel.getUrl());
                }
            }
        };
        AufladenRegistrationModel aufladenInitModel = new AufladenRegistrationModel();
        // Same argument keys and defaults as the form presenter: a missing amount uses
        // BusinessConstants.AUFLADEN_CHANGE_AMOUNT_FIRST, and a missing method becomes an empty
        // string.
        int cost = getView().getArguments().getInt("alphacomm_selected_amount", BusinessConstants.AUFLADEN_CHANGE_AMOUNT_FIRST);
        String paymentMethod = getView().getArguments().getString("alphacomm_selected_method", "");
        // The email is sent as the model's username.
        aufladenInitModel.setUsername(email);
        aufladenInitModel.setPassword(password);
        aufladenInitModel.setMsisdn(mobileNumber);
        aufladenInitModel.setPaymentCost(cost + "");
        aufladenInitModel.setPaymentMethod(paymentMethod);
        alphacommPaymentFormAmountService.startService(aufladenInitModel);
    }

    /**
     * Only the mobile number is checked here, with StringUtils.isValidDEMsisdn; a false result
     * shows the MSISDN dialog if a view is attached.
     */
    public boolean validateInputData(String mobileNumber) {
        boolean validInput = true;
        if (!StringUtils.isValidDEMsisdn(mobileNumber)) {
            validInput = false;
            if (isViewAttached())
                getView().showNoValidMsisdnDialog();
        }
        return validInput;
    }

    @Override
    public void handleError(CallYaBaseError error) {
        // This is a prefix match, so a message such as "Invalid credentials for user" is caught. A
        // null error or a null message goes to super.handleError.
        if (error != null && error.getStatusMessage() != null && error.getStatusMessage().startsWith("Invalid credentials")) {
            if (isViewAttached()) {
                // Credential failures reuse the MSISDN dialog and then return the screen to its
                // content, bypassing the base class error path.
                getView().showNoValidMsisdnDialog();
                getView().showContent();
            }
        } else {
            super.handleError(error);
        }
    }
}
