/*
 * Books the tariff of a campaign from the campaign dialog and tells the dialog when the booking
 * has finished.
 */
package com.ixvoza.vis.meincallya.presenter.tariff;

import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.model.config.Campaign;
import com.ixvoza.vis.meincallya.business.service.tariff.TariffChangeService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.custom.dialogs.CallYaCampaignDialog;

/**
 * <h1>CampainPresenter</h1>
 * <p>Presenter counterpart for {@link CallYaCampaignDialog} </p>
 */


public class CampainPresenter extends CallYaPresenter<CallYaCampaignDialog> {

    /**
     * Nothing is loaded up front; the dialog only starts work through BookTarrif.
     */
    @Override
    public void loadViewData() {

    }


    public void BookTarrif(Campaign campaigns) {
        TariffChangeService tariffChangeService = new TariffChangeService(this, false) {
            @Override
            public void onSuccess(BaseModel response) {
                // A null response or a detached dialog means the dialog is never told that booking
                // finished.
                if (response != null && isViewAttached()) {
                    getView().onFinishBookingSuccessfully();
                }


            }
        };
        tariffChangeService.startService(campaigns.getTarifSoc());


    }

}
