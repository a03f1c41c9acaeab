/*
 * Shows a logout screen whose button is enabled only while the device is on Wi-Fi. A broadcast
 * receiver registered on the activity re-checks Wi-Fi on each connectivity change, from
 * onViewCreated until onDestroyView unregisters it. Tapping the button tracks the action and asks
 * the presenter to start logout. redirectToLogin ends the hosting activity with RESULT_OK, which
 * InfoMainBaseFragment reads as a finished logout.
 */
package com.ixvoza.vis.meincallya.view.fragment.info;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;

import com.ixvoza.vis.mcare.network.NetworkConnection;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.presenter.info.InfoDataUsagePresenter;
import com.ixvoza.vis.meincallya.presenter.info.InfoLogoutPresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton;

public class InfoLogoutBaseFragment extends CallYaFragment<InfoLogoutPresenter, Object> {

    @InjectView(R.id.info_logout_button)
    CallYaButton logoutButton;
    /**
     * Kept so onDestroyView can unregister this same instance; null means nothing is registered.
     */
    BroadcastReceiver networkReceiver;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_info_logout;
    }

    @Override
    protected InfoLogoutPresenter createPresenter() {
        return new InfoLogoutPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.title_info));
        initUi();
    }

    private void initUi() {
        // Sets the right state at once, before any connectivity broadcast arrives.
        logoutButton.setEnabled(NetworkConnection.isConnectedWifi(getActivity()));

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logoutButton.setEnabled(NetworkConnection.isConnectedWifi(getActivity()));
            }
        };

        // The receiver is registered on the activity, not the fragment, so it must be unregistered
        // on the activity as well.
        getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking call passes InfoDataUsagePresenter.class as its third argument, not
                // this screen's presenter class.
                TrackingHelper.trackEvent("info:logout:action", null, InfoDataUsagePresenter.class);
                presenter.startLogoutService();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The null check and reset to null make a second call do nothing, so the same receiver is
        // never unregistered twice.
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDestroyView();
    }

    public void redirectToLogin() {
        // The data intent is empty; the caller only checks the result code.
        Intent returnIntent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }
}
