/*
 * Describes the request that loads the app configuration into CallYaConfig: an HTTPS GET for a
 * fixed file name under a base URL taken from string resources.
 */
package com.ixvoza.vis.meincallya.business.request.config;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.mcare.network.HttpProtocol;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

public class ConfigRequest extends CallYaBaseRequest<CallYaConfig> {
    public ConfigRequest(@Nullable CallYaBaseService service) {
        super(service);
    }

    @Override
    public String getResource() {
        return "meincallya_v4_config.json.txt";
    }

    @Override
    public String getBaseURL() {
        // Looked up on each call through the application instance, so that singleton must exist
        // before this runs.
        return CallYaApplication.getApplicationInstance().getResources().getString(R.string.config_base_url);
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public HttpProtocol getHttpProtocol() {
        return HttpProtocol.HTTPS;
    }

    @Nullable
    @Override
    public CallYaBaseError detectError(String _data) {
        // Returns null for every body, so this check never flags the config response as an error.
        return null;
    }
}
