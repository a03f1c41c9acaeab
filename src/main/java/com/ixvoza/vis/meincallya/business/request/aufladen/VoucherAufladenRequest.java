/*
 * Builds the POST to voucherTopup.do carrying one body parameter, and parses the reply as
 * VoucherAufladenResponse.
 */
package com.ixvoza.vis.meincallya.business.request.aufladen;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.VoucherAufladenResponse;

/**
 * Tops up the balance with a voucher code.
 */
public class VoucherAufladenRequest extends CallYaBaseRequest<VoucherAufladenResponse> {

    public VoucherAufladenRequest(@Nullable CallYaBaseService service, String voucherCode) {
        super(service);
        // The code is sent as given, without trimming or format checks, so any validation has to
        // happen before the request is built.
        addBodyParameter("voucherCode", voucherCode);
    }

    @Override
    public String getResource() {
        return "cycc-json/json/voucherTopup.do";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
