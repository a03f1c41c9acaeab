package com.ixvoza.vis.meincallya.presenter.info;

import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.info.InfoImpressumBaseFragment;

/**
 * @description: This class is used to handle interaction between Model and View of Impressum screen
 */
public class InfoImpressumPresenter extends CallYaPresenter<InfoImpressumBaseFragment> {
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
