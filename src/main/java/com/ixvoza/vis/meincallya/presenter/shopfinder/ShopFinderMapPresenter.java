/*
 * Drives the shop-finder map. A shop search either pins the returned addresses or reports no
 * results. A location lookup reports success, failure or disabled location to the view. Both paths
 * show content afterwards if the view is still attached. loadViewData only puts the view into its
 * loading state; a search or lookup starts only when one of the public methods is called.
 */
package com.ixvoza.vis.meincallya.presenter.shopfinder;

import com.ixvoza.vis.meincallya.business.model.api.ShopFinderResult;
import com.ixvoza.vis.meincallya.business.model.service.shopfinder.ShopFinderLocationModel;
import com.ixvoza.vis.meincallya.business.model.service.shopfinder.ShopFinderModel;
import com.ixvoza.vis.meincallya.business.service.shopfinder.GPSService;
import com.ixvoza.vis.meincallya.business.service.shopfinder.ShopFinderService;
import com.ixvoza.vis.meincallya.constant.NetworkConstants;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.shopfinder.ShopFinderMapBaseFragment;

/**
 * <h1>ShopFinderMapPresenter</h1>
 * <p>Presenter counterpart for {@link ShopFinderMapBaseFragment}</p>
 */


public class ShopFinderMapPresenter extends CallYaPresenter<ShopFinderMapBaseFragment> {

    @Override
    public void loadViewData() {
        getView().showLoading();
    }

    public void callShopFinderService(ShopFinderModel shopFinderModel) {
        ShopFinderService shopFinderService = new ShopFinderService(this) {
            @Override
            public void onSuccess(ShopFinderResult response) {
                super.onSuccess(response);
                if (isViewAttached()) {
                    // An address list that is null or empty counts as no results; for example, a
                    // list of size 0 goes to handleNoResults.
                    if (response.getAddresses() != null && response.getAddresses().size() != 0) {
                        getView().pinMarkersToMap(response.getAddresses());
                    } else {
                        getView().handleNoResults();
                    }
                    getView().showContent();
                }
            }
        };
        shopFinderService.startService(shopFinderModel);
    }

    public void callGPSservice() {
        // Loading is shown before the lookup starts and is cleared by showContent in the callback.
        getView().showLoading();
        GPSService gpsService = new GPSService(this) {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                if (isViewAttached()) {
                    // The callback receives a plain Object, so the result is cast to the location
                    // model; a result of a different type would throw here.
                    ShopFinderLocationModel shopFinderLocationModel = (ShopFinderLocationModel) response;

                    // A status that matches none of the three constants still reaches showContent,
                    // but no GPS handler is called.
                    if (shopFinderLocationModel.getStatus() == NetworkConstants.SERVICE_STATUS_GPS_SUCCESS) {
                        getView().handleGPSSucces(shopFinderLocationModel);
                    } else if (shopFinderLocationModel.getStatus() == NetworkConstants.SERVICE_STATUS_GPS_FAIL) {
                        getView().handleGPSFail();
                    } else if (shopFinderLocationModel.getStatus() == NetworkConstants.SERVICE_STATUS_GPS_DISABLE) {
                        getView().handleGPSDisabled();
                    }
                    getView().showContent();
                }
            }
        };
        gpsService.startService();
    }
}
