/*
 * Drives the top-up screen and the direct-debit top-up flow, which may need a PIN. Loading asks
 * AufladenService whether the user is registered for komfort top-up and whether direct debit is
 * enabled. directDebitTopUpAction asks for confirmation and then starts KomfortAufladenService
 * with the amount. The response status decides between asking for a PIN, reporting success or
 * showing an error. An entered PIN restarts the same service with the PIN, plus the remembered
 * amount once a top-up has begun, and a successful top-up also records direct top-up as the last
 * method used.
 */
package com.ixvoza.vis.meincallya.presenter.aufladen;

import android.os.Bundle;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.KomfortAufladenServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.pac.Pac;
import com.ixvoza.vis.meincallya.business.service.aufladen.AufladenService;
import com.ixvoza.vis.meincallya.business.service.aufladen.KomfortAufladenService;
import com.ixvoza.vis.meincallya.business.service.lastmethod.LastMethodUsedService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.AufladenBaseFragment;

public class AufladenPresenter extends CallYaPresenter<AufladenBaseFragment> {

    /**
     * Set true when a top-up starts and never reset in this class, so every later PIN validation
     * from this presenter sends directDebitAmount along.
     */
    private boolean isDirectDebit;
    /**
     * Kept in a field so that both the confirmation action and any later PIN retry send the amount
     * the user picked.
     */
    private int directDebitAmount;

    @Override
    public void loadViewData() {
        startAufladenService();
    }

    private void startAufladenService() {
        AufladenService aufladenService = new AufladenService(this) {
            @Override
            public void onSuccess(AufladenServiceModel response) {
                super.onSuccess(response);
                handleAufladenServiceSuccess(response);
            }
        };

        aufladenService.startService();
    }

    private void handleAufladenServiceSuccess(AufladenServiceModel response) {
        if (isViewAttached()) {
            CallYaConfig callYaConfig = CallYaConfig.getInstance();
            //registered show komfort
            if (response.isRegisteredKomfort()) {
                getView().showKomfort();
            } else if (!response.isRegisteredKomfort() && callYaConfig.getKomfortRegistration() != null && callYaConfig.getKomfortRegistration().isEnabled()) {
                //not registered and config enabled show registration layout
                getView().showKomfortRegistration();
            }
            getView().setDirectDebitButtonState(response.isDirectDebitEnabled());
            getView().showContent();
        }
    }

    public void directDebitTopUpAction(final int amount) {
        directDebitAmount = amount;
        String title = getView().getString(R.string.aufladen_komfort_topup_title);
        // The amount is turned into text by concatenation, for example 15 becomes "15", and is
        // passed as the format argument of the message.
        String message = getView().getString(R.string.aufladen_komfort_topup_message, amount + "");

        Runnable action = new Runnable() {
            @Override
            public void run() {
                // The action reads the field rather than the parameter, so a later call to
                // directDebitTopUpAction made before confirming would change the amount that is
                // sent.
                startTopUpService(directDebitAmount);
            }
        };

        getView().showDialog(title, message, true, action);
    }

    private void startTopUpService(int amount) {
        isDirectDebit = true;
        getView().showLoading();
        KomfortAufladenService komfortAufladenService = new KomfortAufladenService(this) {
            @Override
            public void onSuccess(KomfortAufladenServiceModel response) {
                super.onSuccess(response);
                handleKomfortActivationResponse(response);
            }
        };

        //start the komfort aufladen service
        Bundle bundle = new Bundle();
        // The PIN validation request uses the same bundle key, so the service receives the amount
        // under one name in both requests.
        bundle.putInt("aufladen_komfort_topup", amount);
        komfortAufladenService.startService(bundle);
    }


    private void startPinValidationService() {
        KomfortAufladenService komfortAufladenService = new KomfortAufladenService(this) {
            @Override
            public void onSuccess(KomfortAufladenServiceModel response) {
                super.onSuccess(response);
                handleKomfortActivationResponse(response);
            }
        };

        // The PIN is read from the view's edit dialog; this method is reached only from the
        // dialog's OK action after the PIN was found non-empty.
        String pin = getView().callYaEditDialog.getInputText();

        //start the komfort aufladen service
        Bundle bundle = new Bundle();
        if (isDirectDebit) {
            // we have to save the value of the actual direct debit
            bundle.putInt("aufladen_komfort_topup", directDebitAmount);
        }
        bundle.putString("aufladen_komfort_checkpin", pin);
        komfortAufladenService.startService(bundle);
    }

    private void handleKomfortActivationResponse(KomfortAufladenServiceModel response) {
        if (isViewAttached()) {
            // Statuses other than the three handled here leave the view unchanged, so a started
            // loading state stays visible.
            if (response.getKomfortStatus().equals(KomfortAufladenServiceModel.KomfortStatus.pinNeeded)) {
                Runnable okRunnable = new Runnable() {
                    @Override
                    public void run() {

                        String pin = getView().callYaEditDialog.getInputText();

                        // An empty PIN is treated like cancel: no request is sent and the content
                        // is shown again.
                        if (!StringUtils.isEmpty(pin)) {
                            startPinValidationService();
                        } else {
                            cancelPinDialog();
                        }
                    }
                };

                Runnable cancelRunnable = new Runnable() {
                    @Override
                    public void run() {
                        cancelPinDialog();
                    }
                };

                String title;
                String message;
                title = getView().getString(R.string.aufladen_pin_title);
                message = getView().getString(R.string.aufladen_pin_subtitle);
                getView().showEditDialog(title, message, true, okRunnable, cancelRunnable );
            } else if (response.getKomfortStatus().equals(KomfortAufladenServiceModel.KomfortStatus.topupSuccess)) {
                handleDirectDebitSucces(response);
            } else if (response.getKomfortStatus().equals(KomfortAufladenServiceModel.KomfortStatus.komfortError)) {
                handleKomfortError(response);
            }
        }
    }

    /**
     * Only the content is restored; the pending top-up is dropped, while isDirectDebit and
     * directDebitAmount keep their values.
     */
    private void cancelPinDialog() {
        //TODO do we have to inform about pending operation?
        getView().showContent();
    }

    private void handleKomfortError(KomfortAufladenServiceModel response) {
        if (isViewAttached()) {
            getView().showContent();
            String title = "";
            String message = response.getMessage();
            Runnable runnable = null;
            // With an empty title and a null action, the dialog shows only the service message and
            // does nothing further when dismissed.
            getView().showDialog(title, message, false, runnable);
        }
    }

    private void handleDirectDebitSucces(KomfortAufladenServiceModel response) {
        if (isViewAttached()) {
            // This starts a separate request that marks direct top-up as the last method used; its
            // response is not used by this presenter.
            updateLastMethodUsed();
            getView().showContent();
            final String title = getView().getString(R.string.dialog_success_title);
            getView().showDialog(title, response.getMessage(), false, null);
        }
    }

    private void updateLastMethodUsed() {

        LastMethodUsedService lastMethodUsedService = new LastMethodUsedService(this) {
            @Override
            public void onSuccess(Pac response) {
                super.onSuccess(response);
                //TODO do we need additional handling here?
            }
        };

        Bundle bundle = new Bundle();
        // The enum value travels in the bundle as a Serializable under the "last_method_used" key.
        bundle.putSerializable("last_method_used", Pac.LastMethodUsed.directAufladen);
        lastMethodUsedService.startService(bundle);

    }

}
