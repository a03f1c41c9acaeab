/*
 * Drives the measurement library through the calls the app makes on ROContext: init with a config
 * asset, opt-in and opt-out, the permission check, and the boot and service broadcasts, plus
 * ConfigLoader's parsing rules. Robolectric's service controller creates and destroys TMService
 * where the OS would, and the counting listener records the start and end callbacks. Each test
 * resets the monitor and ROContext's static state, then calls initContext first. queuedRecord
 * reads the records the library would upload back from the monitor's data store.
 */
package com.tm.monitoring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Looper;

import com.tm.config.FeatureFlags;
import com.tm.corelib.ROContext;
import com.tm.corelib.ROContextListener;
import com.tm.data.prefs.LocalPreferences;
import com.tm.util.ChecksumUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;

/**
 * The measurement library's own start and stop, through ROContext as the app calls it. The OS
 * part (creating and destroying TMService) is played by Robolectric's service controller.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementLibraryTest {
    /**
     * The config asset each test loads; initContext reads it twice, once through ROContext and
     * once as text for the server rewrite.
     */
    private static final String CFG = "rocore_2015032401_netperform_lib_213_global.cfg";
    private Application app;
    /**
     * How often the listener's start and termination callbacks ran; tests check them right after
     * the controller creates or destroys TMService.
     */
    private int started, terminated;
    private final ROContextListener listener = new ROContextListener() {
        @Override
        public void onServiceStarted() {
            started++;
        }

        @Override
        public void onServiceTermniated() {
            terminated++;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Monitor.instance and ROContext's static currentState and startPending are set back to
        // null and 0 through reflection, so no test begins with the service state the one before
        // left.
        Monitor.instance = null;
        for (String name : new String[]{"currentState", "startPending"}) {
            Field field = ROContext.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
    }

    /**
     * As the app does it; then the upload servers are pointed at a closed local port, so every
     * record handed to the uploader lands in its queue, where the tests read it.
     */
    private ROContext initContext() throws Exception {
        ROContext context = new ROContext(app, CFG, listener);
        // init runs with the untouched config, so its own setup, including restarting a service
        // whose stored state is 1, happens before the monitor is replaced.
        context.init();
        // The \A delimiter matches only at the input's start, so next() returns the whole asset as
        // one string.
        String cfg = new java.util.Scanner(app.getAssets().open(CFG), "UTF-8").useDelimiter("\\A").next();
        // Every http or https scheme with a host of lowercase letters, digits and dots is
        // replaced; any path after the host is kept.
        Monitor.initialize(app, ConfigLoader.parse(CFG, cfg.replaceAll("https?://[a-z0-9.]+", "http://localhost:1")));
        return context;
    }

    private boolean tmServiceStarted() {
        // getNextStartedService removes the intent it returns, so each call checks one start
        // request and a later call only sees starts made after it.
        Intent intent = shadowOf(app).getNextStartedService();
        return intent != null && TMService.class.getName().equals(intent.getComponent().getClassName());
    }

    /** Waits for the uploader to queue a record and returns its text. */
    private static String queuedRecord() throws Exception {
        // Up to 20 s: the uploader runs on its own thread, slow on a loaded machine.
        for (int i = 0; i < 400; i++) {
            // Newest record first by id; its payload is stored encoded and goes through
            // ChecksumUtil.decode before the text is checked.
            Cursor cursor = Monitor.getDataStore().query("Records", new String[]{"payload"}, null, null, "id DESC");
            try {
                if (cursor.moveToFirst()) {
                    return ChecksumUtil.decode(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            // 400 polls 50 ms apart make the 20 s limit; fail ends the test if the table stays
            // empty.
            Thread.sleep(50);
        }
        fail("no record was queued");
        return null;
    }

    @Test
    public void initLoadsTheConfigAndRestartsAnOptedInService() throws Exception {
        initContext();
        // init alone loads the config and its feature flags, but with no stored service state it
        // requests no TMService start.
        assertEquals("config.netperform.example", ROContext.getUrlContentHost());
        assertTrue(FeatureFlags.isDataExportEnabled());
        assertFalse("not opted in: nothing starts", tmServiceStarted());

        // After state 1 is stored, the next init starts TMService by itself.
        LocalPreferences.setServiceState(1);
        initContext();
        assertTrue(tmServiceStarted());
    }

    @Test
    public void optInStartsTheServiceAndRecordsTheEvent() throws Exception {
        initContext();
        ROContext.startService();
        assertTrue(tmServiceStarted());
        assertTrue(Monitor.getInstance().isServiceEnabled());
        assertEquals("the tick and speed test alarms", 2, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        // startService only requested the start and armed the monitor; the listener's start
        // callback comes when the controller creates the service and delivers a start command.
        Robolectric.buildService(TMService.class).create().startCommand(0, 1);
        assertEquals(1, started);
        assertTrue(ROContext.isServiceRunning());
        // flushData hands the pending opt-in event to the uploader, whose queue queuedRecord
        // polls.
        Monitor.getInstance().flushData();
        assertTrue(queuedRecord().contains("OptInOut{1|"));
    }

    @Test
    public void optOutFlushesStopsTheServiceAndReportsTheEnd() throws Exception {
        initContext();
        ROContext.startService();
        ServiceController<TMService> service = Robolectric.buildService(TMService.class).create().startCommand(0, 1);

        // stopService flushes the opt-out event, asks for TMService to stop, disables the monitor
        // and removes both alarms; terminated stays 0 until the controller destroys the service.
        ROContext.stopService();
        assertTrue(queuedRecord().contains("OptInOut{0|"));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(TMService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(Monitor.getInstance().isServiceEnabled());
        assertEquals(0, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        service.destroy();
        assertEquals(1, terminated);
        assertFalse(ROContext.isServiceRunning());
    }

    @Test
    public void permissionCheckAnswersFromTheManifest() throws Exception {
        initContext();
        // With the debuggable flag set on the app info, the check passes with the manifest's own
        // permissions.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(ROContext.checkPermissions());

        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Replacing the requested permissions with INTERNET alone makes the same check fail.
        info.requestedPermissions = new String[]{android.Manifest.permission.INTERNET};
        assertFalse(ROContext.checkPermissions());
    }

    @Test
    public void bootRestartsAnOptedInServiceAndCountsTheReboot() throws Exception {
        initContext();
        // Each boot broadcast, delivered by idling the main looper, raises the reboot count by
        // one; without stored state 1 no service starts.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, LocalPreferences.getRebootCount());
        assertFalse(tmServiceStarted());

        // With state 1 stored, the second boot both counts and restarts TMService.
        LocalPreferences.setServiceState(1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, LocalPreferences.getRebootCount());
        assertTrue(tmServiceStarted());
    }

    @Test
    public void serviceForwardsTicksAndBroadcastsToTheMonitorService() throws Exception {
        initContext();
        ServiceController<TMService> service = Robolectric.buildService(TMService.class).create();
        // A start command whose id extra is RO.AMTick counts as one tick in the monitor's service
        // stats.
        service.withIntent(new Intent().putExtra("com.tm.widget.idIntent", "RO.AMTick")).startCommand(0, 1);
        assertEquals(1, Monitor.instance.serviceStats.tickCount);

        // While the service lives, its receivers forward the battery level, reload the
        // configuration on SrvUpdate and log screen-on as a device event.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, BatteryInfo.getLevel());

        // A reload builds a new CoreConfig object, so the check compares by identity.
        CoreConfig before = Monitor.getConfig();
        app.sendBroadcast(new Intent("com.tm.widget.SrvUpdate"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the configuration was read again", before != Monitor.getConfig());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Monitor.getInstance().flushData();
        assertTrue("display-on device event", queuedRecord().contains("J{t{"));

        // After destroy no receiver forwards, so level 7 is ignored and 42 remains.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a destroyed service forwards nothing", 42, BatteryInfo.getLevel());
    }

    @Test
    public void configLoaderRules() throws Exception {
        // Three ways to fail, each with its own exception type: an absent asset, a core section
        // lacking server.primary, and no core section at all.
        try {
            ConfigLoader.loadConfig(app, "missing.cfg");
            fail("a missing file must fail the start");
        } catch (FileNotFoundException expected) {
        }
        try {
            ConfigLoader.parse("x", "{\"core\":{\"server.suffix\":\"/ro/\"}}");
            fail("a core section without primary server must fail");
        } catch (IllegalArgumentException expected) {
        }
        try {
            ConfigLoader.parse("x", "{\"features\":{}}");
            fail("a file without core section must fail");
        } catch (org.json.JSONException expected) {
        }
        // parse also sets the global FeatureFlags: callManager, listed as true, turns on, while
        // data export, absent here, turns off.
        CoreConfig config = ConfigLoader.parse("x", "{\"core\":{\"server.primary\":\"https://a.example\"},"
                + "\"features\":{\"callManager\":true},\"speedtest\":{\"tm.core.st.flag.web\":1,\"core.st.urls\":[\"0;http://a.example;;A\"]}}");
        // In this minimal config the secondary server falls back to the primary and the SSID
        // filter is empty.
        assertEquals("https://a.example", config.getSecondaryServerUrl());
        assertEquals(0, config.getWifiSsidFilter().length);
        assertTrue(FeatureFlags.isCallManagerEnabled());
        assertFalse(FeatureFlags.isDataExportEnabled());
        // Network monitoring is on and the speed test not allowed, yet a web flag of 1 enables web
        // tests; the URLs stay verbatim and a missing cfg URL gives null.
        assertTrue(config.getConfiguration().isNetworkMonitoringEnabled());
        assertFalse(config.getConfiguration().isSpeedTestAllowed());
        assertTrue(config.getConfiguration().getSpeedTestConfig().isWebEnabled());
        assertArrayEquals(new String[]{"0;http://a.example;;A"}, config.getConfiguration().getSpeedTestConfig().getUrls());
        assertNull(config.getCfgUrl());
        assertNotNull(config.getConfiguration());
    }
}
