/*
 * Loads the quick-check package list: booked packages are fetched, passed through a filter
 * service, and the filtered model is handed to the view. If the cache already holds a
 * booked-packages entry, the service starts directly. Otherwise the logged user is fetched first
 * and passed into the same service. The booked-packages service object is kept in a field so that
 * later package edits reuse it.
 */
package com.ixvoza.vis.meincallya.presenter.quickcheck;

import android.os.Bundle;

import com.ixvoza.vis.meincallya.business.core.CallYaCache;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BookedPackagesServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.QuickCheckServiceModel;
import com.ixvoza.vis.meincallya.business.service.home.BookedPackagesService;
import com.ixvoza.vis.meincallya.business.service.home.HomeService;
import com.ixvoza.vis.meincallya.business.service.home.QuickCheckPackageFilterService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.quickcheck.QuickCheckBaseFragment;

/**
 * <h1>QuickCheckPresenter</h1>
 * <p>Presenter counterpart for {@link QuickCheckBaseFragment} </p>
 */


public class QuickCheckPresenter extends CallYaPresenter<QuickCheckBaseFragment> {

    /**
     * Created in loadViewData and reused by savePackageState, so loadViewData has to run before
     * any package state is saved.
     */
    BookedPackagesService bookedPackagesService;

    @Override
    public void loadViewData() {
        bookedPackagesService = new BookedPackagesService(this) {
            @Override
            public void onSuccess(BookedPackagesServiceModel response) {
                super.onSuccess(response);
                handleBookedPackagesServiceSuccess(response);
            }
        };
        if (CallYaCache.getInstance().containsEntry(BookedPackagesService.class.getName())) {
            bookedPackagesService.startService(true);
        } else {
            // Home has not filled the cache yet (or logout cleared it): fetch the user here.
            new HomeService(this) {
                @Override
                public void onSuccess(LoggedUser response) {
                    super.onSuccess(response);
                    bookedPackagesService.startService(response);
                }
            }.startService();
        }
    }

    private void handleBookedPackagesServiceSuccess(BookedPackagesServiceModel response) {
        // A null response or a null package list stops the chain here, and the view gets no list
        // update.
        if (response!=null && response.getBookedPackages()!=null) {

            QuickCheckPackageFilterService packageFilterService = new QuickCheckPackageFilterService(this) {
                @Override
                public void onSuccess(QuickCheckServiceModel response) {
                    super.onSuccess(response);
                    handleFilterSuccess(response);
                }

            };
            packageFilterService.startService(response);
        }
    }


    private void handleFilterSuccess(QuickCheckServiceModel response) {
        if (isViewAttached()) {
            getView().showContent();
            getView().populateList(response);
        }
    }

    /**
     * Sends the changed package under the "quickcheck_save_state" key through the same service
     * instance. If this call also ends in onSuccess, the list is filtered and repopulated again.
     */
    public void savePackageState(CallYaPackage changedPackage) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("quickcheck_save_state",changedPackage);
        bookedPackagesService.startService(bundle);
    }
}
