/*
 * Deletes a pending balance transfer request identified by its request id and reports only the
 * response's status message as the String result. startService casts the data to the id, adds it
 * as the "requestId" body parameter and starts the request through requestManager.
 */
package com.ixvoza.vis.meincallya.business.service.transfer;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.request.transfer.TransferDeleteRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

/**
 * Balance Transfer Delete Service
 */
public class TransferDeleteService extends CallYaBaseService<String> {

    public TransferDeleteService(@Nullable CallYaPresenter presenter) {
        super(presenter);
    }

    @Override
    public void startService(Object data, boolean getCached) {
        super.startService(data, getCached);

        TransferDeleteRequest transferDeleteRequest = new TransferDeleteRequest(this) {
            @Override
            public void onSuccess(BaseModel callyaBaseResponse) {
                super.onSuccess(callyaBaseResponse);
                // Only the status message is passed on; the status code does not reach listeners.
                TransferDeleteService.this.onSuccess(callyaBaseResponse.getStatusMessage());
            }
        };

        // The data must be the request id as a String, or the cast throws ClassCastException.
        String requestId = (String) data;
        transferDeleteRequest.addBodyParameter("requestId", requestId);
        requestManager.start(transferDeleteRequest);
    }
}
