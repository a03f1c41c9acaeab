/*
 * Describes the toppings registration call: a POST to the register endpoint, decoded into
 * ToppingsRegisterServiceModel, with a bare constructor and no error check of its own.
 */
package com.ixvoza.vis.meincallya.business.request.toppings;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsRegisterServiceModel;

public class ToppingsRegisterRequest extends CallYaBaseRequest<ToppingsRegisterServiceModel> {

        public ToppingsRegisterRequest(@Nullable CallYaBaseService service) {
            super(service);
        }

        @Override
        public String getResource() {
            // Relative path under the inherited base URL, which this class does not override.
            return "cycc-json/json/registerCallyaToppings.do";
        }

        @Override
        public HttpMethod getHttpMethod() {
            return HttpMethod.POST;
        }
    }
