/*
 * Shows the NetPerform terms and lets the user accept or reject them. Two argument flags, read in
 * onViewCreated, record where the screen was opened from; they set up the action bar and later
 * decide where navigate goes. Accepting starts the ROContext service before navigating, and both
 * buttons end by finishing the hosting activity.
 */
package com.ixvoza.vis.meincallya.view.fragment.netperform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.tm.corelib.ROContext;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.presenter.info.InfoNetPerformTermsPresenter;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

public class NetPerformTermsBaseFragment extends CallYaFragment<InfoNetPerformTermsPresenter, Object> {

    @InjectView(R.id.title)
    TextView mTitle;

    @InjectView(R.id.subtitle)
    TextView mSubtitle;

    @InjectView(R.id.info_text)
    TextView mInfoText;

    @InjectView(R.id.layout_confirm)
    View mCofirmLayout;

    /**
     * Both flags stay false when no arguments are passed, which leads to the settings-style setup
     * with the confirm area hidden.
     */
    private boolean fromHome = false;
    private boolean fromQuickCheck = false;


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_netperfrom_terms;
    }

    @Override
    protected InfoNetPerformTermsPresenter createPresenter() {
        return new InfoNetPerformTermsPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.loadViewData();
        if (getArguments() != null) {
            fromHome = getArguments().getBoolean("is_from_home");
            fromQuickCheck = getArguments().getBoolean("is_from_quick_check");
        }
        // fromHome wins here if both flags are set, while navigate checks fromQuickCheck first.
        if (fromHome) {
            ((PhoneBaseActivity) getActivity()).hideActionBar();
        } else if (fromQuickCheck) {
            initFromQuickCheckUI();
        } else {
            initFromInfoUI();
        }
    }

    private void initFromQuickCheckUI() {
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.netperform));
    }

    /**
     * Hiding mCofirmLayout removes the confirm area from this entry point.
     */
    private void initFromInfoUI() {
        mCofirmLayout.setVisibility(View.GONE);
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.settings));
    }

    @OnClick(R.id.btn_accept)
    void confirmNetPerformUsage() {
        // Start global service here
        ROContext.startService();

        navigate();
    }

    /**
     * From quick check it opens the usage screen, and from home it starts HomeBaseActivity;
     * otherwise it only finishes. The current activity is finished in every case.
     */
    private void navigate() {
        if (fromQuickCheck) {
            navigateToQuickCheck();
        } else if (fromHome) {
            navigateToHome();
        }
        getActivity().finish();
    }

    private void navigateToHome() {
        startActivity(new Intent(getActivity(), HomeBaseActivity.class));
    }

    /**
     * The usage fragment instance is handed to PhoneBaseActivity under the "fragment" extra key.
     */
    private void navigateToQuickCheck() {

        Intent intent = new Intent(getActivity(), PhoneBaseActivity.class);
        NetPerformUsageBaseFragment netPerformUsageFragment = new NetPerformUsageBaseFragment();
        intent.putExtra("fragment", netPerformUsageFragment);
        startActivity(intent);
    }

    @OnClick(R.id.btn_reject)
    void rejectNetPerfromUsage() {
        // Clearing fromQuickCheck makes a reject skip the usage screen: it goes home when fromHome
        // is set, and otherwise only finishes.
        fromQuickCheck = false;
        navigate();
    }


}
