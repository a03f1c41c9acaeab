/*
 * Asks another number for credit and reports the response's status message as the String result.
 * startService takes the target number as a String from data, adds it as "transferMsisdn" and
 * starts the request through requestManager.
 */
package com.ixvoza.vis.meincallya.business.service.transfer;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.request.transfer.TransferRequestCreditRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

/**
 * Balance Transfer Request Credit Service
 */
public class TransferRequestCreditService extends CallYaBaseService<String> {

    public TransferRequestCreditService(@Nullable CallYaPresenter presenter) {
        super(presenter);
    }

    @Override
    public void startService(Object data, boolean getCached) {
        super.startService(data, getCached);

        TransferRequestCreditRequest transferRequestCreditRequest = new TransferRequestCreditRequest(this) {
            @Override
            public void onSuccess(BaseModel callyaBaseResponse) {
                super.onSuccess(callyaBaseResponse);
                // Only the status message is forwarded; the status code stays in the response.
                TransferRequestCreditService.this.onSuccess(callyaBaseResponse.getStatusMessage());
            }
        };

        // The data must be the target number as a String, or the cast throws ClassCastException.
        String msisdn = (String) data;
        transferRequestCreditRequest.addBodyParameter("transferMsisdn", msisdn);
        requestManager.start(transferRequestCreditRequest);
    }
}
