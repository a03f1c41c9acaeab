package com.ixvoza.vis.meincallya.business.request.aufladen;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;

/**
 * Tops up by direct debit. The caller adds the URL parameters amount (euros) and confirmed; the
 * portal answers enterPin until the session's PIN has been checked.
 */
public class KomfortDebitRequest extends CallYaBaseRequest<LoggedUser> {

    public KomfortDebitRequest(@Nullable CallYaBaseService service) {
        super(service);
    }

    @Override
    public String getResource() {
        return "cycc-json/json/directDebitTopup.do";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
