/*
 * Loads the terms-of-use text from a service. Loading is shown first, and on success the text is
 * put into the view and content is shown.
 */
package com.ixvoza.vis.meincallya.presenter.info;

import com.ixvoza.vis.meincallya.business.service.info.termsofuse.InfoTermsOfUseService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.info.InfoTermsOfUseBaseFragment;

/**
 * @description: This class is used to handle interaction between Model and View of Terms of use screen
 */
public class InfoTermsOfUsePresenter extends CallYaPresenter<InfoTermsOfUseBaseFragment> {
    @Override
    public void loadViewData() {
        if(isViewAttached()){
            getView().showLoading();
        }

        InfoTermsOfUseService infoTermsOfUseService = new InfoTermsOfUseService(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The callback checks the view again rather than relying on the check above, so a
                // detached view is left untouched.
                if(isViewAttached()){
                    getView().setTermsOfUseText(response);
                    getView().showContent();
                }
            }
        };
        infoTermsOfUseService.startService(false);
    }
}
