/*
 * Describes the tariff change call: a POST to the tariff-change endpoint whose reply is read as a
 * plain BaseModel.
 */
package com.ixvoza.vis.meincallya.business.request.tariff;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;

public class TariffChangeRequest extends CallYaBaseRequest<BaseModel> {

    /**
     * Only passes the service on; no body parameters are set, unlike the subscriber lookups that
     * add requiredData.
     */
    public TariffChangeRequest(@Nullable CallYaBaseService service) {
        super(service);
    }

    @Override
    public String getResource() {
        return "cycc-json/json/doTariffChange.do";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
