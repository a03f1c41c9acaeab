/*
 * Drives the app through AppRunner and advances its clock with run, then checks which activity,
 * fragment, popup or dialog results. Each test starts PortalServer first. A test changes the
 * config through the system properties stubs.portal.configFile and stubs.portal.unavailable.
 * tearDown clears both, closes any popup and stops a running measurement service, so each test
 * starts clean. The preference net_perform_learned picks the route after the splash: unset leads
 * to the terms screen, set leads straight to home. Drawer checks compare the container fragment
 * and the action-bar title against two parallel tables indexed by drawer position.
 */
package com.ixvoza.vis.meincallya.view.core;

import static com.ixvoza.vis.meincallya.AppRunner.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.AppRunner;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaErrorType;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.activity.SplashBaseActivity;
import com.ixvoza.vis.meincallya.view.fragment.angebot.AngeboteBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.AufladenBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.helpandsupport.HelpAndSupportFragment;
import com.ixvoza.vis.meincallya.view.fragment.home.HomeBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.info.InfoMainBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.netperform.NetPerformTermsBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.quickcheck.QuickCheckBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.shopfinder.ShopFinderMapBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.tariff.TariffBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.toppings.ToppingsMainBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.transfer.TransferLandingBaseFragment;
import com.ixvoza.vis.meincallya.view.popuplayout.ErrorLayout;
import com.ixvoza.vis.meincallya.view.popuplayout.LoginLayout;
import com.ixvoza.vis.meincallya.view.popuplayout.MeinVodafoneLayout;
import com.tm.corelib.ROContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import stubs.portal.PortalServer;

