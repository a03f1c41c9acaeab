/*
 * Changes the comfort PIN: the two strings in startService's data are passed to
 * KomfortPINChangeRequest, and its response goes unchanged to the presenter.
 */
package com.ixvoza.vis.meincallya.business.service.aufladen;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.request.aufladen.KomfortPINChangeRequest;
import com.ixvoza.vis.meincallya.presenter.aufladen.KomfortPINChangePresenter;

public class KomfortPINChangeService extends CallYaBaseService<BaseModel>
{
    public KomfortPINChangeService(final KomfortPINChangePresenter callYaPresenter)
    {
        super(callYaPresenter);
    }

    @Override
    public void startService(@Nullable final Object data, final boolean getCached)
    {
        // data must be a String array with at least two elements, used in order as the request's
        // second and third arguments. Null or shorter input throws before any request starts.
        String[] params = (String[])data;
        KomfortPINChangeRequest komfortPinChangeRequest = new KomfortPINChangeRequest(KomfortPINChangeService.this, params[0], params[1])
        {
            @Override
            public void onSuccess(final BaseModel response)
            {
                super.onSuccess(response);

                KomfortPINChangeService.this.onSuccess(response);
            }
        };
        requestManager.start(komfortPinChangeRequest);
    }

}
