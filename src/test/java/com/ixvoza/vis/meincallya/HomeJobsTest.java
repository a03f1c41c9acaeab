/*
 * Exercises home, quick check, the campaign and the PAC notice in two ways. The first tests launch
 * the app through AppRunner against PortalServer, wait by polling for texts in the current
 * activity or in a showing dialog, click views and read adapters. The rule tests below call the
 * business services directly with hand-built models and capture what each passes to onSuccess.
 * setUp saves the terms flag and clears CallYaCache and the failed-request list, so every test
 * starts as a later start with nothing left from before. Within a test, CallYaConfig, the cache
 * and saved preferences carry over between steps.
 */
package com.ixvoza.vis.meincallya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvoza.vis.mcare.network.RequestManager;
import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.business.core.CallYaCache;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.business.model.config.Campaign;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BalanceServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BookedPackagesServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.QuickCheckServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.pac.Pac;
import com.ixvoza.vis.meincallya.business.model.service.pac.PacInfo;
import com.ixvoza.vis.meincallya.business.service.home.HomePackageFilterService;
import com.ixvoza.vis.meincallya.business.service.home.HundredMbService;
import com.ixvoza.vis.meincallya.business.service.home.QuickCheckPackageFilterService;
import com.ixvoza.vis.meincallya.business.service.pac.PacService;
import com.ixvoza.vis.meincallya.constant.BusinessConstants;
import com.ixvoza.vis.meincallya.view.adapter.quickcheck.SeparatedListAdapter;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.AufladenBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.home.HomeBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.quickcheck.QuickCheckBaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.portal.PortalServer;

