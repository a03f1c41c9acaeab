/*
 * Presenter for the net-perform usage screen: it fetches nothing, and loadViewData only switches
 * an attached view to its content state.
 */
package com.ixvoza.vis.meincallya.presenter.netperform;

import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.netperform.NetPerformUsageBaseFragment;

/**
 * <h1>NetPerformUsagePresenter</h1>
 * <p>Presenter counterpart for {@link NetPerformUsageBaseFragment}</p>
 */


public class NetPerformUsagePresenter extends CallYaPresenter<NetPerformUsageBaseFragment> {

    @Override
    public void loadViewData() {
        if (isViewAttached()) {
            getView().showContent();
        }
    }
}
