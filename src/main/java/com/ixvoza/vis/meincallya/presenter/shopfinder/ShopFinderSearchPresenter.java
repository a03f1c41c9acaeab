/*
 * Shows the shop-finder search form at once and runs a shop search on request, passing the results
 * to the view or reporting that nothing was found.
 */
package com.ixvoza.vis.meincallya.presenter.shopfinder;

import com.ixvoza.vis.meincallya.business.model.api.ShopFinderResult;
import com.ixvoza.vis.meincallya.business.model.service.shopfinder.ShopFinderModel;
import com.ixvoza.vis.meincallya.business.service.shopfinder.ShopFinderService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.shopfinder.ShopFinderSearchBaseFragment;

/**
 * <h1>ShopFinderSearchPresenter</h1>
 * <p>Presenter counterpart for {@link ShopFinderSearchBaseFragment} </p>
 */


public class ShopFinderSearchPresenter extends CallYaPresenter<ShopFinderSearchBaseFragment> {

    /**
     * Nothing is fetched at start; the form is shown as soon as the view is attached.
     */
    @Override
    public void loadViewData() {
        if (isViewAttached()) {
            getView().showContent();
        }
    }

    public void callShopFinderService(ShopFinderModel shopFinderModel) {
        ShopFinderService shopFinderService = new ShopFinderService(this) {
            @Override
            public void onSuccess(ShopFinderResult response) {
                super.onSuccess(response);
                if (isViewAttached()) {
                    // A null result, a null address list and an empty list all take the no-results
                    // path. Unlike the map screen, the response itself is checked for null here.
                    if (response != null && response.getAddresses() != null && response.getAddresses().size() > 0) {
                        getView().handleSearchResults(response);
                    } else {
                        getView().handleNoSearchResults();
                    }
                    getView().showContent();
                }
            }
        };
        shopFinderService.startService(shopFinderModel);
    }
}
