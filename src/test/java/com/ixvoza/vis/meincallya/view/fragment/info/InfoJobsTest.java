/*
 * Runs the info, help and NetPerform screens from the home activity through AppRunner, checking
 * what each screen shows and what it changes in preferences, the cache, cookies, analytics logs
 * and the measurement service. Most tests select a drawer section and then call open(), which taps
 * a menu cell and returns whatever activity is current after 1.5 s of app time. Results are read
 * from views, from ShadowLog entries under the Analytics tag, and from ROContext's service state.
 * tearDown clears the system property that makes the portal unavailable, dismisses the popup and
 * stops a running measurement service, because all three outlive a single test. Helpers report
 * Wi-Fi through the shadow ConnectivityManager, read the cache's private LruCache by reflection
 * and store per-app traffic in Monitor's data store.
 */
package com.ixvoza.vis.meincallya.view.fragment.info;

import static com.ixvoza.vis.meincallya.AppRunner.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.util.LruCache;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.AppRunner;
import com.ixvoza.vis.meincallya.BuildConfig;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.core.CallYaCache;
import com.ixvoza.vis.meincallya.constant.WebViewsConstants;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.core.ServiceListener;
import com.ixvoza.vis.meincallya.view.fragment.netperform.NetPerformTermsBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.netperform.NetPerformUsageBaseFragment;
import com.ixvoza.vis.meincallya.view.popuplayout.LoginLayout;
import com.tm.corelib.ROContext;
import com.tm.monitoring.Monitor;
import com.tm.tethering.AppTrafficEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubs.portal.PortalServer;

