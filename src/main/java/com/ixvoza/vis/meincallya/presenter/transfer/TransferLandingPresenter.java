/*
 * Backs a balance-transfer landing screen with four remote actions and one confirmation dialog:
 * listing transfer requests, requesting credit from a number, transferring funds and deleting a
 * request. Each action shows loading when a view is attached, starts its service, and on success
 * forwards the result to a dedicated view handler before or after showing content. The transfer
 * and delete calls take flags that their success callbacks read later, so the view can tell
 * whether a request id comes with a transfer result and whether to show a dialog after a delete.
 */
package com.ixvoza.vis.meincallya.presenter.transfer;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.api.BalanceTransferItem;
import com.ixvoza.vis.meincallya.business.model.service.transfer.TransferFundsModel;
import com.ixvoza.vis.meincallya.business.service.transfer.TransferDeleteService;
import com.ixvoza.vis.meincallya.business.service.transfer.TransferFundService;
import com.ixvoza.vis.meincallya.business.service.transfer.TransferRequestCreditService;
import com.ixvoza.vis.meincallya.business.service.transfer.TransferRequestsListService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.adapter.transfer.TransferDeleteConfirmationListener;
import com.ixvoza.vis.meincallya.view.fragment.transfer.TransferLandingBaseFragment;

import java.util.List;

public class TransferLandingPresenter extends CallYaPresenter<TransferLandingBaseFragment> {

    @Override
    public void loadViewData() {
        if (isViewAttached()) {
            getView().showLoading();
        }
        TransferRequestsListService transferListService = new TransferRequestsListService(this) {
            @Override
            public void onSuccess(List<BalanceTransferItem> response) {
                super.onSuccess(response);
                if (isViewAttached()) {
                    getView().populateBalanceTransferList(response);
                    getView().showContent();
                }
            }
        };
        // Takes no arguments; the whole list response goes to populateBalanceTransferList.
        transferListService.startService();
    }

    public void callRequestCreditService(String msisdn) {
        if (isViewAttached()) {
            getView().showLoading();
        }
        TransferRequestCreditService transferRequestCreditService = new TransferRequestCreditService(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (isViewAttached()) {
                    getView().handleRequestCreditSuccess(response);
                    getView().showContent();
                }
            }
        };
        // The msisdn is passed to the service as given, and the success string goes to
        // handleRequestCreditSuccess.
        transferRequestCreditService.startService(msisdn);
    }

    /**
     * Both parameters are final because the anonymous service reads them later in onSuccess.
     */
    public void callTransferFundsService(final TransferFundsModel transferFundsModel, final boolean callDeleteAfter) {
        if (isViewAttached()) {
            getView().showLoading();
        }
        TransferFundService transferFundService = new TransferFundService(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (isViewAttached()) {
                    // With callDeleteAfter the view gets the model's request id; otherwise an
                    // empty string is passed in its place.
                    if (callDeleteAfter) {
                        getView().handleTransferFundSuccess(response, transferFundsModel.getRequestId());
                    } else {
                        getView().handleTransferFundSuccess(response, "");
                    }
                    getView().showContent();
                }
            }
        };
        transferFundService.startService(transferFundsModel);
    }

    /**
     * Shows a dialog with an empty title and the delete-request text; when the dialog runs the
     * Runnable, the listener receives true. Without an attached view no dialog appears and the
     * listener is not called.
     */
    public void showDeleteConfirmationDialog(final TransferDeleteConfirmationListener listener) {
        if (isViewAttached()) {
            getView().showDialog("", getView().getResources().getString(R.string.transfer_landing_dialog_text_delete_request), true, new Runnable() {
                @Override
                public void run() {
                    listener.onDeleteConfimationPressed(true);
                }
            });
        }
    }

    public void callDeleteRequestService(final String requestId, final boolean showDialogAfterDelete) {
        if (isViewAttached()) {
            getView().showLoading();
        }
        TransferDeleteService transferDeleteService = new TransferDeleteService(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (isViewAttached()) {
                    // Content is shown before the delete handler runs, the reverse of the other
                    // callbacks here, so whatever that handler displays comes after the content
                    // switch.
                    getView().showContent();
                    getView().handleTransferDeleteSuccess(response, showDialogAfterDelete);
                }
            }
        };
        transferDeleteService.startService(requestId);
    }

}
