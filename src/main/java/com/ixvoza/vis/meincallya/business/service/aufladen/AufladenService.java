/*
 * Loads the account through AufladenRequest and reduces it to three flags in an
 * AufladenServiceModel for the top-up screen. startService creates a fresh model each time. The
 * request's success callback fills that model in handleSuccess and then reports it.
 */
package com.ixvoza.vis.meincallya.business.service.aufladen;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenServiceModel;
import com.ixvoza.vis.meincallya.business.request.aufladen.AufladenRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

public class AufladenService extends CallYaBaseService<AufladenServiceModel>
{
    /* Request Results */
    AufladenServiceModel aufladenServiceModel;

    public AufladenService(@Nullable final CallYaPresenter callYaPresenter)
    {
        super(callYaPresenter);
    }

    // Service
    @Override
    public void startService(@Nullable final Object data,
                             final boolean getCached)
    {
        aufladenServiceModel = new AufladenServiceModel();

        AufladenRequest homeRequest = new AufladenRequest(AufladenService.this)
        {
            @Override
            public void onSuccess(final LoggedUser response)
            {
                super.onSuccess(response);

                AufladenService.this.handleSuccess(response);
            }
        };
        requestManager.start(homeRequest);
    }

    /**
     * Expects a non-null response whose customer account info is non-null, because both are read
     * without checks.
     */
    private void handleSuccess(final LoggedUser response)
    {
        // Komfort counts as registered exactly when getDirectDebitNotRegistered returns false.
        if (response.getCustomerAccountInfo().getDirectDebitNotRegistered())
        {
            aufladenServiceModel.setRegisteredKomfort(false);
        }
        else if (!response.getCustomerAccountInfo().getDirectDebitNotRegistered())
        {
            aufladenServiceModel.setRegisteredKomfort(true);
        }

        // Direct debit is enabled only when it is allowed and not barred. For example,
        // allowed=true with barred=true gives false.
        if (response.getCustomerAccountInfo().getDirectDebitAllowed() && !response.getCustomerAccountInfo().getDirectDebitBarred())
        {
            aufladenServiceModel.setDirectDebitEnabled(true);
        }
        else
        {
            aufladenServiceModel.setDirectDebitEnabled(false);
        }

        aufladenServiceModel.setKomfortActive(response.getIsAutoTopUpBooked());

        onSuccess(aufladenServiceModel);
    }
}
