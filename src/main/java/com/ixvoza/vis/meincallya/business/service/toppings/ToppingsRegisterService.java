/*
 * Registers the user for toppings from a ToppingsRegisterModel and passes the server's
 * ToppingsRegisterServiceModel straight to this service's success callback. startService casts the
 * data and builds an anonymous request that forwards the model after the request's own onSuccess.
 * It then adds four body parameters and starts the request through requestManager.
 */
package com.ixvoza.vis.meincallya.business.service.toppings;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsRegisterModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsRegisterServiceModel;
import com.ixvoza.vis.meincallya.business.request.toppings.ToppingsRegisterRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

/**
 * Toppings register service
 */
public class ToppingsRegisterService extends CallYaBaseService<ToppingsRegisterServiceModel> {


    public ToppingsRegisterService(@Nullable CallYaPresenter presenter) {
        super(presenter);
    }

    @Override
    public void startService(Object data, boolean getCached) {
        super.startService(data, getCached);

        // The data must be a ToppingsRegisterModel, or the cast throws ClassCastException.
        ToppingsRegisterModel toppingsRegisterModel = (ToppingsRegisterModel) data;

        ToppingsRegisterRequest toppingsRegisterRequest = new ToppingsRegisterRequest(this) {
            @Override
            public void onSuccess(ToppingsRegisterServiceModel toppingsRegisterServiceModel) {
                super.onSuccess(toppingsRegisterServiceModel);
                ToppingsRegisterService.this.onSuccess(toppingsRegisterServiceModel);
            }
        };
        // Unlike the change data service, email and birthday are sent here even when they are
        // empty.
        toppingsRegisterRequest.addBodyParameter("email", toppingsRegisterModel.getEmail());
        toppingsRegisterRequest.addBodyParameter("birthday", toppingsRegisterModel.getBirthday());
        toppingsRegisterRequest.addBodyParameter("password", "geheim");
        // String.valueOf turns the preferred reward into its text form, so an int value of 3 is
        // sent as "3".
        toppingsRegisterRequest.addBodyParameter("preferredReward", String.valueOf(toppingsRegisterModel.getPreferredReward()));

        requestManager.start(toppingsRegisterRequest);
    }
}
