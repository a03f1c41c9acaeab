/*
 * Sends a toppings reward redemption request for one reward type and forwards the typed response
 * to this service's listeners unchanged. The anonymous request runs its own onSuccess first, then
 * this service's, passing the same ToppingsRedeemServiceModel.
 */
package com.ixvoza.vis.meincallya.business.service.toppings;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsRedeemServiceModel;
import com.ixvoza.vis.meincallya.business.request.toppings.ToppingsRedeemRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

/**
 * Toppings redeem service
 */
public class ToppingsRedeemService extends CallYaBaseService<ToppingsRedeemServiceModel>{

    public ToppingsRedeemService(@Nullable CallYaPresenter presenter) {
        super(presenter);
    }

    @Override
    public void startService(Object data, boolean getCached) {
        super.startService(data, getCached);

        ToppingsRedeemRequest toppingsRedeemRequest = new ToppingsRedeemRequest(this) {
            @Override
            public void onSuccess(ToppingsRedeemServiceModel toppingsRedeemServiceModel) {
                super.onSuccess(toppingsRedeemServiceModel);
                ToppingsRedeemService.this.onSuccess(toppingsRedeemServiceModel);
            }
        };

        // The data must be the reward type as a String, or the cast throws ClassCastException. It
        // is sent in the body under "rewardType".
        String rewardType = (String) data;
        toppingsRedeemRequest.addBodyParameter("rewardType", rewardType);
        requestManager.start(toppingsRedeemRequest);
    }
}
