/*
 * Hosts the app's main screen: a toolbar, a lockable navigation drawer and one content container
 * whose fragment is swapped by drawer position 0 to 9. A drawer selection records currentPosition
 * and navigates after a short delay, creating the chosen fragment with position + 1;
 * onSectionAttached maps such a 1-based number back to a title string, and restoreActionBar shows
 * it. Back presses close an open drawer, otherwise return to position 0 before leaving the
 * activity. goToFragment lets callers jump to a 0-based position and set the title at once.
 */
package com.ixvoza.vis.meincallya.view.activity;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.MapFragment;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaActivity;
import com.ixvoza.vis.meincallya.view.fragment.angebot.AngeboteBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.AufladenBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.helpandsupport.HelpAndSupportFragment;
import com.ixvoza.vis.meincallya.view.fragment.home.HomeBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.info.InfoMainBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.navigationdrawer.NavigationDrawerFragment;
import com.ixvoza.vis.meincallya.view.fragment.quickcheck.QuickCheckBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.shopfinder.ShopFinderMapBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.tariff.TariffBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.toppings.ToppingsRegisterBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.transfer.TransferLandingBaseFragment;

import io.fabric.sdk.android.Fabric;

public class HomeBaseActivity extends CallYaActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Action bar title text; starts as the activity title in setupDrawer, is replaced by section
     * titles, and reaches the screen only through mActionbarTitle.
     */
    private CharSequence mTitle;
    @InjectView(R.id.action_bar_title)
    TextView mActionbarTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private boolean mUserLearnedNetPerfrom = true;
    /**
     * Delay in milliseconds between a drawer selection and the fragment swap, as postDelayed
     * expects.
     */
    private static int DRAWER_DELAY = 250;
    /**
     * Starts at Integer.MAX_VALUE, which matches no drawer position, so the first selection,
     * including 0, passes the check in onNavigationDrawerItemSelected and navigates.
     */
    int currentPosition = Integer.MAX_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Fabric.with(this, new Crashlytics());
        // Injection comes after setContentView because the bound title view exists only once the
        // layout is inflated.
        ButterKnife.inject(this);

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // find the drawer layout and set it
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        // Registering the toggle as the drawer listener keeps its indicator in step with drawer
        // open and close events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // disable the ActionBar up affordance
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // start the drawer functionality
        setupDrawer();


    }


    /**
     * Must run after mDrawerLayout and mDrawerToggle are assigned in onCreate, since it ends in
     * setDrawerState; the drawer therefore starts locked closed with its indicator hidden.
     */
    void setupDrawer() {
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();
        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        setDrawerState(false);
    }

    /**
     * set the drawer's lock state
     *
     * @param isEnabled true to unlock the drawer, false to lock it closed
     */
    public void setDrawerState(boolean isEnabled) {
        if (isEnabled) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            // Both branches reset the toggle to the idle state before switching the indicator, so
            // the toggle reports idle after every lock change.
            mDrawerToggle.onDrawerStateChanged(DrawerLayout.STATE_IDLE);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            mDrawerToggle.onDrawerStateChanged(DrawerLayout.STATE_IDLE);
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    public void hideNavigationDrawerAngeboteItem() {
        mNavigationDrawerFragment.showAngeboteItem(false);
    }

    public void showNavigationDrawerAngeboteItem() {
        mNavigationDrawerFragment.showAngeboteItem(true);
    }

    public void showNavigationDrawerAngeboteItemIndicator(boolean show) {
        mNavigationDrawerFragment.showAngeboteIndicator(show);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * Checks in order: an open drawer is closed; away from position 0, back selects item 0 and
     * sets the app name title instead of finishing; only at position 0 does the default back
     * behaviour run. Example: on Tariff (4), the first back goes home and a second back leaves.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            if (currentPosition == 0) {
                super.onBackPressed();
            } else {
                mNavigationDrawerFragment.selectItem(0);
                // currentPosition is set only after selectItem, so if selectItem reports back
                // through onNavigationDrawerItemSelected, that check still sees the old position
                // and navigates.
                currentPosition = 0;
                mTitle = getString(R.string.app_name);
                mActionbarTitle.setText(mTitle);
            }
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(final int position) {

        // Reselecting the current position does nothing, so the fragment is not rebuilt.
        if (currentPosition != position) {
            currentPosition = position;
            // update the main content by replacing fragments
            Handler handler = new Handler();
            // currentPosition changes at once while the swap waits DRAWER_DELAY; two quick
            // selections each schedule their own navigate, and both run in order.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigate(position);
                }

            }, DRAWER_DELAY);
        }
    }

    /**
     * Replaces the container fragment for the position, passing position + 1, so 3 gives
     * TransferLandingBaseFragment.newInstance(4). A position outside 0 to 9 matches no case and
     * changes nothing. commitAllowingStateLoss lets the delayed swap commit even after the
     * activity state has been saved.
     */
    private void navigate(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (position) {
            case 0:
                // Home
                fragmentManager.beginTransaction()
                        .replace(R.id.container, HomeBaseFragment.newInstance(position + 1))
                        .commitAllowingStateLoss();
                break;
            case 1:
                // Balance Quick Check
                fragmentManager.beginTransaction()
                        .replace(R.id.container, QuickCheckBaseFragment.newInstance(position + 1))
                        .commitAllowingStateLoss();
                break;
            case 2:
                // Aufladen
                fragmentManager.beginTransaction()
                        .replace(R.id.container, AufladenBaseFragment.newInstance(position + 1))
                        .commitAllowingStateLoss();
                break;
            case 3:
                // Balance Transfer
                fragmentManager.beginTransaction()
                        .replace(R.id.container, TransferLandingBaseFragment.newInstance(position + 1))
                        .commitAllowingStateLoss();
                break;
            case 4:
                // Tariff
                fragmentManager.beginTransaction()
                        .replace(R.id.container, TariffBaseFragment.newInstance(position + 1))
                        .commitAllowingStateLoss();
                break;
            case 5:
                // Angebot
                fragmentManager.beginTransaction()
                        .replace(R.id.container, AngeboteBaseFragment.newInstance(position + 1))
                        .commitAllowingStateLoss();
                break;
            case 6:
                // Toppings
                fragmentManager.beginTransaction()
                        .replace(R.id.container, ToppingsRegisterBaseFragment.newInstance(position + 1))
                        .commitAllowingStateLoss();
                break;
            case 7:
                // Help & Support
                fragmentManager.beginTransaction()
                        .replace(R.id.container, HelpAndSupportFragment.newInstance(position + 1))
                        .commitAllowingStateLoss();
                break;
            case 8:
                // Shop Finder

                // Remove any existing map fragment before showing the shop finder.
                checkShopFinderExists();

                fragmentManager.beginTransaction()
                        .replace(R.id.container, ShopFinderMapBaseFragment.newInstance(position + 1))
                        .commitAllowingStateLoss();
                break;
            case 9:
                // INFO
                fragmentManager.beginTransaction()
                        .replace(R.id.container, InfoMainBaseFragment.newInstance(position + 1))
                        .commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Looks the map up in the platform FragmentManager, not the support one used for the
     * container, because it is cast to the platform MapFragment; when no map exists, nothing
     * happens.
     */
    private void checkShopFinderExists() {
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.shopfinder_map_fragment);
        if (mapFragment != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(mapFragment);
            ft.commit();
        }
    }

    /**
     * Subtracts one from the 1-based number that navigate gives each newInstance, so 4 maps to
     * title_transfer. Only mTitle changes, and the text appears once restoreActionBar runs;
     * numbers outside 1 to 10 leave it as it was.
     */
    public void onSectionAttached(int number) {
        switch (number - 1) {
            case 0:
                mTitle = getString(R.string.app_name);
                break;
            case 1:
                mTitle = getString(R.string.title_quick_check);
                break;
            case 2:
                mTitle = getString(R.string.title_aufladen);
                break;
            case 3:
                mTitle = getString(R.string.title_transfer);
                break;
            case 4:
                mTitle = getString(R.string.title_tarif);
                break;
            case 5:
                mTitle = getString(R.string.title_callya_angebot);
                break;
            case 6:
                mTitle = getString(R.string.title_toppings);
                break;
            case 7:
                mTitle = getString(R.string.title_help_support);
                break;
            case 8:
                mTitle = getString(R.string.title_shop_finder);
                break;
            case 9:
                mTitle = getString(R.string.title_info);
                break;
        }
    }

    /**
     * The title text goes to the custom mActionbarTitle view rather than to the action bar's own
     * title.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        mActionbarTitle.setText(mTitle);
    }


    /**
     * Returns true in every case; the title is restored only when the drawer fragment exists and
     * its drawer is closed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mNavigationDrawerFragment != null) {
            if (!mNavigationDrawerFragment.isDrawerOpen()) {
                // Only restore the action bar title if the drawer is not showing.
                restoreActionBar();
                return true;
            }
        }
        return true;
    }

    /**
     * The position here is 0-based, unlike onSectionAttached, and the title is applied at once;
     * selectItem runs first, and this method leaves currentPosition unchanged.
     */
    public void goToFragment(int position) {
        mNavigationDrawerFragment.selectItem(position);
        switch (position) {
            case 0:
                mTitle = getString(R.string.app_name);
                break;
            case 1:
                mTitle = getString(R.string.title_quick_check);
                break;
            case 2:
                mTitle = getString(R.string.title_aufladen);
                break;
            case 3:
                mTitle = getString(R.string.title_transfer);
                break;
            case 4:
                mTitle = getString(R.string.title_tarif);
                break;
            case 5:
                mTitle = getString(R.string.title_callya_angebot);
                break;
            case 6:
                mTitle = getString(R.string.title_toppings);
                break;
            case 7:
                mTitle = getString(R.string.title_help_support);
                break;
            case 8:
                mTitle = getString(R.string.title_shop_finder);
                break;
            case 9:
                mTitle = getString(R.string.title_info);
                break;

        }
        mActionbarTitle.setText(mTitle);
    }

    /**
     * The value is passed straight through as isEnabled, so true unlocks the drawer and shows the
     * indicator, while false locks it closed.
     */
    public void showNavigationDrawer(boolean isLocked) {
        setDrawerState(isLocked);
    }

}
