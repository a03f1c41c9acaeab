/*
 * Describes the logout call: a POST to the logout endpoint whose response is read as a plain
 * BaseModel, with no body parameters added here.
 */
package com.ixvoza.vis.meincallya.business.request.info.logout;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;

public class InfoLogoutRequest extends CallYaBaseRequest<BaseModel> {

    public InfoLogoutRequest(@Nullable CallYaBaseService service) {
        super(service);
    }
    @Override
    public String getResource() {
        // Relative path under the inherited base URL, which this class does not override.
        return "cycc-json/json/logout.do";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
