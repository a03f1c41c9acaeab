/*
 * Loads the PAC screen by chaining three services, where each one starts from the success callback
 * of the one before: balance, then booked packages, then PAC. The balance and booked-packages
 * results are kept in fields so that the final request can carry both in one Bundle. An optional
 * screen marker from the fragment's arguments goes into the same Bundle. When the PAC result
 * arrives and the view is attached, the presenter picks the expiration styling, passes the result
 * on for the last-used method and tracking, and shows the content. If any step never succeeds, the
 * later steps never start.
 */
package com.ixvoza.vis.meincallya.presenter.pac;

import android.os.Bundle;

import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BalanceServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BookedPackagesServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.pac.Pac;
import com.ixvoza.vis.meincallya.business.service.home.BalanceService;
import com.ixvoza.vis.meincallya.business.service.home.BookedPackagesService;
import com.ixvoza.vis.meincallya.business.service.pac.PacService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.pac.PacBaseFragment;

/**
 * <h1>PacPresenter</h1>
 * <p>Presenter counterpart for {@link PacBaseFragment} </p>
 */


public class PacPresenter extends CallYaPresenter<PacBaseFragment> {


    /**
     * Set in handleBalanceSuccess and read when the PAC bundle is built, so it is always filled
     * before the booked-packages step finishes.
     */
    BalanceServiceModel balanceServiceModel;
    BookedPackagesServiceModel bookedPackagesServiceModel;

    @Override
    public void loadViewData() {
        startBalanceService();
    }

    private void handleBookedOptionsSucccess(BookedPackagesServiceModel response) {
        bookedPackagesServiceModel = response;
        PacService pacService = new PacService(this) {
            @Override
            public void onSuccess(Pac response) {
                super.onSuccess(response);
                if (isViewAttached()) {
                    // Expired shows a red background and an expiring but not yet expired package
                    // shows orange. Without an expiration segment no background is changed.
                    if (response.isShowExpirationSegment()) {
                        if (response.isShowExpiredIcon()) {
                            getView().showRedBackground();
                        } else {
                            getView().showOrangeBackground();
                        }
                        getView().handleExpiration(response);
                    } else {
                        getView().handleNoExpiration();
                    }
                    getView().handleLastMethodUsed(response);
                    getView().trackView(response);
                    getView().showContent();
                }
            }

        };
        Bundle bundle = new Bundle();
        bundle.putSerializable("pac_balance", balanceServiceModel);
        bundle.putSerializable("pac_booked_option",bookedPackagesServiceModel);
        // The screen marker is forwarded only when the fragment was opened with a "pac_screen"
        // argument; otherwise the bundle has no such key.
        if (getView().getArguments()!=null && getView().getArguments().containsKey("pac_screen")) {
            bundle.putSerializable("pac_screen", getView().getArguments().getString("pac_screen"));
        }

        pacService.startService(bundle);
    }

    private void handleBalanceSuccess(BalanceServiceModel response) {
        balanceServiceModel = response;
        BookedPackagesService bookedPackagesService = new BookedPackagesService(this) {
            @Override
            public void onSuccess(BookedPackagesServiceModel response) {
                super.onSuccess(response);
                handleBookedOptionsSucccess(response);
            }
        };
        bookedPackagesService.startService(true);
    }

    private void startBalanceService() {
        BalanceService balanceService = new BalanceService(this) {
            @Override
            public void onSuccess(BalanceServiceModel response) {
                super.onSuccess(response);
                handleBalanceSuccess(response);
            }
        };
        balanceService.startService(true);
    }

}
