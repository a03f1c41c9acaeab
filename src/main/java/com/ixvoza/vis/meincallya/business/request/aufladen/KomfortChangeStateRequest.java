package com.ixvoza.vis.meincallya.business.request.aufladen;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;

/**
 * Switches Komfort auto top-up on or off (activateAutoTopUp, deactivateAutoTopUp) or, with only
 * a pin, checks the PIN. The caller adds the body parameters.
 */
public class KomfortChangeStateRequest extends CallYaBaseRequest<LoggedUser> {

    public KomfortChangeStateRequest(@Nullable CallYaBaseService service) {
        super(service);
    }

    @Override
    public String getResource() {
        return "cycc-json/json/autoTopUp.do";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
