/*
 * Runs the komfort top-up registration form. validateInputData checks the email and postal code
 * and shows a dialog for the first problem it finds. startRegistration shows loading, fetches the
 * logged-in user through HomeService, and only in that callback submits the model to
 * KomfortRegistrationAufladenService, so the user lookup always comes before registration. A
 * response with a URL opens a web view; otherwise its message is shown, and dismissing it shows
 * the error view.
 */
package com.ixvoza.vis.meincallya.presenter.aufladen;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationServiceModel;
import com.ixvoza.vis.meincallya.business.service.aufladen.KomfortRegistrationAufladenService;
import com.ixvoza.vis.meincallya.business.service.home.HomeService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.KomfortRegistrationFormBaseFragment;

public class KomfortFormPresenter extends CallYaPresenter<KomfortRegistrationFormBaseFragment> {

    @Override
    public void loadViewData() {
        if (isViewAttached()) {
            getView().showContent();
        }
    }

    private void startHomeService(final AufladenRegistrationModel aufladenRegistrationModel) {
        HomeService homeService = new HomeService(this) {
            @Override
            public void onSuccess(LoggedUser response) {
                super.onSuccess(response);
                // Registration starts only from here. The user's MSISDN is filled in when the model
                // has none yet; a model that already carries one keeps it.
                if (aufladenRegistrationModel.getMsisdn() == null) {
                    aufladenRegistrationModel.setMsisdn(response.getMSISDN());
                }
                startRegistrationService(aufladenRegistrationModel);
            }
        };
        homeService.startService(true);
    }

    public void startRegistration(AufladenRegistrationModel aufladenRegistrationModel) {

        // Loading is shown without an attachment check and stays until the registration response
        // is handled.
        getView().showLoading();
        startHomeService(aufladenRegistrationModel);
    }

    private void startRegistrationService(AufladenRegistrationModel aufladenRegistrationModel) {

        KomfortRegistrationAufladenService komfortRegistrationAufladenService = new KomfortRegistrationAufladenService(this) {
            @Override
            public void onSuccess(AufladenRegistrationServiceModel response) {
                super.onSuccess(response);

                if (isViewAttached()) {
                    handleRegistrationSuccess(response);
                }
            }
        };

        komfortRegistrationAufladenService.startService(aufladenRegistrationModel);
    }

    private void handleRegistrationSuccess(AufladenRegistrationServiceModel response) {
        getView().showContent();

        // A non-empty URL is the only sign of success that this method checks.
        if (!StringUtils.isEmpty(response.getUrl())) {
            getView().goToWebView(response.getUrl());
        } else {
            //TODO handle error in registration
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getView().showErrorView();
                }
            };

            // The dialog has an empty title; its action runs after the dialog and switches to the
            // error view.
            getView().showDialog("", response.getMessage(), false, runnable);
        }
    }

    /**
     * The email is checked first, and the postal code only when the email is valid, so at most one
     * dialog appears. A postal code passes if it has exactly five characters of any kind: "12345"
     * and "abcde" pass, "1234" fails. A null postal code with a valid email would throw.
     */
    public boolean validateInputData(String email, String postalcode) {
        boolean isEmailValid = true;
        boolean isPostalcodeValid = true;

        if (!StringUtils.isValidEmail(email)) {

            isEmailValid = false;
            if (isViewAttached()) {
                getView().showNoValidEmailDialog();
            }
        } else if (postalcode.length() != 5) {

            isPostalcodeValid = false;
            if (isViewAttached()) {
                getView().showNoValidPostalCodeDialog();
            }
        }

        // Only one of the two flags can become false, so this is true only when neither check
        // failed.
        return isEmailValid && isPostalcodeValid;
    }

}
