/*
 * Builds the quick-check screen. When its view is created it shows a loading state and asks the
 * presenter to load data. populateList then takes a QuickCheckServiceModel: on its first run it
 * builds a sectioned list with national and roaming packages, a clickable header, a PAC child
 * fragment and a tariff title, and on later runs it only refreshes the existing adapter. The
 * fallback text and tariff title views are looked up from rootView on first use and cached. The
 * fragment must be created through newInstance and attached to a HomeBaseActivity, because
 * onAttach reads the section number and casts the activity.
 */
package com.ixvoza.vis.meincallya.view.fragment.quickcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.tm.corelib.ROContext;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.api.Balance;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.QuickCheckServiceModel;
import com.ixvoza.vis.meincallya.presenter.quickcheck.QuickCheckPresenter;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.adapter.quickcheck.QuickCheckAdapter;
import com.ixvoza.vis.meincallya.view.adapter.quickcheck.SeparatedListAdapter;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.fragment.netperform.NetPerformTermsBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.netperform.NetPerformUsageBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.pac.PacBaseFragment;

import java.util.ArrayList;

public class QuickCheckBaseFragment extends CallYaFragment<QuickCheckPresenter, Balance> {

    /**
     * Bundle key under which newInstance stores the section number and onAttach reads it back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    @InjectView(R.id.quickcheck_listview)
    ListView quickCheckListView;

    /**
     * Set in onCreateView; the lazy lookups in the fallback and title methods read from it, so
     * they must only run after the view exists.
     */
    View rootView;

    /**
     * Built on the first populateList call; updateAdapter expects it to be set already.
     */
    SeparatedListAdapter adapter;

    /**
     * Found in rootView and cached on first use.
     */
    TextView tarifTitleTextView;
    TextView noPackagesTextView;

    public QuickCheckBaseFragment() {
    }

    /**
     * For example, newInstance(2) stores 2 in the arguments, and onAttach later reports section 2
     * to the host activity.
     */
    public static QuickCheckBaseFragment newInstance(final int sectionNumber) {
        final QuickCheckBaseFragment fragment = new QuickCheckBaseFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class builds the view, which is kept here for the lookups made later by id.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        showLoading();
        setHasOptionsMenu(true);
        hideVodafoneRhombus();
        // A fresh load starts each time the view is created, and the loading state shown above
        // stays until the result is handled.
        presenter.loadViewData();
        return rootView;
    }

    public void populateList(QuickCheckServiceModel quickcheckServiceModel) {

        ArrayList<CallYaPackage> nationalPackages = quickcheckServiceModel.getNationalPackages();
        ArrayList<CallYaPackage> roamingPackages = quickcheckServiceModel.getRoamingPackages();

        // The list view only gets an adapter further down in this branch, so a null adapter marks
        // the first call for this view; any later call goes to updateAdapter.
        if (quickCheckListView.getAdapter() == null) {

            QuickCheckAdapter nationalAdapter = null;
            QuickCheckAdapter roamingAdapter = null;
            // A section is only made for a non-empty list; for example, 3 national and 0 roaming
            // packages give a single national section and no roaming header.
            if (nationalPackages.size() > 0) {
                nationalAdapter = new QuickCheckAdapter(getActivity(), R.layout.item_quickcheck, nationalPackages, presenter);
            }
            if (roamingPackages.size() > 0) {
                roamingAdapter = new QuickCheckAdapter(getActivity(), R.layout.item_quickcheck, roamingPackages, presenter);
            }
            adapter = new SeparatedListAdapter(getActivity(), R.layout.layout_quickcheck_section_header, R.id.header_textview);
            if (nationalAdapter != null) {
                adapter.addSection(getString(R.string.quickcheck_national_header), nationalAdapter);
            }

            if (roamingAdapter != null) {
                adapter.addSection(getString(R.string.quickcheck_ausland_header), roamingAdapter);
            }
            quickCheckListView.setDivider(null);
            // The header is added before setAdapter because older platform versions of ListView
            // reject headers added after the adapter is set.
            addHeader();
            // Both adapters are null only when both package lists are empty; the fallback text is
            // then shown, while the list still gets the header and an adapter with no sections.
            if (roamingAdapter == null && nationalAdapter == null) {
                showFallBack();
            } else {
                hideFallBack();
            }
            quickCheckListView.setAdapter(adapter);
            addPacFragment();
            // A user with no packages has no tariff plan, and so no title.
            if (quickcheckServiceModel.getTarifPlan() != null) {
                updateTarifTitle(quickcheckServiceModel.getTarifPlan().getTitle());
            }
        } else {
            // Later calls only tell the existing adapter to redraw; the package lists read above
            // are not passed on in this branch.
            updateAdapter();
        }
    }

