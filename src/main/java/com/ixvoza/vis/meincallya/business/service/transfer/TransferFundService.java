/*
 * Transfers balance to another number using a TransferFundsModel and reports the response's status
 * message as the String result. The anonymous request's success callback runs the request's own
 * onSuccess before forwarding the message. startService adds the target number, amount, request id
 * and a confirmation flag to the body, then starts the request.
 */
package com.ixvoza.vis.meincallya.business.service.transfer;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.model.service.transfer.TransferFundsModel;
import com.ixvoza.vis.meincallya.business.request.transfer.TransferFundsRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

/**
 * Balance Transfer service
 */
public class TransferFundService extends CallYaBaseService<String> {

    public TransferFundService(@Nullable CallYaPresenter presenter) {
        super(presenter);
    }

    @Override
    public void startService(Object data, boolean getCached) {
        super.startService(data, getCached);

        TransferFundsRequest transferFundsRequest = new TransferFundsRequest(this) {
            @Override
            public void onSuccess(BaseModel callyaBaseResponse) {
                super.onSuccess(callyaBaseResponse);
                TransferFundService.this.onSuccess(callyaBaseResponse.getStatusMessage());
            }
        };


        // The data must be a TransferFundsModel, or the cast throws ClassCastException before any
        // parameter is added.
        TransferFundsModel transferFundsModel = (TransferFundsModel) data;
        transferFundsRequest.addBodyParameter("transferMsisdn", transferFundsModel.getTransferMsisdn());
        transferFundsRequest.addBodyParameter("amount", transferFundsModel.getAmount());
        transferFundsRequest.addBodyParameter("requestId", transferFundsModel.getRequestId());
        // "confirmed" is always sent as the literal "true"; this method has no path that sends it
        // with any other value.
        transferFundsRequest.addBodyParameter("confirmed", "true");
        requestManager.start(transferFundsRequest);
    }
}
