/*
 * Runs the registration screen. loadViewData shows the content straight away, and
 * validateInputData checks the entered fields in a fixed order. startRegistrationService sends the
 * registration model; on success it shows the response message in a dialog whose actions close the
 * hosting activity.
 */
package com.ixvoza.vis.meincallya.presenter.aufladen.alphacomm;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AlphacommServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationModel;
import com.ixvoza.vis.meincallya.business.service.aufladen.alphacomm.AlphacommRegistrationService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommRegisterBaseFragment;

public class AlphacommRegisterPresenter extends CallYaPresenter<AlphacommRegisterBaseFragment> {

    public void loadViewData() {
        if (isViewAttached()) {
            getView().showContent();
        }
    }

    public void startRegistrationService(AufladenRegistrationModel aufladenRegistrationModel) {
        AlphacommRegistrationService alphacommRegistrationService = new AlphacommRegistrationService(this) {
            @Override
            public void onSuccess(AlphacommServiceModel alphacommServiceModel) {
                super.onSuccess(alphacommServiceModel);
                if (isViewAttached()) {
                    getView().showContent();
                    // One Runnable serves as both dialog callbacks, so either choice finishes the
                    // activity and leaves the registration flow.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            getView().getActivity().finish();
                        }
                    };
                    // The dialog has an empty title; its text comes from the response's
                    // getMessage.
                    getView().showDialog("", alphacommServiceModel.getMessage(), false, runnable, runnable);

                }
            }
        };
        alphacommRegistrationService.startService(aufladenRegistrationModel);
    }

    /**
     * The checks stop at the first failure, so only one dialog appears, in this order: email,
     * mobile number, password match, password length. For example, a valid email and number with
     * "abc" typed twice passes the match check but fails the length check (3 < 6), which shows the
     * too-short dialog.
     */
    public boolean validateInputData(String email, String mobileNumber, String password, String confirmPassword) {
        boolean validInput = true;

        if (!StringUtils.isValidEmail(email)) {
            validInput = false;
            if (isViewAttached())
                getView().showNoValidEmailDialog();
        } else if (!StringUtils.isValidDEMsisdn(mobileNumber)) {
            validInput = false;
            if (isViewAttached())
                getView().showNoValidMsisdnDialog();
        } else if (!password.equals(confirmPassword)) {
            validInput = false;
            if (isViewAttached()) {
                getView().showPasswordNotMatchingDialog();
            }
        } else if (password.length() < 6) {
            validInput = false;
            if (isViewAttached()) {
                getView().showPasswordTooShortDialog();
            }
        }
        return validInput;
    }

}
