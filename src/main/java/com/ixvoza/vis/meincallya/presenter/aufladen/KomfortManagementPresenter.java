/*
 * Drives a screen that manages an automatic top-up option: it loads the current SOC code and
 * whether the option is active, shows both on the fragment, and sends changes of the SOC code or
 * of the on/off state to backend services. Loading is a chain: loadViewData clears both codes,
 * HomeService finds the current code, and only its success starts AufladenService, whose success
 * renders the view. Both change flows first call KomfortAufladenService, which may answer that a
 * PIN is needed; the presenter then shows an edit dialog and repeats the request with the entered
 * PIN. A successful change shows a dialog, and confirming it reloads everything with caching
 * turned off.
 */
package com.ixvoza.vis.meincallya.presenter.aufladen;

import android.os.Bundle;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.api.Service;
import com.ixvoza.vis.meincallya.business.model.api.SubCategory;
import com.ixvoza.vis.meincallya.business.model.api.TariffOptionsInCategory;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.KomfortAufladenServiceModel;
import com.ixvoza.vis.meincallya.business.service.aufladen.AufladenService;
import com.ixvoza.vis.meincallya.business.service.aufladen.KomfortAufladenService;
import com.ixvoza.vis.meincallya.business.service.aufladen.KomfortChangeSocService;
import com.ixvoza.vis.meincallya.business.service.home.HomeService;
import com.ixvoza.vis.meincallya.constant.BusinessConstants;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.KomfortManagementBaseFragment;

import java.util.ArrayList;

public class KomfortManagementPresenter extends CallYaPresenter<KomfortManagementBaseFragment> {
    /**
     * Code the user picked on the fragment, set through setSelectedSocCode and sent as the last
     * entry of the change request; cleared on each load.
     */
    private String selectedSocCode;
    /**
     * Code found in the booked auto top-up category, or null when none is booked; decides which
     * radio button is preselected and whether the change request carries an old code.
     */
    private String currentSocCode;
    /**
     * Active state reported by AufladenService; decides whether the notice is shown or hidden.
     */
    private boolean komfortActive;
    /**
     * On/off value from the latest changeKomfortStatus call, kept so that the PIN retry in
     * startPinValidationService can send the same value again.
     */
    private boolean autoTopUpStatus;
    /**
     * Passed to both load services' startService; set to false only after a successful change so
     * the reload fetches fresh data, and never set back to true in this class.
     */
    private boolean getCached = true;

    /**
     * Both codes are reset before reloading so that a code from an earlier load cannot survive
     * when the new data has no auto top-up booking.
     */
    @Override
    public void loadViewData() {

        currentSocCode = null;
        selectedSocCode = null;
        startHomeService();
    }

    /**
     * Fetches the logged user and scans the booked categories for the auto top-up one;
     * AufladenService starts from inside this callback, so currentSocCode is already settled when
     * handleOnDataLoad runs.
     */
    private void startHomeService() {
       HomeService   homeService = new HomeService(this) {
            @Override
            public void onSuccess(LoggedUser loggedUser) {
                super.onSuccess(loggedUser);

                // A null anywhere along this chain leaves currentSocCode null, which later makes
                // the second radio button the default.
                if (loggedUser != null
                 && loggedUser.getTariffOptionsInfo() != null
                 && loggedUser.getTariffOptionsInfo().getBookedTariffOptionsInCategories() != null) {
                        // take the first service of the booked auto top-up category as the current SOC
                        for (TariffOptionsInCategory category : loggedUser.getTariffOptionsInfo().getBookedTariffOptionsInCategories()) {
                            // A category counts only if its code matches and its first subcategory
                            // has at least one service; otherwise the scan moves on to the next
                            // category.
                            if ( category.getCode() != null
                                    && category.getCode().equals(BusinessConstants.AUTO_TOP_UP_CATEGORY)
                                    && category.getSubCategories() != null
                                    && category.getSubCategories().size() > 0
                                    && category.getSubCategories().get(0).getServices() != null
                                    && category.getSubCategories().get(0).getServices().size() > 0) {

                                currentSocCode = category.getSubCategories().get(0).getServices().get(0).getKiasCode();
                                // Stops at the first match, so any later auto top-up category is
                                // ignored.
                                break;
                            }
                        }
                }
                // Runs whether or not a code was found, so the screen is rendered even for users
                // without the option.
                startAufladenService();
            }
        };
        homeService.startService(getCached);
    }

    private void startAufladenService() {
        AufladenService aufladenService = new AufladenService(this) {
            @Override
            public void onSuccess(AufladenServiceModel data) {
                super.onSuccess(data);
                komfortActive = data.isKomfortActive();
                handleOnDataLoad();
            }
        };
        aufladenService.startService(getCached);
    }