    private void hideFallBack() {
        if (noPackagesTextView == null) {
            noPackagesTextView = (TextView) rootView.findViewById(R.id.no_packages_textview);
        }
        noPackagesTextView.setVisibility(View.GONE);
    }

    private void showFallBack() {
        if (noPackagesTextView == null) {
            noPackagesTextView = (TextView) rootView.findViewById(R.id.no_packages_textview);
        }
        noPackagesTextView.setVisibility(View.VISIBLE);
    }

    public void updateAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Using replace means each call swaps the fragment in the container instead of stacking a new
     * one. commitAllowingStateLoss lets the commit go through even after state has been saved. Any
     * failure, such as a missing fragment manager, is logged and skipped.
     */
    public void addPacFragment() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            PacBaseFragment fragment = new PacBaseFragment();
            Bundle bundle = new Bundle();
            // Tells the PAC fragment which screen hosts it; for a subclass, getSimpleName gives
            // the subclass's name.
            bundle.putString("pac_screen", getClass().getSimpleName());
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.pac_layout_container, fragment).commitAllowingStateLoss();
        } catch (Exception ex) {
            Log.w("QuickCheckBaseFragment", "Could not add PAC fragment", ex);
        }
    }

    public void updateTarifTitle(String title) {
        if (tarifTitleTextView == null) {
            tarifTitleTextView = (TextView) rootView.findViewById(R.id.tarif_title_textview);
        }
        tarifTitleTextView.setText(title);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_quickcheck;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        ((HomeBaseActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @Override
    protected QuickCheckPresenter createPresenter() {
        return new QuickCheckPresenter();
    }

    /**
     * Inflates the header with no parent. A tap opens PhoneBaseActivity, passing the usage
     * fragment when ROContext reports its service running, and otherwise the terms fragment with
     * flags that mark the quick check as the entry point.
     */
    protected void addHeader() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_quickcheck_header, null, false);
        View netPerformCell = view.findViewById(R.id.data_usage_clickcell);
        netPerformCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhoneBaseActivity.class);
                if (ROContext.isServiceRunning()) {
                    NetPerformUsageBaseFragment fragment = new NetPerformUsageBaseFragment();
                    intent.putExtra("fragment", fragment);
                } else {
                    NetPerformTermsBaseFragment fragment = new NetPerformTermsBaseFragment();
                    intent.putExtra("is_from_home", false);
                    intent.putExtra("is_from_quick_check", true);
                    intent.putExtra("fragment", fragment);
                }
                startActivity(intent);
            }
        });
        // The null data and false flag make the header row not selectable as a list item.
        quickCheckListView.addHeaderView(view, null, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds this screen's menu before the superclass handles its own items.
        inflater.inflate(R.menu.quickcheck_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The info item opens a dialog, but the call still falls through to super, and its result
        // is returned for every item.
        if (item.getItemId() == R.id.menu_item_quickcheck_info) {
            showDialog(getString(R.string.quickcheck_info_title), getString(R.string.quickcheck_info_message), false, null);
        }

        return super.onOptionsItemSelected(item);
    }
}
