/*
 * Describes the call that adds a tariff option: a POST to the service-add endpoint, decoded as a
 * plain BaseModel.
 */
package com.ixvoza.vis.meincallya.business.request.tariff;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;

public class TariffOptionsBookingRequest extends CallYaBaseRequest<BaseModel> {

    /**
     * Only forwards the service; this class sets no body parameters, so the request body gets
     * nothing from here.
     */
    public TariffOptionsBookingRequest(@Nullable CallYaBaseService service) {
        super(service);
    }

    @Override
    public String getResource() {
        return "cycc-json/json/doServiceAdd.do";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
