/*
 * Loads the app configuration with a ConfigRequest and passes the parsed CallYaConfig unchanged to
 * this service's own onSuccess.
 */
package com.ixvoza.vis.meincallya.business.service.config;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.business.request.config.ConfigRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

public class ConfigService extends CallYaBaseService<CallYaConfig> {

    public ConfigService(@Nullable CallYaPresenter callYaPresenter) {
        super(callYaPresenter);
    }

    @Override
    public void startService(Object data, boolean update) {
        super.startService(data, update);

        final ConfigRequest configRequest = new ConfigRequest(this) {
            @Override
            public void onSuccess(CallYaConfig responseBody) {
                super.onSuccess(responseBody);
                // The qualifier is needed because an unqualified onSuccess inside the anonymous
                // request would call the request's own method again.
                ConfigService.this.onSuccess(responseBody);
            }
        };

        requestManager.start(configRequest);
    }
}
