/*
 * Drives the home screen: balance and bonus figures, a swipeable pager of booked packages with the
 * selected package's title and expiry, pull-to-refresh, a campaign overlay and controls for the
 * hosting activity's navigation drawer. The presenter made in createPresenter is kept in
 * homePresenter and asked for data in onCreateView and on each refresh. The public setters such as
 * setPackagesViewPager and setBalanceBonus are the entry points for that data. Rating prompt state
 * lives in shared preferences as a counter, a never-again flag and the last seen version string.
 * handleRating reconciles the version before deciding whether to prompt.
 */
package com.ixvoza.vis.meincallya.view.fragment.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.ixvoza.vis.mcare.customview.VisViewPager;
import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.mcare.transformation.ZoomOutPageTransformer;
import com.ixvoza.vis.mcare.utils.ScreenUtils;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.config.Campaign;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BalanceServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.constant.BusinessConstants;
import com.ixvoza.vis.meincallya.presenter.home.HomePresenter;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.adapter.home.HomePackagesAdapter;
import com.ixvoza.vis.meincallya.view.core.CallYaActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.dialogs.CallYaCampaignDialog;
import com.ixvoza.vis.meincallya.view.fragment.pac.PacBaseFragment;

import java.util.ArrayList;

public class HomeBaseFragment extends CallYaFragment<HomePresenter, String> implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key written by newInstance and read in onAttach.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private HomePresenter homePresenter;
    /**
     * Pager height in pixels, computed in onCreateView; it also sizes the balance block when only
     * one figure is shown.
     */
    private int itemWH;
    /**
     * Assigned only inside showRating and read by its dialog listeners, which run after showRating
     * has returned.
     */
    SharedPreferencesManager preferencesManager;
    /**
     * Negative page margin in pixels, so neighbouring pages overlap the current one.
     */
    private int itemMargin;
    /**
     * Layout width of the balance block, restored whenever a model with both figures is applied.
     */
    private int balanceBonusWidth;

    @InjectView(R.id.home_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.home_packages_view_pager)
    VisViewPager viewPager;
    @InjectView(R.id.package_selected_desc)
    TextView selectedPackageDesc;
    @InjectView(R.id.package_selected_date)
    TextView selectedPackageDate;
    @InjectView(R.id.home_balance)
    TextView balance;
    @InjectView(R.id.home_bonus)
    TextView bonus;
    @InjectView(R.id.home_bonus_date)
    TextView bonusDate;
    @InjectView(R.id.home_guthaben_ly)
    LinearLayout balanceLayout;
    @InjectView(R.id.home_bonus_ly)
    LinearLayout bonusLayout;
    @InjectView(R.id.home_balance_bonus_seperator)
    View balanceBonusSeperator;
    @InjectView(R.id.home_balance_bonus)
    LinearLayout balanceBonusLayout;
    @InjectView(R.id.package_selected)
    LinearLayout selectedPackageLayout;
    @InjectView(R.id.home_no_packages_view)
    TextView noPackagesView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Captured before any setter can change the width, so setBalanceBonus can return the block
        // to this width after widening it.
        balanceBonusWidth = balanceBonusLayout.getLayoutParams().width;

        homePresenter.loadViewData();

        int screenWidthDp = ScreenUtils.getScreenDpWidth(getActivity());
        int screenWidthPixels = ScreenUtils.dpToPx(screenWidthDp, getActivity());

        // Example: a screen 1080 px wide gives itemWH = 1080 / 2.5 = 432 and itemMargin =
        // (int)(-1080 / 2.1) = -514, because the cast truncates -514.28 toward zero.
        itemWH = (int) (screenWidthPixels / 2.5);
        itemMargin = (int) (-screenWidthPixels / 2.1);

        // Refresh gestures call onRefresh below.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.Vodafone_LightPurple);

        return rootView;
    }

    /**
     * Passes the section number to the host activity; this throws if the fragment was created
     * without arguments or its activity is not a HomeBaseActivity, so instances should come from
     * newInstance.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((HomeBaseActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @Override
    protected HomePresenter createPresenter() {
        // Kept in a field so onCreateView and onRefresh can call methods typed on HomePresenter.
        homePresenter = new HomePresenter();
        return homePresenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home;
    }

    public void setPhoneNumber(String phoneNumber) {
        // getActivity returns null when the fragment is not attached, and then the subtitle is
        // left unchanged.
        CallYaActivity callYaActivity = (CallYaActivity) getActivity();
        if (callYaActivity != null) {
            callYaActivity.setActionBarSubTitle(phoneNumber);
        }
    }

    public void setPackagesViewPager(final ArrayList<CallYaPackage> packages) {

        viewPager.destroyDrawingCache();
        // Keeps three pages on each side of the current one alive, so overlapping neighbours stay
        // drawn.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(itemMargin);
        viewPager.getLayoutParams().height = itemWH;
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        // A null list and an empty list both show the no-packages text and hide the pager; the
        // page change listener is attached in every case.
        if (packages != null) {
            if (packages.size() == 0) {
                handleNoPackages();
            } else {
                noPackagesView.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                // One or two packages use the setAdapter overload with a false flag; three or more
                // use the plain setter.
                if (packages.size() <= 2) {
                    viewPager.setAdapter(new HomePackagesAdapter(getActivity(), packages, viewPager), false);
                } else {
                    viewPager.setAdapter(new HomePackagesAdapter(getActivity(), packages, viewPager));
                }
                if (packages.size() > 0) {
                    // The first package is shown as selected at once, since the page change
                    // listener is only attached afterwards.
                    setSelectedPackage(packages.get(0));
                }
            }
        } else {
            handleNoPackages();
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reads getCurrentItem rather than the position argument and checks it against the
                // list size before indexing.
                int currentPos = viewPager.getCurrentItem();
                if (currentPos >= 0 && currentPos < packages.size()) {
                    setSelectedPackage(packages.get(currentPos));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is disabled while the pager is being dragged or settling and
                // enabled again only when idle, so a horizontal swipe is not taken as a refresh
                // pull.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }

        });

    }

    private void handleNoPackages() {
        noPackagesView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
    }

    private void setSelectedPackage(CallYaPackage bookedPackage) {
        // A null package leaves the previous selection shown; a null or empty title or expiry date
        // blanks the matching text, so no stale text remains.
        if (bookedPackage != null) {
            if (!StringUtils.isNullEmpty(bookedPackage.getTitle())) {
                selectedPackageDesc.setText(bookedPackage.getTitle());
            } else {
                selectedPackageDesc.setText("");
            }
            if (!StringUtils.isNullEmpty(bookedPackage.getFormattedExpiryDate())) {
                // date_valid is a format string that takes the formatted expiry date as its
                // argument.
                selectedPackageDate.setText(String.format(getString(R.string.date_valid), bookedPackage.getFormattedExpiryDate()));
            } else {
                selectedPackageDate.setText("");
            }
            selectedPackageLayout.setVisibility(View.VISIBLE);
        }
    }


    public void setBalanceBonus(BalanceServiceModel balanceBonusServiceModel) {

        // Every part is made visible and the width restored first, so parts hidden by an earlier
        // call come back before this model is applied.
        if (balanceBonusServiceModel != null) {
            balanceBonusLayout.setVisibility(View.VISIBLE);
            balanceLayout.setVisibility(View.VISIBLE);
            bonusLayout.setVisibility(View.VISIBLE);
            bonusDate.setVisibility(View.VISIBLE);
            balanceBonusSeperator.setVisibility(View.VISIBLE);
            balanceBonusLayout.getLayoutParams().width = balanceBonusWidth;

            if (!StringUtils.isNullEmpty(balanceBonusServiceModel.getFormattedBalance())) {
                balance.setText(balanceBonusServiceModel.getFormattedBalance());

            } else {
                // Without a balance the separator goes too, and the block is widened to itemWH +
                // 50 pixels, for example 482 when itemWH is 432.
                balanceLayout.setVisibility(View.GONE);
                balanceBonusSeperator.setVisibility(View.GONE);
                balanceBonusLayout.getLayoutParams().width = itemWH + 50;
            }
            if (!StringUtils.isNullEmpty(balanceBonusServiceModel.getFormattedBonus())) {
                bonus.setText(balanceBonusServiceModel.getFormattedBonus());
                // A bonus without a date keeps the bonus but hides its date line.
                if (!(StringUtils.isNullEmpty(balanceBonusServiceModel.getFormattedDate()))) {
                    bonusDate.setText(String.format(getString(R.string.home_bonus_date), balanceBonusServiceModel.getFormattedDate()));
                } else {
                    bonusDate.setVisibility(View.GONE);
                }
            } else {
                // When balance and bonus are both missing, both halves are hidden inside a block
                // that stays visible at width itemWH + 50.
                bonusLayout.setVisibility(View.GONE);
                balanceBonusSeperator.setVisibility(View.GONE);
                balanceBonusLayout.getLayoutParams().width = itemWH + 50;
            }

        } else {
            // A null model hides the whole block.
            balanceBonusLayout.setVisibility(View.GONE);
        }

    }

    public void addPacFragment() {

        try {
            FragmentManager fragmentManager = getFragmentManager();
            PacBaseFragment packFragment = new PacBaseFragment();
            Bundle extras = new Bundle();
            // Passes the runtime class's simple name, HomeBaseFragment here or the subclass name
            // for a subclass, under the key pac_screen.
            String calledFragment = HomeBaseFragment.this.getClass().getSimpleName();
            extras.putString("pac_screen", calledFragment);
            packFragment.setArguments(extras);
            // commitAllowingStateLoss lets the replacement go through even after state has been
            // saved; any exception here, for example from a null fragment manager while detached,
            // is caught and the call has no effect.
            fragmentManager.beginTransaction()
                    .replace(R.id.pac_layout_container, packFragment)
                    .commitAllowingStateLoss();

        } catch (Exception e) {

        }
    }

    public void showCampaign(Campaign campaign) {

        // Tracks the view with the campaign title appended, so campaign must not be null.
        TrackingHelper.trackView(this, "home:campaignOverlay:" + campaign.getTitle(), null);

        CallYaCampaignDialog dialog = new CallYaCampaignDialog();
        dialog.setData(campaign);
        dialog.setAttachedFragment(this);
        // The dialog receives this fragment through setAttachedFragment before it is shown under
        // the tag dialogcampaign.
        dialog.show(getFragmentManager(), "dialogcampaign");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Enables the drawer and stops the refresh spinner at once, then defers the superclass content
     * switch by 500 ms through a Handler on the calling thread's looper; the activity cast
     * requires a HomeBaseActivity host.
     */
    @Override
    public void showContent() {
        ((HomeBaseActivity) getActivity()).setDrawerState(true);
        showVodafoneRhombus();
        swipeRefreshLayout.setRefreshing(false);


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeBaseFragment.super.showContent();
            }
        }, 500);

    }

    public void hideNavigationDrawerMenuItem() {
        ((HomeBaseActivity)getActivity()).hideNavigationDrawerAngeboteItem();
    }

    public void showNavigationDrawerMenuItem() {
        ((HomeBaseActivity)getActivity()).showNavigationDrawerAngeboteItem();
    }

    /**
     * The indicator shows whenever the new title differs from the stored angebote_title, which
     * includes the first run, when the empty default is compared with a non-empty title; the new
     * title is not saved here.
     */
    public void showNavigationDrawerMenuItemIndicator(String newTitle){
        Context context = CallYaApplication.getApplicationInstance().getContext();
        final SharedPreferencesManager pmanager = new SharedPreferencesManager(context);
        String oldTitle = pmanager.getString("angebote_title", "");
        boolean showIndicator = !(oldTitle.equals(newTitle));
        ((HomeBaseActivity)getActivity()).showNavigationDrawerAngeboteItemIndicator(showIndicator);
    }

    /**
     * Factory that stores the section number, which onAttach later passes to the host.
     */
    public static HomeBaseFragment newInstance(int sectionNumber) {
        HomeBaseFragment fragment = new HomeBaseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // Turns the spinner on and requests a refresh load; showContent is where the spinner is
        // turned off again.
        swipeRefreshLayout.setRefreshing(true);
        homePresenter.loadViewDataSwipeRefresh();
    }

    @Override
    public void onStop() {
        // Hides the subtitle while stopped; a null activity or failed cast is caught and ignored.
        super.onStop();
        try {
            ((CallYaActivity) getActivity()).showSubTitle(false);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        // Shows the subtitle again on resume, with the same catch as in onStop.
        super.onResume();
        try {
            ((CallYaActivity) getActivity()).showSubTitle(true);
        } catch (Exception e) {

        }
    }

    public void showNavigationDrawer(boolean gleSuperUser) {
        ((HomeBaseActivity) getActivity()).showNavigationDrawer(gleSuperUser);
    }

    /**
     * Prompts once rating_counter reaches RATING_POPUP_INTERVAL unless dont_show_again is set.
     * Afterwards the counter is reset to 0 if it equals the interval and incremented otherwise.
     * Example with an interval of 5: calls reading 0 to 4 store 1 to 5, and the call reading 5
     * shows the dialog and stores 0, so a prompt appears on every sixth call.
     */
    private void showRating() {
        preferencesManager = new SharedPreferencesManager(CallYaApplication.getApplicationInstance().getContext());

        int ratingCounter = preferencesManager.getInt("rating_counter", 0);
        boolean dontShowAgain = preferencesManager.getBoolean("dont_show_again");

        if (ratingCounter >= BusinessConstants.RATING_POPUP_INTERVAL && !dontShowAgain) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.rating_dialog_title));

            builder.setMessage(getString(R.string.rating_dialog_text))
                    .setPositiveButton(getString(R.string.rating_dialog_button_rate), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // Choosing to rate sets the never-again flag before opening
                                // market_url; if starting the activity throws, the exception is
                                // caught and the flag stays set.
                                preferencesManager.saveBoolean("dont_show_again", true);
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_url))));
                            } catch (Exception e) {

                            }

                        }
                    })
                    .setNeutralButton(getString(R.string.rating_dialog_button_remindMe), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Remind-me and cancelling the dialog both restart the counter and
                            // clear the flag.
                            preferencesManager.saveInt("rating_counter", 0);
                            preferencesManager.saveBoolean("dont_show_again", false);
                        }
                    })
                    .setNegativeButton(getString(R.string.rating_dialog_button_noThanks), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No-thanks only sets the flag, which suppresses all later prompts
                            // until checkForUpdateVersion clears it for a new version.
                            preferencesManager.saveBoolean("dont_show_again", true);
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    preferencesManager.saveInt("rating_counter", 0);
                    preferencesManager.saveBoolean("dont_show_again", false);
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

        // This runs right after the dialog is shown, before any button is pressed, so the counter
        // update does not depend on the user's choice.
        if (ratingCounter == BusinessConstants.RATING_POPUP_INTERVAL) {
            preferencesManager.saveInt("rating_counter", 0);
        } else {
            ratingCounter = ratingCounter + 1;
            preferencesManager.saveInt("rating_counter", ratingCounter);
        }

    }

    /**
     * Resets the rating state when no version is stored or the stored string differs, ignoring
     * case, from the current one, then saves the current string, so each app update starts the
     * prompt cycle over.
     */
    private void checkForUpdateVersion() {
        final SharedPreferencesManager pmanager = new SharedPreferencesManager(CallYaApplication.getApplicationInstance().getContext());
        String savedAppVersionCodeAndName = pmanager.getString("app_versionCodeAndName", "");
        String currentAppVersionCodeAndName = getCurrentAppVersion();

        if (StringUtils.isEmpty(savedAppVersionCodeAndName) || !currentAppVersionCodeAndName.equalsIgnoreCase(savedAppVersionCodeAndName)) {
            // reset rating preferences when the app version changed
            pmanager.saveInt("rating_counter", 0);
            pmanager.saveBoolean("dont_show_again", false);
            pmanager.saveString("app_versionCodeAndName", currentAppVersionCodeAndName);
        }

    }

    /**
     * Builds versionName directly followed by versionCode, for example "2.1" and 15 give "2.115";
     * each part is read in its own try, so a failed lookup leaves that part out and two failures
     * give an empty string.
     */
    private static String getCurrentAppVersion() {
        String output = "";

        try {
            String versionName = CallYaApplication.getApplicationInstance().getContext().getPackageManager().getPackageInfo(CallYaApplication.getApplicationInstance().getContext().getPackageName(), 0).versionName;
            if (!StringUtils.isEmpty(versionName)) {
                output = versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }

        try {
            int versionCode = CallYaApplication.getApplicationInstance().getContext().getPackageManager().getPackageInfo(CallYaApplication.getApplicationInstance().getContext().getPackageName(), 0).versionCode;
            if (versionCode > -1) {
                output = output + versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return output;
    }

    /**
     * The version check runs first so that a new version's reset is in place before showRating
     * reads the counter and the flag.
     */
    public void handleRating() {
        checkForUpdateVersion();
        showRating();
    }

}
