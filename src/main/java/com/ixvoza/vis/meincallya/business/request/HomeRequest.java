/*
 * Builds the POST to getSubscriber.do that fetches the home screen data; the offers and top-up
 * requests use the same resource and differ only in their requiredData list.
 */
package com.ixvoza.vis.meincallya.business.request;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;

/**
 * Loads the subscriber for the home screen: balance, booked tariff and options, and personal
 * offers.
 */
public class HomeRequest extends CallYaBaseRequest<LoggedUser> {

    public HomeRequest(@Nullable CallYaBaseService service) {
        super(service);
        // Each comma-separated name requests one data block for the LoggedUser reply; the
        // constructor is the only place it is set.
        addBodyParameter("requiredData", "balance,bookedTariff,bookedTariffOptions,personalOffers");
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
