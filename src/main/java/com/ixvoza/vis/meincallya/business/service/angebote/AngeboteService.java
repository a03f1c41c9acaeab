/*
 * Supplies a PersonalOffers result to the presenter, either from an already loaded LoggedUser or
 * by fetching one. A non-null data argument is cast to LoggedUser and its offers are reported at
 * once. Null data starts an AngeboteRequest, and that request's success callback forwards the
 * offers from the response.
 */
package com.ixvoza.vis.meincallya.business.service.angebote;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.api.PersonalOffers;
import com.ixvoza.vis.meincallya.business.request.angebote.AngeboteRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

public class AngeboteService extends CallYaBaseService<PersonalOffers>
{
    public AngeboteService(@Nullable final CallYaPresenter callYaPresenter)
    {
        super(callYaPresenter);
    }

    @Override
    public void startService(@Nullable final Object data, final boolean getCached)
    {
        // getCached is not read here. Any non-null data must be a LoggedUser, or the cast throws
        // ClassCastException.
        if (data != null)
        {
            onSuccess(((LoggedUser)data).getPersonalOffers());
        }
        else
        {
            AngeboteRequest angeboteRequest = new AngeboteRequest(AngeboteService.this)
            {
                @Override
                public void onSuccess(final LoggedUser response)
                {
                    super.onSuccess(response);

                    if (response != null)
                    {
                        AngeboteService.this.onSuccess(response.getPersonalOffers());
                    }
                }
            };

            requestManager.start(angeboteRequest);
        }
    }
}
