/*
 * Describes a subscriber lookup for the tariffs and tariff options that can be booked, sent as a
 * POST to the shared subscriber endpoint and decoded as LoggedUser.
 */
package com.ixvoza.vis.meincallya.business.request.tariff;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;

public class BookablePackagesRequest extends CallYaBaseRequest<LoggedUser> {

    public BookablePackagesRequest(@Nullable CallYaBaseService service) {
        super(service);
        // Both data sets are requested in one comma-separated requiredData value.
        addBodyParameter("requiredData", "bookableTariff,bookableTariffOptions");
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
