/*
 * Callback that reports whether the user confirmed deleting a transfer request.
 */
package com.ixvoza.vis.meincallya.view.adapter.transfer;

public interface TransferDeleteConfirmationListener {

    public void onDeleteConfimationPressed(boolean okPressed);
}
