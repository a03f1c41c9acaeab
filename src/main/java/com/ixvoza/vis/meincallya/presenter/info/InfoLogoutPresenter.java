/*
 * Presents the logout screen. loadViewData just shows content. startLogoutService shows loading
 * and calls the logout service. On success it sets the shared skip flag, which the next
 * PleaseLogin login popup then receives, and redirects to login.
 */
package com.ixvoza.vis.meincallya.presenter.info;

import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.service.info.logout.InfoLogoutService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.info.InfoLogoutBaseFragment;

/**
 * @description: This class is used to handle interaction between Model and View of Logout screen
 */

public class InfoLogoutPresenter extends CallYaPresenter<InfoLogoutBaseFragment>{

    @Override
    public void loadViewData() {
        if(isViewAttached()){
            getView().showContent();
        }
    }

    public void startLogoutService(){

        // There is no attached-view check here, so a view must be present when this is called.
        getView().showLoading();

        InfoLogoutService infoLogoutService = new InfoLogoutService(this){
            @Override
            public void onSuccess(BaseModel response) {
                super.onSuccess(response);
                // Set before the redirect, whether or not a view is still attached.
                skipWifiInstructionLoginPopup = true;
                if(isViewAttached()) {
                    getView().redirectToLogin();
                }
            }
        };
        infoLogoutService.startService();
    }
}
