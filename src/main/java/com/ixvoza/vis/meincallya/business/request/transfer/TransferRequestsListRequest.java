/*
 * Asks getSubscriber.do over POST for the subscriber record, narrowed by
 * requiredData=balanceTransfer. The reply is parsed as a LoggedUser that carries the transfer
 * data.
 */
package com.ixvoza.vis.meincallya.business.request.transfer;

import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;

public class TransferRequestsListRequest extends CallYaBaseRequest<LoggedUser>
{
    // ctor
    public TransferRequestsListRequest(@Nullable final CallYaBaseService callYaService)
    {
        super(callYaService);
        // The constructor always adds this filter, so it is already set when the request starts.
        // Callers may add further body parameters afterwards.
        addBodyParameter("requiredData", "balanceTransfer");
    }

    // ServiceRequest
    @Override
    public String getResource()
    {
        return "cycc-json/json/getSubscriber.do";
    }

    @Override
    public HttpMethod getHttpMethod()
    {
        return HttpMethod.POST;
    }
}
