/*
 * Routes a user either to a registration intro or straight to the main toppings screen, and
 * submits the registration itself. loadViewData runs the opt-in check: a user who is not opted in
 * gets the intro popup with the possible reward network types, an opted-in user gets the main
 * toppings fragment, and a null response hides everything. callToppingsRegisterService sends the
 * model stored earlier by addParameters and gives the result to the view's setData.
 */
package com.ixvoza.vis.meincallya.presenter.toppings;

import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsCheckOptInServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsRegisterModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsRegisterServiceModel;
import com.ixvoza.vis.meincallya.business.service.toppings.ToppingsCheckOptInService;
import com.ixvoza.vis.meincallya.business.service.toppings.ToppingsRegisterService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.toppings.ToppingsRegisterBaseFragment;

public class ToppingsRegisterPresenter extends CallYaPresenter<ToppingsRegisterBaseFragment> {

    /**
     * Package-private and null until addParameters runs; callToppingsRegisterService sends it
     * exactly as held.
     */
    ToppingsRegisterModel toppingsRegisterModel;

    @Override
    public void loadViewData() {
        if (isViewAttached()) {
            getView().showLoading();
        }
        ToppingsCheckOptInService toppingsCheckOptInService = new ToppingsCheckOptInService(this) {
            @Override
            public void onSuccess(ToppingsCheckOptInServiceModel response) {
                super.onSuccess(response);
                if (isViewAttached()) {
                    if (response != null) {
                        // Example: an isOptedIn of false shows the intro popup, while true loads
                        // the main fragment in its place.
                        if (!response.isOptedIn()) {
                            getView().showIntroPopUp(response.getRewardNetworkTypesPossibleValues());
                        } else {
                            getView().loadToppingsMainFragment();
                        }
                    } else {
                        getView().hideAll();
                    }
                    // Content is shown after each of the three branches, including after hideAll
                    // on a null response, so the loading state always ends once a view is
                    // attached.
                    getView().showContent();
                }
            }
        };
        toppingsCheckOptInService.startService(false);

    }

    public void callToppingsRegisterService() {
        if (isViewAttached()) {
            getView().showLoading();
        }
        ToppingsRegisterService toppingsRegisterService = new ToppingsRegisterService(this) {
            @Override
            public void onSuccess(ToppingsRegisterServiceModel response) {
                super.onSuccess(response);
                if (isViewAttached()) {
                    getView().setData(response);
                    getView().showContent();
                }
            }
        };
        toppingsRegisterService.startService(toppingsRegisterModel);
    }

    public void addParameters(ToppingsRegisterModel toppingsRegisterModel) {
        this.toppingsRegisterModel = toppingsRegisterModel;
    }

}
