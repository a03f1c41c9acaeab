/*
 * Fetches the terms of use. startService sends an InfoTermsOfUseRequest, and when it succeeds only
 * the terms text from the returned LoggedUser is passed to the presenter.
 */
package com.ixvoza.vis.meincallya.business.service.info.termsofuse;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.request.info.termsofuse.InfoTermsOfUseRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

public class InfoTermsOfUseService extends CallYaBaseService<String> {

    public InfoTermsOfUseService(@Nullable CallYaPresenter callYaPresenter) {
        super(callYaPresenter);
    }

    @Override
    public void startService(Object data, boolean getCached) {
        super.startService(data, getCached);

        InfoTermsOfUseRequest infoTermsOfUseRequest = new InfoTermsOfUseRequest(this) {
            @Override
            public void onSuccess(LoggedUser response) {
                super.onSuccess(response);

                // The request's own success handling runs first, and then only the string from
                // getTermsOfUse reaches the presenter.
                InfoTermsOfUseService.this.onSuccess(response.getTermsOfUse());
            }
        };
        requestManager.start(infoTermsOfUseRequest);
    }
}