/**
 * Info (drawer section 9), help (section 7) and the NetPerform screens, started as the host starts
 * the app: impressum and terms of use, the data usage switches, logout, the help page, and the
 * NetPerform terms and usage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InfoJobsTest {

    private final AppRunner app = new AppRunner();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServers() {
        PortalServer.start();
    }

    @After
    public void tearDown() {
        // System properties last as long as the JVM, so without this a later test would still run
        // against a failing portal.
        System.clearProperty("stubs.portal.unavailable");
        CallYaFragment.dismissPopup();
        // Stops a service a test left running, then gives it 100 ms of app time to take effect.
        if (ROContext.isServiceRunning()) {
            ROContext.stopService();
            app.run(100);
        }
    }

    // The impressum with the app's version, and the terms of use from the portal.
    @Test
    public void impressumAndTermsOfUseShowTheirTexts() {
        Activity home = app.startHome();
        app.select(home, 9);
        // AppRunner.texts collects the texts under the view; joining them lets the start and the
        // end of the page be checked across several views.
        String impressum = String.join(" ", AppRunner.texts(open(home, R.id.info_main_impressum_clickcell)
                .findViewById(R.id.info_impressum_textview)));
        assertTrue(impressum, impressum.startsWith("Impressum"));
        // The version comes from BuildConfig, so the check holds for any build.
        assertTrue(impressum, impressum.endsWith("Version " + BuildConfig.VERSION_NAME));

        // Finishing the impressum returns to home, whose info menu is still shown for the next
        // tap.
        app.current().finish();
        app.run(500);
        String terms = String.join(" ", AppRunner.texts(open(home, R.id.info_main_termsofuse_clickcell)
                .findViewById(R.id.info_termsofuse_textview)));
        assertTrue(terms, terms.startsWith("Nutzungsbedingungen\n\nDie App zeigt Dein Guthaben"));
        assertTrue(terms, terms.contains("Verwendete Bibliotheken"));
    }

    // The analytics switch is kept, and TrackingHelper reports only while it is on; the
    // switch's event is sent before the value is saved, so only the switch-off event goes out.
    @Test
    public void analyticsSwitchIsKeptAndHonouredByTracking() {
        Activity home = app.startHome();
        app.select(home, 9);
        Activity settings = open(home, R.id.info_main_data_usage_clickcell);
        CompoundButton analytics = (CompoundButton) settings.findViewById(R.id.preferences_omniture_togglebutton);
        // Tracking starts off, and nothing has been logged under Analytics yet.
        assertFalse(analytics.isChecked());
        assertEquals(0, ShadowLog.getLogsForTag("Analytics").size());

        analytics.performClick();
        assertTrue(new SharedPreferencesManager(context).getBoolean("analytics_enabled"));
        assertEquals("sent before the value is saved", 0, ShadowLog.getLogsForTag("Analytics").size());
        settings.finish();
        app.run(500);
        settings = open(home, R.id.info_main_data_usage_clickcell);
        // With tracking on, reopening the settings screen logs a state report.
        assertTrue(lastReport(), lastReport().contains("state APP:meinCallYa:"));
        analytics = (CompoundButton) settings.findViewById(R.id.preferences_omniture_togglebutton);
        assertTrue(analytics.isChecked());

        analytics.performClick();
        assertFalse(new SharedPreferencesManager(context).getBoolean("analytics_enabled"));
        assertTrue(lastReport().contains("action APP:meinCallYa:info:nutzungsdaten:disabled"));
        // The count after switching off has to stay the same while another screen opens, which
        // shows that tracking no longer reports.
        int reports = ShadowLog.getLogsForTag("Analytics").size();
        settings.finish();
        app.run(500);
        open(home, R.id.info_main_impressum_clickcell);
        assertEquals(reports, ShadowLog.getLogsForTag("Analytics").size());
    }

    // The NetPerform switch starts and stops the measurement service; the terms open from
    // there without the accept and reject buttons.
    @Test
    public void netPerformSwitchStartsAndStopsTheMeasurementAndOpensTheTerms() {
        Activity home = app.startHome();
        app.select(home, 9);
        Activity settings = open(home, R.id.info_main_data_usage_clickcell);
        CompoundButton netPerform = (CompoundButton) settings.findViewById(R.id.preferences_net_perform_togglebutton);
        assertFalse(netPerform.isChecked());

        netPerform.performClick();
        // Each click gets 500 ms so that the service has started or stopped before the check.
        app.run(500);
        assertTrue(ROContext.isServiceRunning());
        assertTrue(netPerform.isChecked());
        netPerform.performClick();
        app.run(500);
        assertFalse(ROContext.isServiceRunning());
        assertFalse(netPerform.isChecked());

        settings.findViewById(R.id.btn_terms).performClick();
        app.run(1000);
        Activity terms = app.current();
        assertNotNull(fragment(terms, NetPerformTermsBaseFragment.class));
        // Opened from the settings screen, the terms hide layout_confirm and carry the settings
        // title.
        assertEquals(View.GONE, terms.findViewById(R.id.layout_confirm).getVisibility());
        assertEquals(context.getString(R.string.settings), title(terms));
    }

    // The switch follows the service through ServiceListener when another screen starts or stops
    // it, and the closed screen no longer listens.
    @Test
    public void netPerformSwitchFollowsTheServiceState() {
        Activity home = app.startHome();
        app.select(home, 9);
        Activity settings = open(home, R.id.info_main_data_usage_clickcell);
        CompoundButton netPerform = (CompoundButton) settings.findViewById(R.id.preferences_net_perform_togglebutton);
        // Counted while the settings screen is open, so the count includes that screen's own
        // observer; closing it has to remove exactly one.
        int observers = ServiceListener.getInstance().countObservers();
        // The service is started directly, not through the switch, so only the listener can move
        // the switch.
        ROContext.startService();
        app.run(500);
        assertTrue(netPerform.isChecked());
        ROContext.stopService();
        app.run(500);
        assertFalse(netPerform.isChecked());
        assertFalse(ROContext.isServiceRunning());

        settings.finish();
        app.run(500);
        assertEquals(observers - 1, ServiceListener.getInstance().countObservers());
    }

    // On Wi-Fi the portal ends the session, the app clears cookies, preferences and cache,
    // and home is opened again and asks for a login.
    @Test
    public void logoutOnWifiClearsTheSessionAndHomeAsksForLogin() throws Exception {
        Activity home = app.startHome();
        SharedPreferencesManager preferences = new SharedPreferencesManager(context);
        // Two preferences are stored so the logout can be seen to remove them.
        preferences.saveString("last_method_used", "voucher");
        preferences.saveString("HiddenPackagesHome", "[]");
        // Snapshot of the cache before logout; it has to be non-empty, otherwise the identity
        // checks below would prove nothing.
        Map<Object, Object> cached = cache();
        assertFalse(cached.isEmpty());
        // The logout button is enabled only on Wi-Fi, as failedLogoutClearsNothing checks.
        wifi(true);
        app.select(home, 9);
        Activity logout = open(home, R.id.info_main_logout_clickcell);
        View button = logout.findViewById(R.id.info_logout_button);
        assertTrue(button.isEnabled());

        button.performClick();
        // Three seconds of app time for the logout request and the clean-up that follows it.
        app.run(3000);
        assertTrue(logout.isFinishing());
        assertTrue(CallYaApplication.getApplicationInstance().getCallYaCookieStore().getCookies().isEmpty());
        for (String key : new String[]{"last_method_used", "HiddenPackagesHome", "VFMobileSession"}) {
            assertFalse(key, preferences.contains(key));
        }
        for (Map.Entry<Object, Object> entry : cached.entrySet()) {
            // Compared by identity: a removed key yields null and a reloaded entry is a new
            // object, and both differ from the old value.
            assertTrue(entry.getValue() != cache().get(entry.getKey()));
        }
        Activity newHome = app.current();
        assertTrue(newHome instanceof HomeBaseActivity && newHome != home);
        // The new home shows the login layout in the popup.
        assertTrue(AppRunner.popup().getContentView() instanceof LoginLayout);
    }

    // Off Wi-Fi the button is disabled; a failed request clears nothing.
    @Test
    public void failedLogoutClearsNothing() throws Exception {
        Activity home = app.startHome();
        app.select(home, 9);
        Activity logout = open(home, R.id.info_main_logout_clickcell);
        View button = logout.findViewById(R.id.info_logout_button);
        // No Wi-Fi has been reported yet in this test, so the button starts disabled.
        assertFalse(button.isEnabled());
        wifi(true);
        assertTrue(button.isEnabled());

        Map<Object, Object> cached = cache();
        // The logout request fails while this property is set; tearDown clears it again.
        System.setProperty("stubs.portal.unavailable", "true");
        button.performClick();
        app.run(3000);
        assertFalse(logout.isFinishing());
        assertFalse(CallYaApplication.getApplicationInstance().getCallYaCookieStore().getCookies().isEmpty());
        assertTrue(new SharedPreferencesManager(context).contains("VFMobileSession"));
        // The snapshots are equal and the first one was not empty, so the check cannot pass
        // trivially.
        assertEquals(cached, cache());
        assertFalse(cached.isEmpty());
    }

    // The help section loads its page in the web view and shows it once loaded.
    @Test
    public void helpShowsItsPageInTheWebView() {
        Activity home = app.startHome();
        app.select(home, 7);
        WebView web = (WebView) home.findViewById(R.id.viswebview_webview);
        assertEquals(WebViewsConstants.URL_HELP_AND_SUPPORT, shadowOf(web).getLastLoadedUrl());
        assertEquals(context.getString(R.string.title_help_support), title(home));
        // The host's web view loads nothing here; it reports the finished page as a device does.
        shadowOf(web).getWebViewClient().onPageFinished(web, WebViewsConstants.URL_HELP_AND_SUPPORT);
        app.run(500);
        // The web view counts as shown once the finished page has been reported.
        assertTrue(web.isShown());
    }

    // From quick check, the terms first; accepting starts the measurement and opens the
    // usage, which lists the apps by mobile data; later the usage opens directly.
    @Test
    public void quickCheckOpensTheTermsThenTheUsageOfTheTopApps() throws Exception {
        Activity home = app.startHome();
        // Stored before section 1 is selected, so the usage screen finds today's traffic for two
        // apps.
        storedAppTraffic();
        app.select(home, 1);
        home.findViewById(R.id.data_usage_clickcell).performClick();
        app.run(1000);
        Activity terms = app.current();
        assertNotNull(fragment(terms, NetPerformTermsBaseFragment.class));
        // On first use the terms open with the NetPerform title instead of the settings title.
        assertEquals(context.getString(R.string.netperform), title(terms));

        terms.findViewById(R.id.btn_accept).performClick();
        app.run(1000);
        assertTrue(ROContext.isServiceRunning());
        // Accepting finishes the terms screen and opens the usage screen.
        assertTrue(terms.isFinishing());
        ListView list = (ListView) app.current().findViewById(R.id.listview_usage);
        assertTrue(list.isShown());
        List<String> rows = AppRunner.texts(list);
        // Video 300 KiB against mail 100 KiB received gives 75% and 25%; with the 1 KiB sent each
        // counted it is 301/402 and 101/402, which also round to 75% and 25%. The larger share is
        // listed first.
        assertEquals(Arrays.asList("com.example.video", "75%", "com.example.mail", "25%"), rows.subList(0, 4));

        app.current().finish();
        app.run(500);
        // Once the terms are accepted, the same cell opens the usage screen directly.
        home.findViewById(R.id.data_usage_clickcell).performClick();
        app.run(1000);
        assertNotNull(fragment(app.current(), NetPerformUsageBaseFragment.class));
    }

    // Without the service the usage screen ends its loading on the empty state.
    @Test
    public void usageWithoutTheServiceShowsTheEmptyState() {
        Activity home = app.startHome();
        // The fragment object is passed in the extra named fragment; no measurement service runs
        // in this test.
        home.startActivity(new Intent(home, PhoneBaseActivity.class).putExtra("fragment", new NetPerformUsageBaseFragment()));
        app.run(1000);
        Activity usage = app.current();
        assertEquals(View.VISIBLE, usage.findViewById(R.id.main_content).getVisibility());
        // Without measurement data the loading ends with emptyView shown.
        assertTrue(usage.findViewById(R.id.emptyView).isShown());
        assertEquals(context.getString(R.string.netperform), title(usage));
    }

    /** Taps a cell of the info menu and returns the screen it opens. */
    private Activity open(Activity home, int cell) {
        home.findViewById(cell).performClick();
        // 1.5 s of app time for the new screen to start; if nothing opened, the returned activity
        // is still home.
        app.run(1500);
        return app.current();
    }

    private static String lastReport() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Analytics");
        // Returns an empty string when nothing is logged, so the callers' contains checks fail
        // plainly instead of throwing.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    private static String title(Activity activity) {
        // Reads the custom title view of the action bar, not the activity's title.
        return ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString();
    }

    private void wifi(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as the active network, connected or disconnected according to the flag.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
        // Sent as a sticky broadcast, so receivers registered now and ones registered later both
        // get the latest state.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Gives receivers 200 ms of app time to react, for example by enabling the logout button.
        app.run(200);
    }

    /** The entries of the app's cache. */
    private static Map<Object, Object> cache() throws Exception {
        // The cache keeps its LruCache in a private field, read here through reflection.
        Field field = CallYaCache.class.getDeclaredField("lruCache");
        field.setAccessible(true);
        // snapshot() returns a copy of the entries, so later changes to the cache leave the
        // returned map as it was.
        return ((LruCache<Object, Object>) field.get(CallYaCache.getInstance())).snapshot();
    }

    /** Per-app traffic of today as the library stored it on an earlier run. */
    private static void storedAppTraffic() {
        List<AppTrafficEntry> stored = new ArrayList<>();
        // Each row is an app name and its received amount: 100 × 1024 for mail, 300 × 1024 for
        // video.
        for (Object[] row : new Object[][]{{"com.example.mail", 100 * 1024L}, {"com.example.video", 300 * 1024L}}) {
            AppTrafficEntry entry = new AppTrafficEntry();
            // Today's day of the year, so the entries count as today's traffic.
            entry.day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            entry.app = (String) row[0];
            entry.rx = (Long) row[1];
            // Both apps get the same 1024 sent, so they differ only in what they received.
            entry.tx = 1024;
            stored.add(entry);
        }
        // Written straight into the library's data store, as if it had been recorded on an earlier
        // run.
        Monitor.getDataStore().insertAppTraffic(stored);
    }
}
