/*
 * Sends one of three backend requests for a package: a tariff change, a tariff option cancellation
 * or a tariff option booking, each carrying the package code and a timeToken. startService picks
 * the path by input type. A CallYaPackage goes through startTariffChange, and a String is treated
 * as an option code and booked directly. For non-tariff packages, the cancelingService flag set at
 * construction decides between cancelling and booking. Each request's success callback passes
 * non-null data on to this service's onSuccess.
 */
package com.ixvoza.vis.meincallya.business.service.tariff;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.business.model.config.Campaign;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.request.tariff.TariffChangeRequest;
import com.ixvoza.vis.meincallya.business.request.tariff.TariffOptionsBookingRequest;
import com.ixvoza.vis.meincallya.business.request.tariff.TariffOptionsCancelingRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

import java.util.Date;

/**
 * This class books and cancels tariff options and changes tariffs.
 */
public class TariffChangeService extends CallYaBaseService<BaseModel> {

    /**
     * Fixed per instance and read only for non-tariff packages, so one instance either cancels
     * options or books them, never both.
     */
    private boolean cancelingService;

    public TariffChangeService(@Nullable final CallYaPresenter callYaPresenter,
                               boolean cancelingService) {
        super(callYaPresenter);
        this.cancelingService = cancelingService;
    }

    @Override
    public void startService(Object input, boolean refresh) {
        // Input of any other type, null included, starts no request.
        if(input instanceof CallYaPackage){
            startTariffChange((CallYaPackage) input);
        }
        else if(input instanceof String){
            bookTarrif((String) input);
        }
    }

    public void startTariffChange(final CallYaPackage callYaPackage){
        // The timeToken is this epoch-millisecond value sent as decimal text, for example
        // "1500000000000".
        final long timeInMilliSeconds = new Date().getTime();

        //tariff
        if(callYaPackage.isTariff()){
            TariffChangeRequest tariffChangeRequest = new TariffChangeRequest(this){
                @Override
                public void onSuccess(BaseModel data) {
                    // The request's own success handling runs first, and the service is notified
                    // only when data is non-null.
                    super.onSuccess(data);

                    if(data != null) {
                        TariffChangeService.this.onSuccess(data);
                    }
                }
            };
            tariffChangeRequest.addBodyParameter("selectedTariff", callYaPackage.getCode());
            tariffChangeRequest.addBodyParameter("timeToken", Long.toString(timeInMilliSeconds));
            // Results arrive only through the overridden onSuccess, so nothing is returned here.
            requestManager.start(tariffChangeRequest);
        }
        //tariff option
        else{
            // tariff option cancel : if cancelingService = true
            if(cancelingService){
                TariffOptionsCancelingRequest tariffOptionsCancelingRequest = new TariffOptionsCancelingRequest(this){
                    @Override
                    public void onSuccess(BaseModel data) {
                        super.onSuccess(data);

                        if(data != null) {
                            TariffChangeService.this.onSuccess(data);
                        }
                    }
                };
                tariffOptionsCancelingRequest.addBodyParameter("selectedService", callYaPackage.getCode());
                tariffOptionsCancelingRequest.addBodyParameter("timeToken", Long.toString(timeInMilliSeconds));
                requestManager.start(tariffOptionsCancelingRequest);
            }
            //tariff option book
            else{
                // Booking from a package uses the same path as a String input, sending only the
                // package code.
                bookTarrif(callYaPackage.getCode());
            }
        }
    }


    /**
     * Books packages by sending a TariffOptionsBookingRequest.
     */
    private void bookTarrif(final String socCode){
        // This time is taken separately from startTariffChange, so a package booked through there
        // gets a fresh timestamp here.
        final long timeInMilliSeconds = new Date().getTime();
        TariffOptionsBookingRequest tariffOptionsBookingRequest = new TariffOptionsBookingRequest(this){
            @Override
            public void onSuccess(BaseModel data) {
                super.onSuccess(data);

                if(data != null) {
                    //save the booking time if the campaign package is booked
                    saveBookingDate(socCode);
                    // The campaign booking time is saved before the service is notified, so the
                    // stored value exists by the time the presenter reacts.
                    TariffChangeService.this.onSuccess(data);
                }
            }
        };
        tariffOptionsBookingRequest.addBodyParameter("selectedService", socCode);
        tariffOptionsBookingRequest.addBodyParameter("timeToken", Long.toString(timeInMilliSeconds));
        requestManager.start(tariffOptionsBookingRequest);
    }

    /**
     * If the booked code is the campaign's tariff code, saves the booking time.
     */
    private void saveBookingDate(String socCode) {
        CallYaConfig config = CallYaConfig.getInstance();
        if (config != null) {
            Campaign hundredMb = config.getCampaign();
            // A time is stored only when the booked code equals the campaign's tariff code. A
            // missing config or campaign skips saving.
            if (hundredMb != null && (socCode.equals(hundredMb.getTarifSoc()))) {
                SharedPreferencesManager pmanager = new SharedPreferencesManager(CallYaApplication.getApplicationInstance().getContext());
                // The value stored is the success time in epoch milliseconds as text, not the
                // timeToken sent with the request.
                pmanager.saveString("HUNDREDMB_BOOKING_TIME", "" + new Date().getTime());
            }
        }
    }

}
