/*
 * Shows the info menu. Each of its four entries opens PhoneBaseActivity with a new fragment
 * instance in the "fragment" extra. One Intent is built in initUI and shared by all four
 * listeners; each click overwrites that extra before launching. Only logout uses
 * startActivityForResult with request code 1, and onActivityResult answers RESULT_OK by bringing
 * HomeBaseActivity back to the top. The fragment is meant to be created through newInstance, whose
 * section number onAttach passes to HomeBaseActivity.onSectionAttached.
 */
package com.ixvoza.vis.meincallya.view.fragment.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.presenter.info.InfoMainPresenter;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.clickcells.CallYaClickCell;

public class InfoMainBaseFragment extends CallYaFragment<InfoMainPresenter, Object> {

    private static final String ARG_SECTION_NUMBER = "section_number";

    @InjectView(R.id.info_main_impressum_clickcell)
    CallYaClickCell impressumClickCell;

    @InjectView(R.id.info_main_termsofuse_clickcell)
    CallYaClickCell termsOfUseClickCell;

    @InjectView(R.id.info_main_data_usage_clickcell)
    CallYaClickCell dataUsageClickCell;

    @InjectView(R.id.info_main_logout_clickcell)
    CallYaClickCell logoutClickCell;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_info_main;
    }

    @Override
    protected InfoMainPresenter createPresenter() {
        return new InfoMainPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
        initUI();
    }

    private void initUI() {
        //create intent object was used by click listeners
        final Intent intent = new Intent(getActivity().getApplicationContext(), PhoneBaseActivity.class);

        // Set once and kept for every launch, because the listeners only replace the "fragment"
        // extra.
        intent.putExtra("addToBackStack", false);

        impressumClickCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoImpressumBaseFragment infoImpressumBaseFragment = new InfoImpressumBaseFragment();
                // Replaces whatever fragment the previous click stored under the same key.
                intent.putExtra("fragment", infoImpressumBaseFragment);
                startActivity(intent);
            }
        });

        termsOfUseClickCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoTermsOfUseBaseFragment infoTermsOfUseBaseFragment = new InfoTermsOfUseBaseFragment();
                intent.putExtra("fragment", infoTermsOfUseBaseFragment);
                startActivity(intent);
            }
        });

        dataUsageClickCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDataUsageBaseFragment infoDataUsageBaseFragment = new InfoDataUsageBaseFragment();
                intent.putExtra("fragment", infoDataUsageBaseFragment);
                startActivity(intent);
            }
        });

        logoutClickCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoLogoutBaseFragment infoLogoutBaseFragment = new InfoLogoutBaseFragment();
                intent.putExtra("fragment", infoLogoutBaseFragment);
                // Request code 1 is the one onActivityResult checks.
                // InfoLogoutBaseFragment.redirectToLogin sends RESULT_OK back.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * For example, newInstance(3) stores 3 under "section_number", and onAttach later reads that
     * value back.
     */
    public static InfoMainBaseFragment newInstance(int sectionNumber) {
        InfoMainBaseFragment fragment = new InfoMainBaseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast needs a HomeBaseActivity host, and getArguments is non-null only when the
        // fragment came from newInstance.
        super.onAttach(activity);
        ((HomeBaseActivity) activity).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Any other result, such as RESULT_CANCELED from pressing back, leaves the menu as it
            // is.
            if (resultCode == getActivity().RESULT_OK) {
                Intent restartIntent = new Intent(getActivity(), HomeBaseActivity.class);
                // With CLEAR_TOP, if HomeBaseActivity is already in the task, the activities above
                // it are finished.
                restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartIntent);
            }
        }
    }
}
