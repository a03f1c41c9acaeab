package com.ixvoza.vis.meincallya.business.request.aufladen;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;

/**
 * Creates, changes or, with an empty newPin, deletes the Komfort PIN. oldPin is empty when no
 * PIN exists yet.
 */
public class KomfortPINChangeRequest extends CallYaBaseRequest<BaseModel> {

    public KomfortPINChangeRequest(@Nullable CallYaBaseService service, String oldPin, String newPin) {
        super(service);
        addBodyParameter("oldPin", oldPin);
        addBodyParameter("newPin", newPin);
    }

    @Override
    public String getResource() {
        return "cycc-json/json/changePin.do";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
