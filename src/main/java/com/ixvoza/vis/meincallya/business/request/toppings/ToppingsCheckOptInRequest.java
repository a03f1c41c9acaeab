/*
 * Describes a subscriber lookup that asks only for the toppings data: a POST to the shared
 * subscriber endpoint, decoded as LoggedUser.
 */
package com.ixvoza.vis.meincallya.business.request.toppings;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;

public class ToppingsCheckOptInRequest extends CallYaBaseRequest<LoggedUser> {

    public ToppingsCheckOptInRequest(@Nullable CallYaBaseService service) {
        super(service);
        // Same endpoint as the terms-of-use and bookable-package lookups; only this requiredData
        // value differs, selecting callyaToppings.
        addBodyParameter("requiredData", "callyaToppings");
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