/**
 * Home, the 100 MB campaign, quick check and the PAC notice, run from the launcher against the
 * stand-in portal. The mobile network logs in 01721234567; the other numbers (seed.json) log in
 * through the login popup on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * JUnit builds a fresh instance per test, so each test drives its own runner with no
     * activities yet.
     */
    private final AppRunner app = new AppRunner();
    private Context context;

    @Before
    public void setUp() {
        PortalServer.start();
        context = RuntimeEnvironment.getApplication();
        new SharedPreferencesManager(context).saveBoolean("net_perform_learned", true);
        // The cache and the failed-request list are singletons; clearing them keeps an earlier
        // test's user or queued request out of this one.
        CallYaCache.getInstance().clearCache();
        RequestManager.getInstance().getFailedRequests().clear();
    }

    @Test
    public void homeShowsBalanceBonusPackagesAndPacAndAsksForRatingAfterTheConfiguredStarts() {
        // There is no login step here: the launch alone reaches home, and the 12,50 € balance
        // marks it as loaded.
        app.launch();
        app.await("home", () -> shows("12,50 €"));
        assertTrue(shows("2,00 €"));
        assertTrue(shows("Datenpakete"));
        assertTrue(shows(context.getString(R.string.pac_voucher_aufladen)));
        String rating = context.getString(R.string.rating_dialog_title);
        // Each pass asserts that the rating dialog is absent, then refreshes home; it must show
        // only after RATING_POPUP_INTERVAL refreshes, e.g. after the third if the interval were 3.
        for (int load = 1; load <= BusinessConstants.RATING_POPUP_INTERVAL; load++) {
            assertFalse(dialogShows(rating));
            refreshHome();
        }
        assertTrue(dialogShows(rating));
    }

    @Test
    public void userWithNoPackagesSeesTheNoPackagesTextOnHomeAndQuickCheck() {
        app.login("01739990003", "leer");
        assertTrue(shows(context.getString(R.string.home_no_packages)));
        // Quick check reached with an empty cache (as after logout) fetches the user by itself.
        CallYaCache.getInstance().clearCache();
        openSection(1);
        // Waits for the no-packages view itself to become visible, not just for it to exist.
        app.await("quick check", () -> view(R.id.no_packages_textview) != null
                && view(R.id.no_packages_textview).getVisibility() == View.VISIBLE);
    }

    @Test
    public void homeShowsTheEarliestExpiryOfTheBonusAccounts() {
        app.login("01739990005", "bonus");
        app.await("bonus", () -> shows("6,00 €"));
        // The expected date comes from this machine's clock, five days ahead, in the dd.MM.yyyy
        // form the screen uses.
        String inFiveDays = LocalDate.now().plusDays(5).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertEquals(context.getString(R.string.home_bonus_date, inFiveDays),
                ((TextView) view(R.id.home_bonus_date)).getText().toString());
    }

    @Test
    public void campaignIsShownBookedAndNoLongerOffered() {
        app.login("01739990002", "kampagne");
        // The title comes from the loaded configuration, so the test holds whatever text it has.
        String title = CallYaConfig.getInstance().getCampaign().getTitle();
        app.await("campaign", () -> dialogShows(title));
        shownDialog(title).findViewById(R.id.campaign_book_button).performClick();
        app.await("booked", () -> dialogShows(context.getString(R.string.dialog_body_success_campain)));
        // Dismissing every shown dialog keeps the booking dialogs from answering the final check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        refreshHome();
        app.run(1000);
        // After a refresh and a second of app time, the campaign is not offered again.
        assertFalse(dialogShows(title));
    }

    @Test
    public void quickCheckListsUsageAndItsSwitchHidesAPackageFromHomeAcrossRestarts() {
        app.login("01739990004", "reise");
        // Both of the user's packages show in home's carousel before the switch.
        assertEquals(2, homePackages());
        SeparatedListAdapter sections = openQuickCheck();
        assertEquals(Arrays.asList(context.getString(R.string.quickcheck_national_header),
                context.getString(R.string.quickcheck_ausland_header)), new ArrayList<>(sections.sections.keySet()));
        assertEquals("Datenpakete", ((CallYaPackage) sections.getItem(1)).getTitle());
        CallYaPackage eu = (CallYaPackage) sections.getItem(3);
        assertEquals("EU-Pakete", eu.getTitle());
        assertTrue(eu.isRoaming() && eu.isShowInHome());
        ListView list = (ListView) view(R.id.quickcheck_listview);
        // getView builds the EU row with the list as its parent; clicking its switch clears
        // isShowInHome on the same package object the adapter holds.
        sections.getView(3, null, list).findViewById(R.id.package_change_state_layout).performClick();
        assertFalse(eu.isShowInHome());
        // Back to quick check from another section: its PAC notice still reads the cached packages.
        openSection(2);
        openQuickCheck();
        app.await("pac", () -> shows(context.getString(R.string.pac_tarif_about_to_expire)));

        // A restart begins a new process: the cache is gone, the preferences stay.
        CallYaCache.getInstance().clearCache();
        app.launch();
        app.await("home", () -> shows("Datenpakete"));
        // One page instead of two: the EU package stays hidden after the cache is emptied and the
        // app is launched again.
        assertEquals(1, homePackages());
    }

    @Test
    public void pacShowsNeededCreditAndLastTopUpMethodAndOpensTopUp() {
        app.login("01739990001", "bald");
        app.await("pac", () -> shows(context.getString(R.string.pac_tarif_about_to_expire)));
        // pac_credit_status with 15 formats the needed credit into the text the notice must show.
        assertTrue(shows(context.getString(R.string.pac_credit_status, 15)));
        assertTrue(shows(context.getString(R.string.pac_voucher_aufladen)));

        openSection(2);
        // Waits until the direct top-up button is enabled, not just present, before clicking it.
        app.await("top-up", () -> view(R.id.aufladen_direct_button) != null && view(R.id.aufladen_direct_button).isEnabled());
        view(R.id.aufladen_direct_button).performClick();
        // Picks the first item of the latest choice dialog, which leads to the 15 € direct-debit
        // confirmation awaited next.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        app.await("confirmation", () -> dialogShows("Möchtest du dein Guthaben jetzt um 15 € per Lastschrift aufladen?"));
        shownDialog("Möchtest du dein Guthaben jetzt um 15 € per Lastschrift aufladen?").findViewById(R.id.dialog_ok_button).performClick();
        app.await("topped up", () -> dialogShows(context.getString(R.string.dialog_success_title)));
        // Dismisses the success dialog and any others, so home's later checks see no dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }

        openSection(0);
        app.await("pac", () -> shows(context.getString(R.string.pac_direct_aufladen)));
        // After the top-up, the notice offers direct top-up and no longer shows the missing
        // credit.
        assertFalse(shows(context.getString(R.string.pac_credit_status, 15)));
        view(R.id.direct_aufladen_button).performClick();
        // The notice's button must lead to a visible top-up fragment.
        app.await("top-up section", () -> fragment(AufladenBaseFragment.class) != null);
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void homeShowsOptionsMarkedForHomeAndQuickCheckSplitsNationalFromRoaming() {
        // Four options, one per package type; roaming and listedOnce are taken off home, and
        // pack() leaves the others marked for home and quick check.
        CallYaPackage tariff = pack(true, false, CallYaPackage.PackageType.Package);
        CallYaPackage national = pack(false, false, CallYaPackage.PackageType.AggregatedSubCategory);
        CallYaPackage roaming = pack(false, true, CallYaPackage.PackageType.AggregatedSubCategoryNotice);
        CallYaPackage listedOnce = pack(false, false, CallYaPackage.PackageType.NotShownPackage);
        roaming.setShowInHome(false);
        listedOnce.setShowInHome(false);
        BookedPackagesServiceModel booked = new BookedPackagesServiceModel(new PacInfo(),
                new ArrayList<>(Arrays.asList(tariff, national, roaming, listedOnce)));
        List<List<CallYaPackage>> home = new ArrayList<>();
        // The list is read right after startService, so this service calls onSuccess before it
        // returns.
        new HomePackageFilterService(null) {
            @Override
            public void onSuccess(ArrayList<CallYaPackage> response) {
                home.add(response);
            }
        }.startService(booked);
        // Only the national option reaches home: the tariff is left out although it is marked for
        // home, and the other two because they are unmarked.
        assertEquals(Arrays.asList(national), home.get(0));
        List<QuickCheckServiceModel> quickCheck = new ArrayList<>();
        new QuickCheckPackageFilterService(null) {
            @Override
            public void onSuccess(QuickCheckServiceModel response) {
                quickCheck.add(response);
            }
        }.startService(booked);
        assertEquals(tariff, quickCheck.get(0).getTarifPlan());
        assertEquals(Arrays.asList(national), quickCheck.get(0).getNationalPackages());
        // Quick check splits the same list into tariff, national and roaming; the NotShownPackage
        // option appears in neither list.
        assertEquals(Arrays.asList(roaming), quickCheck.get(0).getRoamingPackages());
    }

    @Test
    public void pacShowsExpiryOnlyWhenCreditIsMissingAndRedOnceExpired() {
        // With a 12 € balance, totals of 20 € and 30 € give credit values of 15 and 25; only the
        // case with expired options shows the red icon.
        Pac expired = pac(Pac.ValidityStatus.valid, Pac.ValidityStatus.expired, 20, "HomeBaseFragment");
        assertTrue(expired.isShowExpirationSegment() && expired.isShowExpiredIcon());
        assertEquals(15, expired.getCreditValue(), 0);
        Pac soon = pac(Pac.ValidityStatus.aboutToExpire, Pac.ValidityStatus.valid, 30, "HomeBaseFragment");
        assertTrue(soon.isShowExpirationSegment() && !soon.isShowExpiredIcon());
        assertEquals(25, soon.getCreditValue(), 0);
        Pac covered = pac(Pac.ValidityStatus.aboutToExpire, Pac.ValidityStatus.valid, 9.99, "HomeBaseFragment");
        // A 9.99 € total is below the 12 € balance, and no expiration segment shows.
        assertFalse(covered.isShowExpirationSegment());
        assertEquals(Pac.LastMethodUsed.voucherAufladen, covered.getLastMethodUsed());
        Pac quickCheck = pac(Pac.ValidityStatus.aboutToExpire, Pac.ValidityStatus.valid, 9.99, "QuickCheckBaseFragment");
        // The same inputs give voucherAufladen on home but none on quick check, so the last method
        // depends on the screen named in the bundle.
        assertEquals(Pac.LastMethodUsed.none, quickCheck.getLastMethodUsed());
    }

    @Test
    public void campaignIsOfferedOnlyWhenBookableNotBookedNorRecentlyBookedAndOncePerSession() {
        // Gson parses this unquoted JSON leniently; the campaign is enabled for the code DATA100.
        CallYaConfig.setConfig(new Gson().fromJson(
                "{hundredmbCampaign: {enabled: true, tarifSoc: DATA100, time: 86400}}", CallYaConfig.class));
        // Both forced cases yield nothing: DATA100 is not bookable, and then it is already booked.
        // When bookable and not booked, it is offered once and then not again. A booking time
        // saved as now blocks it even when forced.
        assertEquals(null, campaign("DATA500", "DATA2GB", true));
        assertEquals(null, campaign("DATA100", "DATA2GB", true));
        assertTrue(campaign("DATA500", "DATA100", false) != null);
        assertEquals(null, campaign("DATA500", "DATA100", false));
        new SharedPreferencesManager(context).saveString("HUNDREDMB_BOOKING_TIME", String.valueOf(System.currentTimeMillis()));
        assertEquals(null, campaign("DATA500", "DATA100", true));
    }

    private static CallYaPackage pack(boolean tariff, boolean roaming, CallYaPackage.PackageType type) {
        CallYaPackage pack = new CallYaPackage();
        pack.setIsTariff(tariff);
        pack.setIsRoaming(roaming);
        pack.setPackageType(type);
        // Every helper package starts marked for home and quick check; tests unmark them as
        // needed.
        pack.setShowInHome(true);
        pack.setShowInQuickCheck(true);
        return pack;
    }

    /** The PAC for a balance of 12 € and the given states and total price. */
    private static Pac pac(Pac.ValidityStatus tariff, Pac.ValidityStatus options, double total, String screen) {
        // Builds the bundle PacService reads: the balance, the booked options with their PAC info,
        // and the screen name under pac_screen.
        PacInfo info = new PacInfo();
        info.setTariffValidityStatus(tariff);
        info.setTariffOptionsValidityStatus(options);
        info.setTotal(total);
        BalanceServiceModel balance = new BalanceServiceModel();
        balance.setBalanceAmount(12);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pac_balance", balance);
        bundle.putSerializable("pac_booked_option", new BookedPackagesServiceModel(info, new ArrayList<>()));
        bundle.putString("pac_screen", screen);
        List<Pac> pac = new ArrayList<>();
        new PacService(null) {
            @Override
            public void onSuccess(Pac response) {
                pac.add(response);
            }
        }.startService(bundle);
        // get(0) assumes the service called onSuccess during startService.
        return pac.get(0);
    }

    /** The campaign offered to a user with one booked and one bookable option, or null. */
    private static Campaign campaign(String booked, String bookable, boolean force) {
        // The codes are spliced in unquoted, which the lenient Gson reader accepts as strings.
        LoggedUser user = new Gson().fromJson("{tariffOptionsInfo: {bookedTariffOptionsInCategories: [{subCategories: [{services: [{kiasCode: "
                + booked + "}]}]}], bookableTariffOptionsInCategories: [{subCategories: [{services: [{kiasCode: " + bookable + "}]}]}]}}", LoggedUser.class);
        List<Campaign> offered = new ArrayList<>();
        new HundredMbService(null, force) {
            @Override
            public void onSuccess(Campaign response) {
                offered.add(response);
            }
        }.startService(user);
        // No onSuccess call means no campaign, returned as null.
        return offered.isEmpty() ? null : offered.get(0);
    }

    // ---- helpers ----

    private void refreshHome() {
        // Calls onRefresh directly instead of swiping, checks that the spinner started, and waits
        // until it stops as the sign that the reload has ended.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.home_refresh_layout);
        fragment(HomeBaseFragment.class).onRefresh();
        assertTrue(swipe.isRefreshing());
        app.await("refresh", () -> !swipe.isRefreshing());
    }

    /** The number of pages in home's packages carousel. */
    private int homePackages() {
        return ((ViewPager) view(R.id.home_packages_view_pager)).getAdapter().getCount();
    }

    private SeparatedListAdapter openQuickCheck() {
        openSection(1);
        app.await("quick check", () -> shows(context.getString(R.string.quickcheck_national_header)));
        ListView list = (ListView) view(R.id.quickcheck_listview);
        // A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter, so the
        // section adapter is unwrapped.
        return (SeparatedListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private void openSection(int position) {
        ViewGroup items = (ViewGroup) view(R.id.navigation_drawer_items);
        // Taps the drawer row without opening the drawer, unlike AppRunner.select, then gives the
        // section 500 ms of app time.
        items.getChildAt(position).performClick();
        app.run(500);
    }

    private View view(int id) {
        // Looks only in the activity in front and expects one to be open.
        return app.current().findViewById(id);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        List<Fragment> fragments = ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // Fragments that are not visible are skipped, so only a shown one counts.
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private boolean shows(String text) {
        Activity current = app.current();
        // Matches the whole texts of visible TextViews exactly, not substrings.
        return current != null && AppRunner.texts(current.getWindow().getDecorView()).contains(text);
    }

    private static View shownDialog(String text) {
        // Searches every dialog shown so far, but takes only one that is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppRunner.texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog.getWindow().getDecorView();
            }
        }
        return null;
    }

    private static boolean dialogShows(String text) {
        return shownDialog(text) != null;
    }
}
