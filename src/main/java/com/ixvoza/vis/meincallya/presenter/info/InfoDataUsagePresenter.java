package com.ixvoza.vis.meincallya.presenter.info;

import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.info.InfoDataUsageBaseFragment;

/**
 * @description: This class is used to handle interaction between Model and View of Data Usage screen
 */
public class InfoDataUsagePresenter extends CallYaPresenter<InfoDataUsageBaseFragment> {
    /**
     * Static screen with no service call, so content shows at once when attached.
     */
    @Override
    public void loadViewData() {
        if (isViewAttached()) {
            getView().showContent();
        }
    }
}
