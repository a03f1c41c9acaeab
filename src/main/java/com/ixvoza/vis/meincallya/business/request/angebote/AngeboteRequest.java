/*
 * Builds a POST to getSubscriber.do, the same resource as the home request, but asks only for the
 * offers block, with the reply parsed as LoggedUser.
 */
package com.ixvoza.vis.meincallya.business.request.angebote;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;

/**
 * Loads the subscriber's personal offers.
 */
public class AngeboteRequest extends CallYaBaseRequest<LoggedUser> {

    public AngeboteRequest(@Nullable CallYaBaseService service) {
        super(service);
        // A single requiredData name; the home request sends this same name among several others.
        addBodyParameter("requiredData", "personalOffers");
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
