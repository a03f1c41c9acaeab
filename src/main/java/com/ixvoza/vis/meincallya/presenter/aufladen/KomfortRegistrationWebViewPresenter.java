/*
 * Watches URLs loaded in the registration web view and reacts when one contains the configured
 * success or failure marker. Success tracks an event and shows a dialog that broadcasts a kill
 * intent when closed; failure tracks an event and shows the error view.
 */
package com.ixvoza.vis.meincallya.presenter.aufladen;

import android.content.Intent;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.constant.ActivityConstants;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.KomfortRegistrationFormBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.KomfortRegistrationWebViewBaseFragment;

/**
 * CallYaPresenter for KomfortRegistrationWebViewBaseFragment.
 */
public class KomfortRegistrationWebViewPresenter  extends CallYaPresenter<KomfortRegistrationWebViewBaseFragment> {
    @Override
    public void loadViewData() {}

    /**
     * Uses substring matching against the CallYaConfig values; success is checked first, so a URL
     * containing both markers counts as success, and a URL containing neither does nothing.
     */
    public void validateUrl(String url) {
        CallYaConfig callYaConfig = CallYaConfig.getInstance();
        if (url.contains(callYaConfig.getKomfortRegistration().getSuccess())) {
            handleSuccess();
        } else if (url.contains(callYaConfig.getKomfortRegistration().getFailure())) {
            handleError();
        }
    }
    private void handleSuccess() {
        TrackingHelper.trackEvent("auflanden:registration:success", null, KomfortRegistrationFormBaseFragment.class );

        // Passed as both dialog callbacks, so confirming and dismissing send the same broadcast
        // with the kill action and MIME type.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ActivityConstants.ACTION_KILL_INTENT);
                intent.setType(ActivityConstants.ACTION_KILL_MIME_TYPE);
                getView().getActivity().sendBroadcast(intent);
            }
        };
        getView().showDialog("", getView().getString(R.string.komfort_registration_success), false, runnable, runnable);
    }
    private void handleError() {
        if (isViewAttached()) {
            TrackingHelper.trackEvent("auflanden:registration:failure", null, KomfortRegistrationFormBaseFragment.class );

            getView().showErrorView();
        }
    }
}
