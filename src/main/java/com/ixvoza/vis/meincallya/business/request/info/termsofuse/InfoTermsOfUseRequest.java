/*
 * Describes a subscriber lookup that asks only for terms-of-use data: a POST to the shared
 * subscriber endpoint, decoded as LoggedUser.
 */
package com.ixvoza.vis.meincallya.business.request.info.termsofuse;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;

public class InfoTermsOfUseRequest extends CallYaBaseRequest<LoggedUser> {

    public InfoTermsOfUseRequest(@Nullable CallYaBaseService service) {
        super(service);
        // The requiredData value picks which parts of the subscriber the shared getSubscriber
        // endpoint is asked for; here only termsOfUse.
        addBodyParameter("requiredData", "termsOfUse");
    }
    @Override
    public String getResource() {
        return "cycc-json/json/getSubscriber.do";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
