package com.ixvoza.vis.meincallya.presenter.info;

import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.info.InfoMainBaseFragment;

/**
 * @description: This class is used to handle interaction between Model and View of Info main screen
 */
public class InfoMainPresenter extends CallYaPresenter<InfoMainBaseFragment> {

    /**
     * Static screen with no service call, so content shows at once when attached.
     */
    @Override
    public void loadViewData() {
       if(isViewAttached()){
            getView().showContent();
       }
    }
}
