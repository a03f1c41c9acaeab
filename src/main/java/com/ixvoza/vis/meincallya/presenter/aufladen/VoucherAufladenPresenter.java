/*
 * Handles voucher top-up: the code from the charge button is checked for being non-empty, then
 * sent to VoucherAufladenService with caching off. When a response arrives the content is shown
 * again and, if the response is not null, its status message is displayed and voucher top-up is
 * recorded as the last used method.
 */
package com.ixvoza.vis.meincallya.presenter.aufladen;

import android.os.Bundle;

import com.ixvoza.vis.meincallya.business.model.api.VoucherAufladenResponse;
import com.ixvoza.vis.meincallya.business.model.service.pac.Pac;
import com.ixvoza.vis.meincallya.business.service.aufladen.VoucherAufladenService;
import com.ixvoza.vis.meincallya.business.service.lastmethod.LastMethodUsedService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.VoucherAufladenBaseFragment;

/**
 * CallYaPresenter for VoucherAufladenBaseFragment
 */
public class VoucherAufladenPresenter extends CallYaPresenter<VoucherAufladenBaseFragment> {
    @Override
    public void loadViewData() {
        if (isViewAttached()){
            getView().showContent();
        }
    }

    public void startVoucherAufladenService(String code) {

        // Content is shown before data is checked, so even a null response leaves the loading
        // state.
        VoucherAufladenService voucherAufladenService = new VoucherAufladenService(this, code) {
            @Override
            public void onSuccess(VoucherAufladenResponse data) {
                super.onSuccess(data);

                if (isViewAttached()){
                    getView().showContent();
                }

                if (data != null) {
                    showConfirmationDialog(data);
                }
            }
        };
        voucherAufladenService.startService(false);
    }

    /**
     * An empty code shows a validation dialog without any request; otherwise the loading state is
     * shown before the request starts.
     */
    public void onChargeButtonClick(String voucherCode) {
        if (isCodeValid(voucherCode)) {
            getView().showLoading();
            startVoucherAufladenService(voucherCode);
        } else {
            showValidationErrorDialog();
        }
    }

    private void showConfirmationDialog(VoucherAufladenResponse data) {
        if (isViewAttached()) {
            // Reached only for a non-null response while the view is attached, so a code rejected
            // locally never changes the last used method.
            updateLastMethodUsed();
            String message = data.getStatusMessage();
            getView().showConfirmationMessage(message);
        }
    }

    /**
     * Fires a separate request that stores Pac.LastMethodUsed.voucherAufladen under
     * last_method_used; its result is not used here.
     */
    private void updateLastMethodUsed(){
        LastMethodUsedService lastMethodUsedService = new LastMethodUsedService(this){
            @Override
            public void onSuccess(Pac pac) {
                super.onSuccess(pac);
            }
        };
        Bundle requestData = new Bundle();
        requestData.putSerializable("last_method_used", Pac.LastMethodUsed.voucherAufladen);

        lastMethodUsedService.startService(requestData);
    }

    private void showValidationErrorDialog() {
        if (isViewAttached()) {
            getView().showValidationErrorDialog();
        }
    }

    /**
     * Only the exact empty string is rejected; a code made of spaces passes.
     */
    private boolean isCodeValid(String code) {
        if (code.equals("")) {
            return false;
        }
        return true;
    }
}
