/*
 * Loads the details of one tariff package and lets the user change or cancel it. The package given
 * to loadViewData(CallYaPackage) is stored and reused by startTariffChange, so details must be
 * loaded first. Details are requested only when the application instance exists.
 */
package com.ixvoza.vis.meincallya.presenter.tariff;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.model.service.tariff.TariffDetailsServiceModel;
import com.ixvoza.vis.meincallya.business.service.tariff.TariffChangeService;
import com.ixvoza.vis.meincallya.business.service.tariff.TariffDetailsService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;
import com.ixvoza.vis.meincallya.view.fragment.tariff.TariffBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.tariff.TariffDetailsBaseFragment;

/**
 * <h1>TariffDetailsPresenter</h1>
 * <p>Presenter counterpart for {@link TariffDetailsBaseFragment} </p>
 */


public class TariffDetailsPresenter extends CallYaPresenter<TariffDetailsBaseFragment> {

    private CallYaPackage callYaPackage;

    /**
     * This no-argument hook does nothing; data is loaded through the overload that takes the
     * package.
     */
    @Override
    public void loadViewData() {

    }


    public void loadViewData(CallYaPackage callYaPackage) {
        this.callYaPackage = callYaPackage;
        if (CallYaApplication.getApplicationInstance() != null) {
            TariffDetailsService tariffDetailsService = new TariffDetailsService(this, CallYaApplication.getApplicationInstance().getContext()) {
                @Override
                public void onSuccess(TariffDetailsServiceModel response) {
                    if (isViewAttached() && response != null) {
                        getView().setData(response);
                        getView().showContent();
                    }
                }
            };

            tariffDetailsService.startService(callYaPackage);

        }

    }




    public void startTariffChange(final boolean isCanceling) {
// Without an attached view no loading state is shown, but the change request is still sent.
if(isViewAttached())
        getView().showLoading();
        // The isCanceling flag is passed to the service unchanged; the same stored package is sent
        // in both cases.
        TariffChangeService tariffChangeService = new TariffChangeService(this, isCanceling) {
            @Override
            public void onSuccess(BaseModel response) {
                if (response != null) {

                    CallYaApplication callYaApplication = CallYaApplication.getApplicationInstance();
                    // A missing status message becomes an empty string, so the dialog always gets
                    // text.
                    String message = response.getStatusMessage() == null ? "" : response.getStatusMessage();
                    if (isViewAttached() && callYaApplication != null && callYaApplication.getContext() != null) {
                        getView().showContent();
                        getView().showDialog(callYaApplication.getContext().getString(R.string.dialog_success_title), message, false, getView().getGoBacDestroyRunnable());
                        // The static flag on TariffBaseFragment is set only when the success
                        // dialog is shown. A detached view or a missing context skips both the
                        // dialog and the flag.
                        TariffBaseFragment.forceRefresh = true;
                    }
                }

            }
        };
        tariffChangeService.startService(callYaPackage);
    }

}
