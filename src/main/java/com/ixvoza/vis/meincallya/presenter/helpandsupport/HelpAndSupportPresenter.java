package com.ixvoza.vis.meincallya.presenter.helpandsupport;

import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.helpandsupport.HelpAndSupportFragment;

/**
 * @description: This class is used to handle interaction between Model and View of Help And Support screen
 */
public class HelpAndSupportPresenter extends CallYaPresenter<HelpAndSupportFragment> {
    /**
     * Makes no service call and leaves the view's loading and content state unchanged.
     */
    @Override
    public void loadViewData() {

    }
}
