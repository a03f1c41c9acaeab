/*
 * Builds the tariff overview by chaining services. First the logged user is fetched; then the
 * balance service is started with the user's balance, and the booked-packages service with the
 * user. When booked packages arrive, they go to the tariff service together with the application
 * context, and the resulting tariff categories are handed to the view. The tariff list waits only
 * on the booked packages; the balance service has no callback of its own here.
 */
package com.ixvoza.vis.meincallya.presenter.tariff;

import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BookedPackagesServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.model.service.tariff.TariffServiceModel;
import com.ixvoza.vis.meincallya.business.service.home.BalanceService;
import com.ixvoza.vis.meincallya.business.service.home.BookedPackagesService;
import com.ixvoza.vis.meincallya.business.service.home.HomeService;
import com.ixvoza.vis.meincallya.business.service.tariff.TariffService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;
import com.ixvoza.vis.meincallya.view.fragment.tariff.TariffBaseFragment;

import java.util.ArrayList;

/**
 * <h1>TariffPresenter</h1>
 * <p>Presenter counterpart for {@link TariffBaseFragment} </p>
 */


public class TariffPresenter extends CallYaPresenter<TariffBaseFragment> {
    @Override
    public void loadViewData() {
        // Loading is shown only when a view is attached, but the service chain starts either way.
        if(isViewAttached())
            getView().showLoading();
        startHomeService();
    }

    public void startHomeService() {
        HomeService homeService = new HomeService(this) {
            @Override
            public void onSuccess(LoggedUser response) {
                super.onSuccess(response);
                injectServices(response);
            }
        };

        homeService.startService();
    }

    private void injectServices(LoggedUser loggedUser) {
        // A null user ends the chain, so neither balance, packages nor tariffs are requested.
        if (loggedUser != null) {
            BalanceService balanceService = new BalanceService(this);
            balanceService.startService(loggedUser.getBalance());
            BookedPackagesService bookedPackagesService = new BookedPackagesService(this) {
                @Override
                public void onSuccess(BookedPackagesServiceModel response) {
                    super.onSuccess(response);
                    // A null packages response stops before the tariff request, but a null package
                    // list inside a response is still passed on.
                    if (response != null) {
                        startTariffService(response.getBookedPackages());
                    }

                }
            };
            bookedPackagesService.startService(loggedUser);
        }
    }

    private void startTariffService(ArrayList<CallYaPackage> callYaPackages) {
        CallYaApplication callYaApplication=CallYaApplication.getApplicationInstance();
        // Without an application instance there is no context for the tariff service, so the
        // request is skipped.
        if(callYaApplication!=null) {
            TariffService tariffService = new TariffService(this, callYaPackages,callYaApplication.getContext()) {
                @Override
                public void onSuccess(TariffServiceModel response) {
                    super.onSuccess(response);
                    if (isViewAttached() && response != null) {
                        getView().setViewData(response.getTariffCategories());
                    }

                }
            };
            tariffService.startService();
        }



    }
}