/**
 * The app's start and frame, each test started as the host starts the app: splash and config,
 * the NetPerform terms, home with its drawer and Back, and the popups of CallYaPresenter.handleError.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Fragment class shown in the container for each drawer position, indexed by row. TITLES holds
     * the matching title at the same index, so both arrays must keep the same length and order.
     */
    private static final Class<?>[] SECTIONS = {HomeBaseFragment.class, QuickCheckBaseFragment.class,
            AufladenBaseFragment.class, TransferLandingBaseFragment.class, TariffBaseFragment.class,
            AngeboteBaseFragment.class, ToppingsMainBaseFragment.class, HelpAndSupportFragment.class,
            ShopFinderMapBaseFragment.class, InfoMainBaseFragment.class};
    /**
     * Action-bar title per drawer position, parallel to SECTIONS; position 0 (home) shows the app
     * name.
     */
    private static final int[] TITLES = {R.string.app_name, R.string.title_quick_check, R.string.title_aufladen,
            R.string.title_transfer, R.string.title_tarif, R.string.title_callya_angebot, R.string.title_toppings,
            R.string.title_help_support, R.string.title_shop_finder, R.string.title_info};

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh runner with its own
     * activity list and clock.
     */
    private final AppRunner app = new AppRunner();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServers() {
        // Runs before every launch, since the start path reads its config and session from this
        // server while app.run advances.
        PortalServer.start();
    }

    @After
    public void tearDown() {
        // The stub server reads both properties. Clearing them keeps one test's published config
        // or outage from reaching the next test.
        System.clearProperty("stubs.portal.configFile");
        System.clearProperty("stubs.portal.unavailable");
        CallYaFragment.dismissPopup();
        // Only a test that accepted the terms leaves the service running. Running 100 ms after
        // stopping lets the stop settle before the next test checks isServiceRunning.
        if (ROContext.isServiceRunning()) {
            ROContext.stopService();
            app.run(100);
        }
    }

    // First start shows the terms; accept starts the measurement and opens home.
    @Test
    public void firstStartShowsTermsAndAcceptStartsMeasurementAndOpensHome() {
        // launch returns the first activity, which must be the splash.
        Activity splash = app.launch();
        assertTrue(splash instanceof SplashBaseActivity);
        // 5000 ms covers the splash and its config load; after that the splash has handed over to
        // the next screen.
        app.run(5000);
        Activity terms = app.current();
        assertTrue(terms instanceof PhoneBaseActivity);
        assertTrue(splash.isFinishing());
        assertNotNull(fragment(terms, NetPerformTermsBaseFragment.class));
        // The flag is already set while the terms are showing, so a later start skips them whether
        // or not a button was pressed.
        assertTrue(new SharedPreferencesManager(context).getBoolean("net_perform_learned"));

        // Accept both starts the measurement service and finishes the terms screen, which leads to
        // home; both are checked after 1000 ms.
        terms.findViewById(R.id.btn_accept).performClick();
        app.run(1000);
        assertTrue(ROContext.isServiceRunning());
        assertTrue(terms.isFinishing());
        assertTrue(app.current() instanceof HomeBaseActivity);
    }

    @Test
    public void rejectingTheTermsOpensHomeWithoutMeasurement() {
        app.launch();
        app.run(5000);
        Activity terms = app.current();
        terms.findViewById(R.id.btn_reject).performClick();
        app.run(1000);
        // Reject leaves the service stopped but still reaches home.
        assertFalse(ROContext.isServiceRunning());
        assertTrue(app.current() instanceof HomeBaseActivity);
    }

    // Later starts: home opens with section 0, which the drawer selects on setUp.
    @Test
    public void laterStartOpensHomeWithItsFirstSection() {
        // Setting the flag beforehand takes the path that skips the terms.
        learned();
        Activity splash = app.launch();
        app.run(5000);
        Activity home = app.current();
        assertTrue(home instanceof HomeBaseActivity);
        assertTrue(splash.isFinishing());
        // Two activities: the splash, finishing but still counted by the runner, and home. No
        // terms screen was opened in between.
        assertEquals(2, app.activities.size());
        assertSection(home, 0);
    }

    @Test
    public void blockingMaintenancePopupIsShownAndNothingNavigates() throws Exception {
        // A blocking maintenance entry with a store URL. The next test shows that the blocked flag
        // alone does not stop the start.
        publishConfig(config -> {
            config.getAsJsonObject("maintenancepopup").addProperty("blocked", true);
            config.getAsJsonObject("maintenancepopup").addProperty("androidStoreURL", "market://details?id=de.vodafone.meincallya");
        });
        Activity splash = app.launch();
        // 6000 ms is longer than the normal 5000, so the test shows the app stays on the splash
        // rather than merely running late.
        app.run(6000);
        // Only the splash exists and it is not finishing, so navigation stopped at the popup.
        assertEquals(1, app.activities.size());
        assertFalse(splash.isFinishing());
        assertTrue(AppRunner.popup().getContentView() instanceof MeinVodafoneLayout);
        assertTrue(AppRunner.texts(AppRunner.popup().getContentView()).contains("Wartung"));
    }

    @Test
    public void maintenancePopupWithoutStoreUrlDoesNotBlock() throws Exception {
        learned();
        // Without androidStoreURL the blocked flag has no effect and the start continues to home.
        publishConfig(config -> config.getAsJsonObject("maintenancepopup").addProperty("blocked", true));
        app.launch();
        app.run(5000);
        assertNull(AppRunner.popup());
        assertTrue(app.current() instanceof HomeBaseActivity);
    }

    @Test
    public void configFailureOpensHomeAfterTwoSeconds() {
        // Points the server at a file under target that the test never writes, so the config
        // request fails.
        System.setProperty("stubs.portal.configFile", new File("target/no-config.json").getAbsolutePath());
        Activity splash = app.launch();
        // At 1500 ms the splash is still alone. After 2500 ms more (4000 in total), home is open,
        // in line with the two-second fallback.
        app.run(1500);
        assertEquals(1, app.activities.size());
        app.run(2500);
        assertTrue(app.current() instanceof HomeBaseActivity);
        // The terms are skipped on this path, and the splash is finished as on the others.
        assertFalse(new SharedPreferencesManager(context).getBoolean("net_perform_learned"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void configHidesTheOfferAndToppingsSections() throws Exception {
        publishConfig(config -> {
            config.addProperty("showAngebot", false);
            config.addProperty("showToppings", false);
        });
        // startHome reaches home with the published config in effect.
        HomeBaseActivity home = (HomeBaseActivity) app.startHome();
        ViewGroup items = (ViewGroup) home.findViewById(R.id.navigation_drawer_items);
        // Drawer rows are children in position order: row 4 (tariff) stays visible, while rows 5
        // (offers) and 6 (toppings) are gone.
        assertEquals(View.VISIBLE, items.getChildAt(4).getVisibility());
        assertEquals(View.GONE, items.getChildAt(5).getVisibility());
        assertEquals(View.GONE, items.getChildAt(6).getVisibility());
    }

    // The drawer opens each of the ten sections with its title. The toppings entry opens
    // the main screen for the started number, which is registered.
    @Test
    public void drawerOpensEachSectionWithItsTitle() {
        HomeBaseActivity home = (HomeBaseActivity) app.startHome();
        // Position 0 comes last, so the loop also checks the return to home from another section.
        for (int position : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0}) {
            app.select(home, position);
            // Selecting a row closes the drawer as well as switching the section.
            assertFalse(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
            assertSection(home, position);
            // Clears any popup a section left open so it cannot cover the next row's click.
            CallYaFragment.dismissPopup();
        }
    }

    @Test
    public void backGoesToHomeThenLeaves() {
        HomeBaseActivity home = (HomeBaseActivity) app.startHome();
        app.select(home, 3);
        assertSection(home, 3);

        // The first Back from a non-home section returns to section 0 without finishing; 1500 ms
        // lets the switch complete.
        home.onBackPressed();
        app.run(1500);
        assertSection(home, 0);
        assertFalse(home.isFinishing());

        // A second Back on section 0 finishes the activity. It is checked without advancing the
        // clock, so the finish happens inside onBackPressed.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        HomeBaseActivity home = (HomeBaseActivity) app.startHome();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // 600 ms lets the drawer settle open so that onBackPressed sees it open.
        drawer.openDrawer(GravityCompat.START);
        app.run(600);
        home.onBackPressed();
        app.run(600);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
    }

    // Without a session on Wi-Fi the portal asks for a login: the login popup offers the
    // manual login there, and the mobile-network login once the device is off Wi-Fi.
    @Test
    public void loginPopupOffersManualLoginOnWifiAndMobileLoginOtherwise() {
        network(ConnectivityManager.TYPE_WIFI, true);
        learned();
        app.launch();
        // 7000 ms leaves time past the splash for the first portal request and the popup it leads
        // to.
        app.run(7000);
        View popup = AppRunner.popup().getContentView();
        assertTrue(popup instanceof LoginLayout);
        assertTrue(popup.findViewById(R.id.open_manual_login).isEnabled());
        // On Wi-Fi the mobile-network login button starts disabled.
        assertFalse(popup.findViewById(R.id.login_new_wifi_3g_button).isEnabled());

        // The sticky broadcast sent by network() is the only signal of the change. 200 ms lets the
        // popup react and enable the mobile login.
        network(ConnectivityManager.TYPE_MOBILE, true);
        app.run(200);
        assertTrue(popup.findViewById(R.id.login_new_wifi_3g_button).isEnabled());
    }

    @Test
    public void errorPopupRetriesTheFailedRequests() {
        // While this property is set the stub server refuses requests, so the start ends in the
        // error popup.
        System.setProperty("stubs.portal.unavailable", "true");
        learned();
        app.launch();
        app.run(7000);
        View popup = AppRunner.popup().getContentView();
        assertTrue(popup instanceof ErrorLayout);

        // Cleared before the retry so the repeated requests succeed; login_fallback_button serves
        // as the retry in the error layout.
        System.clearProperty("stubs.portal.unavailable");
        popup.findViewById(R.id.login_fallback_button).performClick();
        app.run(3000);
        assertNull(AppRunner.popup());
        HomeBaseFragment home = fragment(app.current(), HomeBaseFragment.class);
        // A visible main_content on the home fragment shows that the retried data reached the
        // screen.
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.main_content).getVisibility());
    }

    @Test
    public void redirectErrorShowsTheMeinVodafonePopup() {
        HomeBaseActivity home = (HomeBaseActivity) app.startHome();
        CallYaBaseError error = new CallYaBaseError();
        // With this error type, handleError shows the redirect popup instead of a dialog.
        error.setErrorType(CallYaErrorType.MienVodafone);
        fragment(home, HomeBaseFragment.class).presenter.handleError(error);
        app.run(1500);
        assertTrue(AppRunner.popup().getContentView() instanceof MeinVodafoneLayout);
    }

    @Test
    public void otherErrorsShowADialogWithTheirMessage() {
        HomeBaseActivity home = (HomeBaseActivity) app.startHome();
        CallYaBaseError error = new CallYaBaseError();
        // With no error type set, handleError shows a dialog with the status message and opens no
        // popup.
        error.setStatusMessage("Der Dienst ist nicht verfügbar.");
        fragment(home, HomeBaseFragment.class).presenter.handleError(error);
        app.run(500);
        assertNull(AppRunner.popup());
        assertTrue(AppRunner.texts(AppRunner.dialog().getWindow().getDecorView()).contains("Der Dienst ist nicht verfügbar."));
    }

    private void learned() {
        // Same key the start path reads; set to true, the terms screen is skipped.
        new SharedPreferencesManager(context).saveBoolean("net_perform_learned", true);
    }

    private void network(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds the active network: the given type, subtype 0, available, and connected or
        // disconnected as asked.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        shadowOf(manager).setActiveNetworkInfo(info);
        // As the system does, the change is announced by a sticky broadcast.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Publishes seed.json's config with the given changes on the config host. */
    private void publishConfig(Consumer<JsonObject> changes) throws Exception {
        // The seed path is relative to the working directory, so the test must run from the module
        // root.
        String seed = new String(Files.readAllBytes(new File("stubs/portal/seed.json").toPath()), StandardCharsets.UTF_8);
        JsonObject json = new JsonParser().parse(seed).getAsJsonObject().getAsJsonObject("config");
        // The caller's edits change the config object in place before it is written out.
        changes.accept(json);
        File file = new File("target/config-published.json");
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        // The property points the stub server at the edited copy; tearDown clears it.
        System.setProperty("stubs.portal.configFile", file.getAbsolutePath());
    }

    private void assertSection(Activity home, int position) {
        // The section is the fragment in R.id.container, compared by exact class, so a subclass
        // would fail the check.
        Fragment shown = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(SECTIONS[position], shown.getClass());
        // The title comes from the action bar's own TextView, not from the activity title.
        assertEquals(context.getString(TITLES[position]),
                ((TextView) home.findViewById(R.id.action_bar_title)).getText().toString());
    }
}
