/*
 * Declares a POST call to the cycc-json deleteRequest.do resource, and the reply is parsed as a
 * BaseModel. It adds no body parameters of its own. The service passed in goes straight to the
 * base request and may be null.
 */
package com.ixvoza.vis.meincallya.business.request.transfer;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;

public class TransferDeleteRequest extends CallYaBaseRequest<BaseModel>
{
    // ctor
    public TransferDeleteRequest(@Nullable final CallYaBaseService callYaService)
    {
        super(callYaService);
    }

    // ServiceRequest
    @Override
    public String getResource()
    {
        return "cycc-json/json/deleteRequest.do";
    }

    @Override
    public HttpMethod getHttpMethod()
    {
        return HttpMethod.POST;
    }
}
