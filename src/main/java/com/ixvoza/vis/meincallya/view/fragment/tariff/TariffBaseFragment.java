/*
 * Shows the tariff categories in one list, built by an adapter that puts a header before each
 * category's rows. On attach, the hosting activity is told the section number that newInstance put
 * in the arguments. onCreateView clears the static refresh flag and asks the presenter for data,
 * and setViewData builds the list and ends loading. onResume loads again only when forceRefresh
 * was set in the meantime.
 */
package com.ixvoza.vis.meincallya.view.fragment.tariff;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoza.vis.mcare.adapter.SeparatedListAdapter;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.tariff.TariffCategory;
import com.ixvoza.vis.meincallya.presenter.tariff.TariffPresenter;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.adapter.tariff.TariffAdapter;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

import java.util.ArrayList;

/**
 * Tariff section: the tariffs and the options, one list with a header per category and a pager
 * row per sub-category. After a tariff change the list is loaded again when the screen shows.
 */
public class TariffBaseFragment extends CallYaFragment<TariffPresenter, ArrayList<TariffCategory>> {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Set by the details screen after a booking or cancellation; read and cleared in onResume.
     */
    public static boolean forceRefresh;

    private transient ListView tariffListView;

    /**
     * Use this instead of the constructor: onAttach reads the section number from the arguments
     * set here, and a fragment without them fails there.
     */
    public static TariffBaseFragment newInstance(int sectionNumber) {
        TariffBaseFragment fragment = new TariffBaseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a HomeBaseActivity, which is told the section number; any other host
        // fails the cast.
        super.onAttach(activity);
        ((HomeBaseActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        tariffListView = (ListView) rootView.findViewById(R.id.tariff_listview);
        // Cleared before the load that follows, since that load already covers any change flagged
        // earlier; the onResume that comes right after then does not load a second time.
        forceRefresh = false;
        presenter.loadViewData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read and reset together, so one change gives one reload; the flag is static and shared
        // by every instance.
        if (forceRefresh) {
            forceRefresh = false;
            presenter.loadViewData();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_tariff;
    }

    @Override
    protected TariffPresenter createPresenter() {
        return new TariffPresenter();
    }

    /**
     * Shows the categories and ends the loading state, which the presenter leaves to the view.
     */
    public void setViewData(ArrayList<TariffCategory> tariffCategories) {
        // The sections are the TariffCategory objects added below, which is what makes the cast in
        // getHeaderView hold; a given convertView is reused instead of inflating a new header.
        SeparatedListAdapter adapter = new SeparatedListAdapter(getActivity()) {
            @Override
            public View getHeaderView(Object section, View convertView, ViewGroup parent) {
                View header = convertView;
                if (header == null) {
                    header = LayoutInflater.from(context).inflate(R.layout.layout_tariff_header, parent, false);
                }
                TariffCategory category = (TariffCategory) section;
                ((TextView) header.findViewById(R.id.tariff_header_title)).setText(category.getTitle());
                TextView details = (TextView) header.findViewById(R.id.tariff_header_details);
                details.setText(category.getDetails());
                // Hiding the line when a category has no details keeps a reused header from
                // holding empty space left over from a category that had them.
                details.setVisibility(category.getDetails() == null ? View.GONE : View.VISIBLE);
                return header;
            }
        };
        // A null list still sets an empty adapter and ends loading; a category without
        // sub-categories gets neither a header nor rows.
        if (tariffCategories != null) {
            for (TariffCategory category : tariffCategories) {
                if (category.getTariffSubCategories() != null) {
                    adapter.addSection(category, new TariffAdapter(getActivity(), R.layout.item_tariff_category, category.getTariffSubCategories()));
                }
            }
        }
        tariffListView.setAdapter(adapter);
        showContent();
    }
}
