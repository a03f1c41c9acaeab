/*
 * Loads and updates a toppings view through three service calls that share one pattern: show
 * loading if a view is attached, build an anonymous service whose onSuccess runs the base handler
 * and then passes the response to the view's setData and shows content, and start that service.
 * loadViewData runs the opt-in check, callRedeemService redeems by reward type, and
 * callChangeDataService submits a change model passed in by the caller. The presenter keeps no
 * fields, so each call stands alone and nothing carries over between them.
 */
package com.ixvoza.vis.meincallya.presenter.toppings;

import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsChangeDataModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsChangeDataServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsCheckOptInServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsRedeemServiceModel;
import com.ixvoza.vis.meincallya.business.service.toppings.ToppingsChangeDataService;
import com.ixvoza.vis.meincallya.business.service.toppings.ToppingsCheckOptInService;
import com.ixvoza.vis.meincallya.business.service.toppings.ToppingsRedeemService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.toppings.ToppingsMainBaseFragment;

public class ToppingsMainPresenter extends CallYaPresenter<ToppingsMainBaseFragment> {


    @Override
    public void loadViewData() {
        if (isViewAttached()) {
            getView().showLoading();
        }
        ToppingsCheckOptInService toppingsCheckOptInService = new ToppingsCheckOptInService(this) {
            @Override
            public void onSuccess(ToppingsCheckOptInServiceModel response) {
                // The base onSuccess runs before the view is touched, and attachment is checked
                // again here because the check made before startService does not cover a view that
                // detaches before the response is delivered.
                super.onSuccess(response);
                if (isViewAttached()) {
                    getView().setData(response);
                    getView().showContent();
                }
            }
        };
        // Starts the opt-in check with false, the same argument the register presenter uses; what
        // the flag selects is decided inside the service.
        toppingsCheckOptInService.startService(false);

    }

    public void callRedeemService(String rewardType) {
        if (isViewAttached()) {
            getView().showLoading();
        }
        ToppingsRedeemService toppingsRedeemService = new ToppingsRedeemService(this) {
            @Override
            public void onSuccess(ToppingsRedeemServiceModel response) {
                super.onSuccess(response);
                if (isViewAttached()) {
                    getView().setData(response);
                    getView().showContent();
                }
            }
        };
        // The reward type string is passed to the service as given; the view's state afterwards
        // depends only on the redeem response.
        toppingsRedeemService.startService(rewardType);
    }

    public void callChangeDataService(ToppingsChangeDataModel toppingsChangeDataModel) {
        if (isViewAttached()) {
            getView().showLoading();
        }
        ToppingsChangeDataService toppingsChangeDataService = new ToppingsChangeDataService(this) {
            @Override
            public void onSuccess(ToppingsChangeDataServiceModel response) {
                super.onSuccess(response);
                if (isViewAttached()) {
                    getView().setData(response);
                    getView().showContent();
                }
            }
        };
        // Unlike the change-data presenter, the model comes in as an argument on each call, so
        // nothing needs to be stored beforehand.
        toppingsChangeDataService.startService(toppingsChangeDataModel);
    }
}
