package com.ixvoza.vis.meincallya.view.fragment.navigationdrawer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;

/**
 * The drawer of HomeBaseActivity: one row per section, in the order of the host's drawer
 * positions 0 to 9; the config can hide the offer and toppings rows. setUp selects the saved
 * position (0 on the first start), which opens that section.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the host activity, which swaps the section for the selected position.
     */
    public static interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private static final int[] SECTION_TITLES = {R.string.app_name, R.string.title_quick_check,
            R.string.title_aufladen, R.string.title_transfer, R.string.title_tarif,
            R.string.title_callya_angebot, R.string.title_toppings, R.string.title_help_support,
            R.string.title_shop_finder, R.string.title_info};

    private static final int ANGEBOTE_POSITION = 5;
    private static final int TOPPINGS_POSITION = 6;

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private LinearLayout mItemsLayout;
    private int mCurrentSelectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mItemsLayout = (LinearLayout) view.findViewById(R.id.navigation_drawer_items);
        for (int i = 0; i < SECTION_TITLES.length; i++) {
            final int position = i;
            View item = inflater.inflate(R.layout.item_navigation_drawer, mItemsLayout, false);
            ((TextView) item.findViewById(R.id.navigation_drawer_item_title)).setText(SECTION_TITLES[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                }
            });
            mItemsLayout.addView(item);
        }
        showAngeboteItem(true);
        if (!CallYaConfig.getInstance().isShowToppings()) {
            mItemsLayout.getChildAt(TOPPINGS_POSITION).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    /**
     * Keeps the drawer layout, refreshes the host's action bar (and so its title) when the drawer
     * opens or closes, and selects the current position.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                if (isAdded()) {
                    getActivity().supportInvalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (isAdded()) {
                    getActivity().supportInvalidateOptionsMenu();
                }
            }
        });
        selectItem(mCurrentSelectedPosition);
    }

    /**
     * Marks the row, closes the drawer and hands the position to the host.
     */
    public void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (mItemsLayout != null) {
            for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
                mItemsLayout.getChildAt(i).setActivated(i == position);
            }
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * The offer row shows only while the config allows it.
     */
    public void showAngeboteItem(boolean show) {
        boolean visible = show && CallYaConfig.getInstance().isShowAngebot();
        mItemsLayout.getChildAt(ANGEBOTE_POSITION).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the "new" mark on the offers row.
     */
    public void showAngeboteIndicator(boolean show) {
        mItemsLayout.getChildAt(ANGEBOTE_POSITION).findViewById(R.id.navigation_drawer_item_indicator)
                .setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