    /**
     * Renders the loaded state; if the fragment has detached in the meantime, nothing happens,
     * showContent included.
     */
    private void handleOnDataLoad() {
        if (isViewAttached()){
            // Clears any earlier selection before one is chosen below.
            getView().unSelectRadioButtons();

            if (komfortActive){
                getView().hideKomfortNotice();
            } else {
                getView().viewKomfortNotice();
            }

            // With no booked code, the second button is selected as a default and the view is
            // given no current code.
            if (currentSocCode == null) {
                getView().selectSecondRadioButton();

            } else {
                selectCurrentSoc();
                getView().setCurrentSocCode(currentSocCode);
                getView().handleButtonsState(currentSocCode);
            }
            getView().showContent();

        }
    }

    /**
     * Maps the current code to one of three radio buttons; for example, KOMFORT_CHANGE_SOC_CODE_25
     * selects the second. A code matching none of the three leaves every button unselected,
     * because of the unselect call first. Also used after a cancelled PIN dialog to restore the
     * selection.
     */
    private void selectCurrentSoc() {
        if (isViewAttached() && currentSocCode != null) {
            getView().unSelectRadioButtons();

                if (currentSocCode.equals(BusinessConstants.KOMFORT_CHANGE_SOC_CODE_15)){
                    getView().selectFirstRadioButton();
                } else if (currentSocCode.equals(BusinessConstants.KOMFORT_CHANGE_SOC_CODE_25)){
                    getView().selectSecondRadioButton();
                } else if (currentSocCode.equals(BusinessConstants.KOMFORT_CHANGE_SOC_CODE_50)){
                    getView().selectThirdRadioButton();
                }

        }
    }

    /**
     * Starts a SOC change by first checking with KomfortAufladenService, with the pin in the
     * bundle under aufladen_komfort_pin; handleCheckState then decides the next step and may call
     * back here with a PIN the user entered.
     */
    public void changeSocCode(String pin) {
        if (isViewAttached()) {

            getView().showLoading();

            KomfortAufladenService komfortAufladenService = new KomfortAufladenService(this) {
                @Override
                public void onSuccess(KomfortAufladenServiceModel data) {
                    handleCheckState(data);
                }
            };

            Bundle requestData = new Bundle();
            requestData.putString("aufladen_komfort_pin", pin);

            komfortAufladenService.startService(requestData);
        }

    }

