/*
 * Describes the toppings redeem call: a POST to the redeem endpoint whose reply is decoded into
 * ToppingsRedeemServiceModel rather than a plain BaseModel.
 */
package com.ixvoza.vis.meincallya.business.request.toppings;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsRedeemServiceModel;

public class ToppingsRedeemRequest extends CallYaBaseRequest<ToppingsRedeemServiceModel> {

    public ToppingsRedeemRequest(@Nullable CallYaBaseService service) {
        // Forwards the service only; no body parameters are added by this class.
        super(service);
    }

    @Override
    public String getResource() {
        return "cycc-json/json/redeemCallyaToppings.do";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
