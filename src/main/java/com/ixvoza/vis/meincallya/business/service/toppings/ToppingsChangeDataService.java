/*
 * Sends a toppings data change request built from a ToppingsChangeDataModel and reports the
 * outcome to the base service. startService casts the data and builds an anonymous request. That
 * request's success callback copies the response's status code and message into a new
 * ToppingsChangeDataServiceModel and passes it to this service's onSuccess. The method then adds
 * the non-empty fields as body parameters and hands the request to requestManager.
 */
package com.ixvoza.vis.meincallya.business.service.toppings;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsChangeDataModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsChangeDataServiceModel;
import com.ixvoza.vis.meincallya.business.request.toppings.ToppingsChangeDataRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

/**
 * Toppings change data service
 */
public class ToppingsChangeDataService extends CallYaBaseService<ToppingsChangeDataServiceModel> {


    public ToppingsChangeDataService(@Nullable CallYaPresenter presenter) {
        super(presenter);
    }


    @Override
    public void startService(Object data, boolean getCached) {
        super.startService(data, getCached);

        // The caller must pass a ToppingsChangeDataModel; any other type fails here with a
        // ClassCastException before a request is built.
        final ToppingsChangeDataModel toppingsChangeDataModel = (ToppingsChangeDataModel) data;

        ToppingsChangeDataRequest toppingsChangeDataRequest = new ToppingsChangeDataRequest(this) {
            @Override
            public void onSuccess(BaseModel callyaBaseResponse) {
                super.onSuccess(callyaBaseResponse);

                // Only the status code and message of the response are kept, so no other response
                // field reaches this service's listeners.
                ToppingsChangeDataServiceModel toppingsChangeDataServiceModel = new ToppingsChangeDataServiceModel();
                toppingsChangeDataServiceModel.setStatusCode(callyaBaseResponse.getStatusCode());
                toppingsChangeDataServiceModel.setStatusMessage(callyaBaseResponse.getStatusMessage());
                ToppingsChangeDataService.this.onSuccess(toppingsChangeDataServiceModel);
            }
        };

        // Only non-empty fields are sent
        if (!toppingsChangeDataModel.getEmail().equals("")) {
            // Each check calls equals on the getter's value, so a null field throws
            // NullPointerException instead of being skipped. For example, a set email with an
            // empty birthday and an empty reward sends only the "email" parameter.
            toppingsChangeDataRequest.addBodyParameter("email", toppingsChangeDataModel.getEmail());
        }
        if (!toppingsChangeDataModel.getBirthday().equals("")) {
            toppingsChangeDataRequest.addBodyParameter("birthday", toppingsChangeDataModel.getBirthday());
        }
        if (!toppingsChangeDataModel.getPreferredReward().equals("")) {
            toppingsChangeDataRequest.addBodyParameter("preferredReward", toppingsChangeDataModel.getPreferredReward());
        }

        // Body parameters are all added before the request is handed to requestManager here.
        requestManager.start(toppingsChangeDataRequest);

    }

}
