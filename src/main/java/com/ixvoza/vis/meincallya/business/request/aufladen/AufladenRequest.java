/*
 * Builds a POST to getSubscriber.do for the top-up screen, asking for one data block and getting
 * the answer as LoggedUser.
 */
package com.ixvoza.vis.meincallya.business.request.aufladen;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;

/**
 * Loads the subscriber's direct debit state (customerAccountInfo) and whether Komfort top-up is
 * booked.
 */
public class AufladenRequest extends CallYaBaseRequest<LoggedUser> {

    public AufladenRequest(@Nullable CallYaBaseService service) {
        super(service);
        // The only data block requested here; the home and offers requests hit the same resource
        // with other requiredData lists.
        addBodyParameter("requiredData", "customerAccountInfo");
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
