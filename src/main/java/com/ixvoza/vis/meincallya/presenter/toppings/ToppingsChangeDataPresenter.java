/*
 * Keeps a change-data model set through addParameters, and loadViewData shows the loading state,
 * starts a ToppingsChangeDataService with that model, and on success hands the response to the
 * view's setData before showing content. Each view call is guarded by isViewAttached, so a view
 * that is not attached is simply skipped.
 */
package com.ixvoza.vis.meincallya.presenter.toppings;

import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsChangeDataModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsChangeDataServiceModel;
import com.ixvoza.vis.meincallya.business.service.toppings.ToppingsChangeDataService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.toppings.ToppingsChangeDataBaseFragment;

public class ToppingsChangeDataPresenter extends CallYaPresenter<ToppingsChangeDataBaseFragment> {

    /**
     * Null until addParameters runs; loadViewData sends whatever is held here, so addParameters
     * has to be called first for a model to go out.
     */
    private ToppingsChangeDataModel toppingsChangeDataModel;

    @Override
    public void loadViewData() {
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
        toppingsChangeDataService.startService(toppingsChangeDataModel);
    }

    public void addParameters(ToppingsChangeDataModel toppingsChangeDataModel) {
        this.toppingsChangeDataModel = toppingsChangeDataModel;
    }
}
