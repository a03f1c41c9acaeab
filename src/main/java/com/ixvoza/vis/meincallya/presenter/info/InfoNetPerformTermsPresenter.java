package com.ixvoza.vis.meincallya.presenter.info;

import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.netperform.NetPerformTermsBaseFragment;

/**
 * @description: This class is used to handle interaction between Model and View of NetPerformTerms of use screen
 */
public class InfoNetPerformTermsPresenter extends CallYaPresenter<NetPerformTermsBaseFragment> {

    /**
     * Static screen with no service call, so content is shown at once when attached.
     */
    @Override
    public void loadViewData() {

        if(isViewAttached()){
            getView().showContent();
        }

    }
}
