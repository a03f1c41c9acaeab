/*
 * Shows a settings screen with two switches: one stores an analytics opt-in flag in shared
 * preferences, the other starts or stops the ROContext service. The analytics switch is filled
 * from the stored flag before its listener is attached. The service switch follows the service
 * state through the ServiceListener observable: update re-reads whether the service runs and sets
 * the switch to match. The observer is added in onViewCreated and removed in onDestroy.
 */
package com.ixvoza.vis.meincallya.view.fragment.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.tm.corelib.ROContext;
import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.presenter.info.InfoDataUsagePresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.core.ServiceListener;
import com.ixvoza.vis.meincallya.view.fragment.netperform.NetPerformTermsBaseFragment;

import java.util.Observable;
import java.util.Observer;

public class InfoDataUsageBaseFragment extends CallYaFragment<InfoDataUsagePresenter, Object> implements Observer {

    private static final String ARG_IS_FROM_HOME = "is_from_home";

    @InjectView(R.id.preferences_omniture_togglebutton)
    ToggleButton mAnalyticsEnabled;

    @InjectView(R.id.preferences_net_perform_togglebutton)
    ToggleButton mNetPerformSwitch;

    private SharedPreferencesManager preferencesManager;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_info_data_usage;
    }

    @Override
    protected InfoDataUsagePresenter createPresenter() {
        return new InfoDataUsagePresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();

        preferencesManager = new SharedPreferencesManager(getActivity());

        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.settings));

        // The saved value is applied before the listener exists, so restoring it neither tracks an
        // event nor writes the flag back.
        mAnalyticsEnabled.setChecked(preferencesManager.getBoolean("analytics_enabled"));
        mAnalyticsEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    TrackingHelper.trackEvent("info:nutzungsdaten:enabled", null, InfoDataUsageBaseFragment.class);
                } else {
                    TrackingHelper.trackEvent("info:nutzungsdaten:disabled", null, InfoDataUsageBaseFragment.class);
                }
                // The key matches the one read above, so the next visit restores this choice.
                preferencesManager.saveBoolean("analytics_enabled", isChecked);
            }
        });

        // Unchecking sends a stop only when ROContext reports the service running, so an idle
        // service gets no stop call.
        mNetPerformSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ROContext.startService();
                } else if (ROContext.isServiceRunning()) {
                    ROContext.stopService();
                }
            }
        });

        // The observer is added before notifyChanges, so this fragment is among the observers that
        // call can reach.
        ServiceListener.getInstance().addObserver(this);
        ServiceListener.getInstance().notifyChanges();
    }

    @Override
    public void onDestroy() {
        // Pairs with addObserver in onViewCreated; without it, later notifications would still
        // reach this fragment after it is destroyed.
        ServiceListener.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The observable and data arguments are ignored; the service state is read fresh on each
        // update.
        bindEvent();
    }

    private void bindEvent() {
        // Running sets the switch checked and stopped sets it unchecked. Because setChecked fires
        // the switch listener when the state flips, checking it here also reaches
        // ROContext.startService.
        if (ROContext.isServiceRunning()) {
            bindStopEvent();
        } else {
            bindStartEvent();
        }
    }

    private void bindStartEvent() {
        mNetPerformSwitch.setChecked(false);
    }

    private void bindStopEvent() {
        mNetPerformSwitch.setChecked(true);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_terms)
    void goToTerms() {
        Intent intent = new Intent(getActivity(), PhoneBaseActivity.class);
        NetPerformTermsBaseFragment netPerformTermsFragment = new NetPerformTermsBaseFragment();
        // The fragment object itself travels as an extra, so putExtra needs
        // NetPerformTermsBaseFragment to be Serializable or Parcelable.
        intent.putExtra("fragment", netPerformTermsFragment);
        intent.putExtra(ARG_IS_FROM_HOME, false);
        startActivity(intent);
    }
}
