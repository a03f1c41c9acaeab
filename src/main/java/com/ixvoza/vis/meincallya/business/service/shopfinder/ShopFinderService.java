/*
 * Sends a shop search request built from a ShopFinderModel, either by street, city and postal code
 * or by longitude and latitude. It hands the parsed ShopFinderResult to the base service's
 * onSuccess.
 */
package com.ixvoza.vis.meincallya.business.service.shopfinder;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.ShopFinderResult;
import com.ixvoza.vis.meincallya.business.model.service.shopfinder.ShopFinderModel;
import com.ixvoza.vis.meincallya.business.request.shopfinder.ShopFinderRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

public class ShopFinderService extends CallYaBaseService<ShopFinderResult> {

    //====================================================================================
    // CONSTRUCTORS
    //====================================================================================

    public ShopFinderService(@Nullable final CallYaPresenter callYaPresenter) {
        super(callYaPresenter);
    }

    //====================================================================================
    // PUBLIC METHODS
    //====================================================================================

    @Override
    public void startService(final Object data, boolean getCached) {
        super.startService(data, getCached);

        // data must be a non-null ShopFinderModel; anything else fails at the cast or at the first
        // call on it.
        ShopFinderModel model = (ShopFinderModel) data;

        // The anonymous subclass keeps the request's own success handling and then forwards the
        // result to this service.
        final ShopFinderRequest shopFinderRequest = new ShopFinderRequest(this) {
            @Override
            public void onSuccess(final ShopFinderResult shopFinderResult) {
                super.onSuccess(shopFinderResult);
                ShopFinderService.this.onSuccess(shopFinderResult);
            }
        };

        // Address search and coordinate search are exclusive, so only one set of location
        // parameters is sent.
        if (model.isFromSearch()) {
            shopFinderRequest.addBodyParameter("s", model.getStreet());
            shopFinderRequest.addBodyParameter("c", model.getCity());
            shopFinderRequest.addBodyParameter("p", model.getPostalCode());
        } else {
            shopFinderRequest.addBodyParameter("lon", String.valueOf(model.getLongitude()));
            shopFinderRequest.addBodyParameter("lat", String.valueOf(model.getLatitude()));
        }

        // The hash and r parameters go with every request, whatever the search type.
        shopFinderRequest.addBodyParameter("hash", "YOUR_SHOPFINDER_HASH");
        shopFinderRequest.addBodyParameter("r", String.valueOf(100000));

        // Results arrive only through the overridden onSuccess above; nothing is returned here.
        requestManager.start(shopFinderRequest);
    }
}
