/*
 * Describes the call that updates toppings data: a POST to the toppings update endpoint whose
 * reply is read as a plain BaseModel.
 */
package com.ixvoza.vis.meincallya.business.request.toppings;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;

public class ToppingsChangeDataRequest extends CallYaBaseRequest<BaseModel> {

    /**
     * Adds no body parameters; the constructor only hands the service to the base class.
     */
    public ToppingsChangeDataRequest(@Nullable CallYaBaseService service) {
        super(service);
    }

    @Override
    public String getResource() {
        return "cycc-json/json/updateCallyaToppings.do";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