    /**
     * Chooses the next step of a SOC change from the check response: ask for a PIN, show an error,
     * or send the change itself.
     */
    private void handleCheckState(KomfortAufladenServiceModel data) {
        if (isViewAttached()) {
            if (data.getKomfortStatus().equals(KomfortAufladenServiceModel.KomfortStatus.pinNeeded)) {

                // On confirm, a non-empty PIN restarts changeSocCode with it and so passes through
                // this method again; empty input behaves like cancel.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        String pin = ((KomfortManagementBaseFragment) getView()).callYaEditDialog.getInputText();
                        if (!StringUtils.isEmpty(pin)){
                            changeSocCode(pin);
                        } else {
                            cancelPinDialog();
                        }
                    }
                };

                Runnable dismissRunnable = new Runnable() {
                    @Override
                    public void run() {
                        cancelPinDialog();
                    }
                };

                String title = getView().getString(R.string.aufladen_pin_title);
                String subtitle = getView().getString(R.string.aufladen_pin_subtitle);

                // If showing the dialog throws, the screen falls back to the current selection
                // instead of staying in the loading state.
                if (isViewAttached()) {
                    try {
                        getView().showEditDialog(title, subtitle, true, runnable, dismissRunnable);
                    } catch (Exception e) {
                        cancelPinDialog();
                    }
                }

            } else if (data.getKomfortStatus().equals(KomfortAufladenServiceModel.KomfortStatus.komfortError)) {
                handleKomfortError(data);
            } else {

                // Any other status sends the actual change; a result dialog appears only when the
                // response carries a status message.
                KomfortChangeSocService komfortChangeSocService = new KomfortChangeSocService(this){
                    @Override
                    public void onSuccess(BaseModel s) {
                        super.onSuccess(s);
                        if (s.getStatusMessage() != null) {
                            handleKomfortSuccess(s.getStatusMessage());
                        }
                    }
                };

                // The list holds the current code first, when there is one, then the selected
                // code; a user with a booked code sends [current, selected], while a user without
                // one sends only [selected].
                ArrayList<String> socs = new ArrayList<>();
                if (currentSocCode != null) {
                    socs.add(currentSocCode);
                }
                socs.add(selectedSocCode);

                komfortChangeSocService.startService(socs);
            }
        }
    }

    /**
     * Switches the option on or off; status is stored before the request so a later PIN retry
     * sends the same value.
     */
    public void changeKomfortStatus(boolean status) {
        if (isViewAttached()) {
            autoTopUpStatus = status;

            getView().showLoading();

            KomfortAufladenService komfortAufladenService = new KomfortAufladenService(this) {
                @Override
                public void onSuccess(KomfortAufladenServiceModel data) {
                    handleKomfortActivationResponse(data);
                }
            };

            Bundle requestData = new Bundle();
            requestData.putBoolean("aufladen_komfort_state", status);

            komfortAufladenService.startService(requestData);
        }
    }

    /**
     * Shared by the first activation request and the PIN retry; a status other than the three
     * checked here causes no view change in this method.
     */
    private void handleKomfortActivationResponse(KomfortAufladenServiceModel data) {
        if (isViewAttached()) {
            if (data.getKomfortStatus().equals(KomfortAufladenServiceModel.KomfortStatus.pinNeeded)) {

                handlePin();

            } else if (data.getKomfortStatus().equals(KomfortAufladenServiceModel.KomfortStatus.activationSuccess)) {
                if (data.getMessage() != null) {
                    handleKomfortSuccess(data.getMessage());
                }
            } else if (data.getKomfortStatus().equals(KomfortAufladenServiceModel.KomfortStatus.komfortError)) {
                handleKomfortError(data);
            }
        }
    }

    /**
     * Unlike the SOC flow, the confirm action does not pass the PIN on; startPinValidationService
     * reads it again from the dialog.
     */
    private void handlePin() {
        if (isViewAttached()){

            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    String pin = ((KomfortManagementBaseFragment) getView()).callYaEditDialog.getInputText();
                    if (!StringUtils.isEmpty(pin)){
                        startPinValidationService();
                    } else {
                        cancelPinDialog();
                    }
                }
            };

            Runnable dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    cancelPinDialog();
                }
            };

            String title = getView().getString(R.string.aufladen_pin_title);
            String subtitle = getView().getString(R.string.aufladen_pin_subtitle);

            getView().showEditDialog(title, subtitle, true, runnable, dismissRunnable);

        }
    }

    /**
     * Sends the stored on/off value together with the dialog's PIN under
     * aufladen_komfort_checkpin; the response goes back into handleKomfortActivationResponse, so
     * another pinNeeded answer opens the dialog again.
     */
    private void startPinValidationService() {
        KomfortAufladenService komfortAufladenService = new KomfortAufladenService(this) {
            @Override
            public void onSuccess(KomfortAufladenServiceModel data) {
                super.onSuccess(data);
                handleKomfortActivationResponse(data);
            }
        };

        String pin = ((KomfortManagementBaseFragment) getView()).callYaEditDialog.getInputText();

        Bundle requestData = new Bundle();
        requestData.putBoolean("aufladen_komfort_state", autoTopUpStatus);
        requestData.putString("aufladen_komfort_checkpin", pin);

        komfortAufladenService.startService(requestData);
    }

    /**
     * Restores the radio selection to the current code and leaves the loading state.
     */
    private void cancelPinDialog() {
        selectCurrentSoc();
        getView().showContent();
    }

    /**
     * Content is shown first so that the untitled error dialog appears over the screen rather than
     * over the loading state.
     */
    private void handleKomfortError(KomfortAufladenServiceModel data) {
        if (isViewAttached()){
            getView().showContent();
            getView().showDialog("", data.getMessage(), false, null);
        }
    }

    /**
     * The dialog title is the success title unless the message equals the booking-failed text, in
     * which case the fail title is used. Confirming the dialog reloads with getCached false so the
     * changed state is fetched fresh.
     */
    private void handleKomfortSuccess(String message) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((KomfortManagementBaseFragment) getView()).showLoading();
                getCached = false;
                loadViewData();
            }
        };
        if (isViewAttached()){
            String status = getView().getString(R.string.dialog_success_title);

            if (message.equals(getView().getString(R.string.aufladen_booking_failed_msg))){
                status = getView().getString(R.string.dialog_fail_title);
            }

            getView().showDialog(status, message, false, runnable);
        }

    }

    public String getSelectedSocCode() {
        return selectedSocCode;
    }

    /**
     * Called from outside this class with the user's pick; handleCheckState sends it as the target
     * code.
     */
    public void setSelectedSocCode(String selectedSocCode) {
        this.selectedSocCode = selectedSocCode;
    }

    public String getCurrentSocCode() {
        return currentSocCode;
    }

    public void setCurrentSocCode(String currentSocCode) {
        this.currentSocCode = currentSocCode;
    }
}
