/*
 * Loads the logged user's list of balance transfer requests and reports it as a List of
 * BalanceTransferItem. The request delivers a LoggedUser, and the success callback hands on only
 * that user's balance transfer list.
 */
package com.ixvoza.vis.meincallya.business.service.transfer;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BalanceTransferItem;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.request.transfer.TransferRequestsListRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

import java.util.List;

/**
 * Balance Transfer List of Requests service
 */
public class TransferRequestsListService extends CallYaBaseService<List<BalanceTransferItem>> {

    public TransferRequestsListService(@Nullable CallYaPresenter presenter) {
        super(presenter);
    }

    @Override
    public void startService(Object data, boolean getCached) {
        super.startService(data, getCached);

        TransferRequestsListRequest transferListRequest = new TransferRequestsListRequest(this) {
            @Override
            public void onSuccess(LoggedUser loggedUser) {
                super.onSuccess(loggedUser);
                // Whatever getBalanceTransferList returns, including an empty list, reaches
                // listeners unchanged with no filtering or copying here.
                TransferRequestsListService.this.onSuccess(loggedUser.getBalanceTransferList());
            }
        };

        // The data argument only goes to the base class; the request takes no body parameters.
        requestManager.start(transferListRequest);
    }
}
