/*
 * Shows one row per balance transfer request, with the requester's national number and accept and
 * reject controls. Accept opens a list dialog of three amounts and sends the chosen amount to the
 * presenter as a TransferFundsModel. Reject asks the presenter for a delete confirmation and, on
 * OK, asks it to delete the request by id. The adapter keeps the same list it hands to
 * ArrayAdapter, so both see the same items, and every service call goes through the presenter
 * given at construction.
 */
package com.ixvoza.vis.meincallya.view.adapter.transfer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.api.BalanceTransferItem;
import com.ixvoza.vis.meincallya.business.model.service.transfer.TransferFundsModel;
import com.ixvoza.vis.meincallya.presenter.transfer.TransferLandingPresenter;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaTextView;

import java.util.List;

public class TransferRequestsListAdapter extends ArrayAdapter<BalanceTransferItem> {
    /**
     * The list given to the constructor; the click handlers read from it by position when the
     * click happens.
     */
    List<BalanceTransferItem> items;

    RelativeLayout acceptLayout;
    RelativeLayout rejectLayout;

    CallYaTextView msisdnTextView;

    TransferLandingPresenter presenter;

    Context context;

    public TransferRequestsListAdapter(Context context, int resource, List<BalanceTransferItem> objects,
                                       TransferLandingPresenter presenter) {
        super(context, resource, objects);
        this.items = objects;
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row and binds its views and listeners to it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_transfer_request, parent, false);

        msisdnTextView = (CallYaTextView)view.findViewById(R.id.transfer_request_item_msisdn_textview);
        msisdnTextView.setText(items.get(position).getMsisdn().getNationalNumber());

        acceptLayout = (RelativeLayout)view.findViewById(R.id.transfer_request_item_accept_layout);
        rejectLayout = (RelativeLayout)view.findViewById(R.id.transfer_request_item_reject_layout);

        acceptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listeners capture position and look the item up only when clicked, so they
                // act on whatever item sits at that index at that moment.
                openChooseAmountDialog(items.get(position));
            }
        });

        rejectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmationDialog(items.get(position));
            }
        });
        return view;
    }

    private void showConfirmationDialog(final BalanceTransferItem balanceTransferItem) {
        // The presenter owns the confirmation dialog and reports the choice back; only OK leads to
        // deletion, and cancel does nothing here.
        presenter.showDeleteConfirmationDialog(new TransferDeleteConfirmationListener() {
            @Override
            public void onDeleteConfimationPressed(boolean okPressed) {
                if (okPressed) {
                    presenter.callDeleteRequestService(balanceTransferItem.getId(), true);
                }
            }
        });
    }

    /**
     * Maps the index picked in the amount dialog to an amount string: 0 gives "3", 1 gives "5",
     * and any other index, such as 2, gives "10". The index order is therefore tied to the item
     * order of the amount array resource.
     */
    private void callTransferFundsService(int which, BalanceTransferItem item) {

        String value;
        if (which == 0) {
            value = "3";
        } else if (which == 1) {
            value = "5";
        } else {
            value = "10";
        }

        // Built from the requester's national number, the amount string, the request id and the
        // literal "true".
        TransferFundsModel transferFundsModel = new TransferFundsModel( item.getMsisdn().getNationalNumber(),
                                                                        value,
                                                                        item.getId(),
                                                                        "true");

        presenter.callTransferFundsService(transferFundsModel, true);
    }

    private void openChooseAmountDialog(final BalanceTransferItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.transfer_landing_dialog_title_choose_amount)
                .setItems(R.array.transfer_landing_dialog_choose_amount_items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callTransferFundsService(which, item);
                    }
                });

        builder.setNegativeButton(R.string.transfer_landing_dialog_button_choose_amount_cancel, null );
        builder.create();
        builder.show();
    }

}
