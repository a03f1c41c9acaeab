/*
 * Fixes only the target, checkPin.do by POST, and the LoggedUser reply type; the constructor adds
 * nothing to the body beyond what the base request does.
 */
package com.ixvoza.vis.meincallya.business.request.aufladen;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;

/**
 * Checks the Komfort PIN (body parameter pin, added by the caller) for the session.
 */
public class KomfortCheckPinRequest extends CallYaBaseRequest<LoggedUser> {

    public KomfortCheckPinRequest(@Nullable CallYaBaseService service) {
        super(service);
    }

    @Override
    public String getResource() {
        return "cycc-json/json/checkPin.do";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
