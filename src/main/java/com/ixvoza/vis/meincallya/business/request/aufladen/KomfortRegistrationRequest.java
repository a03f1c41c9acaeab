package com.ixvoza.vis.meincallya.business.request.aufladen;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;

/**
 * Registers for direct debit with the directDebit.* form fields the caller adds; the reply's
 * paymentURL opens the payment page.
 */
public class KomfortRegistrationRequest extends CallYaBaseRequest<LoggedUser> {

    public KomfortRegistrationRequest(@Nullable CallYaBaseService service) {
        super(service);
    }

    @Override
    public String getResource() {
        return "cycc-json/json/directDebitRegistration.do";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
