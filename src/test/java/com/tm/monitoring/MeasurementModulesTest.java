/*
 * Drives the monitoring library end to end under Robolectric: each test clears the library's
 * static singletons, initializes it through ROContext, lets TMService start, then feeds host
 * events and inspects the result. The host events are broadcasts, direct calls on the phone
 * listeners, traffic counters and looper time. Results are read from the text in MessageHandler's
 * pending field, from data store tables or from RODataMediator. Time moves only when the main
 * looper is idled, so the order of counter changes against idleFor calls decides what each sample
 * sees. The fields app, service and phone are shared by the helpers; setUp fills app and phone,
 * startService fills service, and tick needs startService to have run.
 */
package com.tm.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.tm.bgtraffic.BackgroundSpeedListener;
import com.tm.bgtraffic.BackgroundTrafficMonitor;
import com.tm.corelib.ROContext;
import com.tm.corelib.RODataMediator;
import com.tm.data.prefs.LocalPreferences;
import com.tm.signal.WifiSignalStrengthMeter;
import com.tm.tethering.AppTrafficEntry;
import com.tm.util.ClockImpl;
import com.tm.util.MessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The measurement modules that MonitorService runs, driven by the host's events through
 * Robolectric's shadows, with the service started as the app starts it (ROContext). The library's
 * classes are instrumented so that their clock is the host's (it moves with the main looper).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tm")
public class MeasurementModulesTest {
    private Application app;
    private ServiceController<TMService> service;
    private ShadowTelephonyManager phone;

    /**
     * Writes a static field by reflection, ignoring its access modifier; the null receiver only
     * works for static fields, and a wrong name makes getDeclaredField throw NoSuchFieldException,
     * failing setUp.
     */
    private static void resetStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the library's singletons outlive a test in Robolectric's class loader
        Monitor.instance = null;
        // Both ROContext counters go back to 0, the value a freshly loaded class would hold, so
        // the opt-in in startService begins from that state.
        resetStatic(ROContext.class, "currentState", 0);
        resetStatic(ROContext.class, "startPending", 0);
        resetStatic(RODataMediator.class, "instance", null);
        // Each of these classes must declare a static field named instance, or setUp fails with
        // NoSuchFieldException.
        for (Class<?> type : new Class<?>[]{com.tm.wifi.WifiReceiver.class, com.tm.signal.SignalStrengthTrace.class,
                com.tm.tethering.DataConnectionStateTrace.class}) {
            resetStatic(type, "instance", null);
        }
        // phone is the shadow of the app's TelephonyManager; tests set cell location, signal
        // strength and call state through it, and phoneListeners reads its registered listeners.
        // The operator is set before any test starts the library.
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setNetworkOperator("26202");
    }

    private void initLibrary() throws Exception {
        // Init runs only when no Monitor exists, so tests that call initLibrary themselves before
        // startService do not initialize twice.
        if (Monitor.getInstance() == null) {
            new ROContext(app, "rocore_2015032401_netperform_lib_213_global.cfg", null).init();
        }
    }

    /** Opts in through ROContext and lets the OS create and start TMService. */
    private MonitorService startService() throws Exception {
        initLibrary();
        // The opt-in comes before Robolectric creates TMService. The controller is kept in service
        // so that tick, and a later restart, address the same service; start id 1 marks this first
        // start.
        ROContext.startService();
        service = Robolectric.buildService(TMService.class).create().startCommand(0, 1);
        // The MonitorService comes from Monitor, not from the controller, because the service
        // creates it during start.
        return Monitor.getMonitorService();
    }

    /** The messages queued for the next upload. */
    private static String queued() throws Exception {
        // The assertions search substrings of this text, so they depend on how the pending field's
        // toString renders the queued messages.
        Field field = MessageHandler.class.getDeclaredField("pending");
        field.setAccessible(true);
        return field.get(Monitor.getMessageHandler()).toString();
    }

    private static void idleFor(Duration duration) {
        // Advances the main looper's clock by the duration and runs every task that falls due
        // within that span, in time order.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * With KB = 1024, 4 * KB is 4096 and KB is 1024, the two numbers expected in "t{4096#1024}".
     */
    private static final long KB = 1024;

    private static long now() {
        // Reads the library's own ClockImpl, so dates built from it follow the looper-driven time
        // the library sees.
        return new ClockImpl().currentTimeMillis();
    }

    private static GsmCellLocation cell(int lac, int cid) {
        GsmCellLocation cell = new GsmCellLocation();
        // The lac and cid set here reappear in queued text, such as "|1234|5678|" in the
        // background burst test.
        cell.setLacAndCid(lac, cid);
        return cell;
    }

    /** A GSM reading of the given dBm. */
    private static SignalStrength gsm(int dbm) {
        // Only the GSM part carries the given dBm; every other technology gets a
        // default-constructed reading.
        return new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(dbm, 0, Integer.MAX_VALUE),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr());
    }

    /** Delivers a phone event to the listeners registered for it (the shadow keeps them, but its data setters notify none). */
    private Iterable<PhoneStateListener> phoneListeners(int events) {
        // Calls the shadow's non-public getListenersForFlags by reflection, with the event flags
        // passed as an int bit mask; tests then invoke the returned listeners' callbacks
        // themselves.
        return ReflectionHelpers.callInstanceMethod(phone, "getListenersForFlags", ReflectionHelpers.ClassParameter.from(int.class, events));
    }

    /** The alarm's tick, as TMService receives it. */
    private void tick() {
        // Sends a further start command to the already created service, carrying the string extra
        // "RO.AMTick" under "com.tm.widget.idIntent", with start id 2. It needs service to be set,
        // so startService must run first.
        service.withIntent(new Intent().putExtra("com.tm.widget.idIntent", "RO.AMTick")).startCommand(0, 2);
    }

    private void broadcast(Intent intent) {
        // Receivers run on the main looper, so the idle that follows delivers the broadcast before
        // the caller reads the queue.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Must run before startService wherever the service should find Wi-Fi enabled and connected.
     * The connection reports the quoted SSID at -55 dBm. Of the two scan results on 2412 MHz, the
     * connected BSSID is at -55 and the other at -80.
     */
    private static WifiManager wifiWithConnection(Application app) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setSSID("\"home\"");
        shadowOf(info).setRssi(-55);
        shadowOf(wifi).setConnectionInfo(info);
        List<ScanResult> scans = new ArrayList<>();
        for (String bssid : new String[]{"aa:bb:cc:dd:ee:ff", "11:22:33:44:55:66"}) {
            ScanResult scan = new ScanResult();
            scan.BSSID = bssid;
            scan.SSID = "home";
            // The level is chosen by BSSID prefix, so the connected network is always the stronger
            // of the two results.
            scan.level = bssid.startsWith("aa") ? -55 : -80;
            scan.frequency = 2412;
            scans.add(scan);
        }
        shadowOf(wifi).setScanResults(scans);
        return wifi;
    }

    /** The host's call log: rows {type, seconds, date}, answering the date range that the library asks for. */
    public static final class CallLogProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; callLog fills the list
         * and query reads it. Each row is {call type, duration in seconds, date in milliseconds}.
         */
        static final List<long[]> calls = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // MatrixCursor.addRow throws IllegalArgumentException unless the projection has
            // exactly two columns, so the library's query must ask for type and duration in that
            // order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (long[] call : calls) {
                // The range is half-open: args[0] is the inclusive start and args[1] the exclusive
                // end, both parsed as long, and the selection text itself is ignored. A call dated
                // exactly args[1] is left out.
                if (call[2] >= Long.parseLong(args[0]) && call[2] < Long.parseLong(args[1])) {
                    cursor.addRow(new Object[]{call[0], call[1]});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void callLog(long[]... calls) {
        // The list is cleared first because it is static and would otherwise carry calls over from
        // an earlier test. The provider is then registered under CallLog.AUTHORITY and
        // READ_CALL_LOG is granted.
        CallLogProvider.calls.clear();
        CallLogProvider.calls.addAll(Arrays.asList(calls));
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALL_LOG);
    }

    @Test
    public void backgroundBurstEndsInABgtBlockAndCallsTheSpeedListeners() throws Exception {
        startService();
        // Counters indexed 0 for download peaks, 1 for upload peaks and 2 for time-outs.
        final int[] calls = new int[3];
        BackgroundSpeedListener listener = new BackgroundSpeedListener() {
            @Override
            public void onDownloadSpeed() {
                calls[0]++;
            }

            @Override
            public void onUploadSpeed() {
                calls[1]++;
            }

            @Override
            public void onBackgroundTimeout() {
                calls[2]++;
            }
        };
        // Listener registration is static, so the finally block removes it again; otherwise it
        // would keep counting in later tests.
        BackgroundTrafficMonitor.addListener(listener);
        try {
            phone.setCellLocation(cell(1234, 5678));
            long rx = 1000;
            // The starting total of 1000 bytes is set before the data activity, so the first
            // sample has a baseline.
            ShadowTrafficStats.setTotalRxBytes((int) rx);
            // The inbound data activity event is what starts the background sampling here.
            for (PhoneStateListener phoneListener : phoneListeners(PhoneStateListener.LISTEN_DATA_ACTIVITY)) {
                phoneListener.onDataActivity(TelephonyManager.DATA_ACTIVITY_IN);
            }
            // ten seconds of 50 kB/s, a pause of four seconds, then traffic again until sampling ends
            for (int second = 1; second <= 35; second++) {
                // Seconds 1 to 10 and 15 to 35 each add 50000 bytes, 31 steps in all, which ends
                // at 1000 + 31 × 50000 = 1,551,000 bytes. That total fits in an int, so the cast
                // below is exact.
                if (second <= 10 || second > 14) {
                    rx += 50000;
                }
                // The counter is updated before each one-second idle, so the sample taken in that
                // second sees the new total.
                ShadowTrafficStats.setTotalRxBytes((int) rx);
                idleFor(Duration.ofSeconds(1));
            }
            String message = queued();
            assertTrue(message, message.contains("BGT{e{"));
            assertTrue("the burst before the pause is one block of ten samples: " + message,
                    message.contains("|1234|5678|10000|450000|0|10|"));
            assertEquals("one download peak", 1, calls[0]);
            assertEquals(0, calls[1]);
            // Three more minutes of looper time must pass before the time-out callback has fired
            // once.
            idleFor(Duration.ofMinutes(3));
            assertEquals("timeout three minutes after the peak", 1, calls[2]);
        } finally {
            BackgroundTrafficMonitor.removeListener(listener);
        }
    }

    @Test
    public void trafficPerCellIsReportedByHour() throws Exception {
        // Mobile counters set before the start become the baseline: 1000 rx and 500 tx.
        ShadowTrafficStats.setMobileRxBytes(1000);
        ShadowTrafficStats.setMobileTxBytes(500);
        MonitorService monitorService = startService();
        phone.setCellLocation(cell(1234, 5678));
        // After the start, rx grows by 4 × 1024 = 4096 and tx by 1024. The tick samples these
        // differences, and report queues them in the BGCT block as "t{4096#1024}".
        ShadowTrafficStats.setMobileRxBytes((int) (1000 + 4 * KB));
        ShadowTrafficStats.setMobileTxBytes((int) (500 + KB));
        tick();
        monitorService.report();
        String message = queued();
        assertTrue(message, message.contains("BGCT{v{3}e{dt{"));
        assertTrue(message, message.contains("t{4096#1024}c{"));
    }

    @Test
    public void batteryDisplayAndCellChangesEndInDeviceEvents() throws Exception {
        startService();
        // The first battery reading is level 80, discharging; it must be queued as a bi entry
        // following the status.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertTrue(queued(), queued().contains("|" + BatteryManager.BATTERY_STATUS_DISCHARGING + "}bi{80|"));

        // The display goes on before 20 minutes of looper time pass, so the drop to 66 happens
        // while it is on.
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idleFor(Duration.ofMinutes(20));
        // Going from 80 to 66 is a drop of 14, which the assertion message calls more than ten.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 66)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertTrue("a drop of more than ten: " + queued(), queued().contains("|7}bi{66|"));
        // Screen off closes the display interval: 0x4b0 is 1200 seconds, the 20 idled minutes,
        // reported with the levels at its start and end.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue("display on for 20 minutes (4b0 s), 80 to 66: " + queued(), queued().contains("bi2{4b0|80|66}"));

        // A cell change alone, with no tick or report, must queue its device event.
        phone.setCellLocation(cell(1234, 5678));
        assertTrue(queued(), queued().contains("|6}c{|"));
    }

    @Test
    public void cellMapOfFiveCellsInHalfAnHourIsAMobilityPeriod() throws Exception {
        startService();
        // Eight distinct cell ids, 100 to 107, one per minute from 0 to 420000 ms, handed straight
        // to a MobilityDetector tagged "J", whose result must be queued under that tag.
        TreeMap<Long, Integer> cells = new TreeMap<>();
        for (int i = 0; i < 8; i++) {
            cells.put(i * 60000L, 100 + i);
        }
        new com.tm.mobility.MobilityDetector("J").analyze(cells);
        assertTrue(queued(), queued().contains("J{mobC{"));
    }

    @Test
    public void signalLevelsGiveTheNetworkCoverageAndAreReadBackFromTheStore() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is mobile UMTS before the service starts, so the signal readings
        // below are taken as mobile.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED);
        mobile.setSubtype(TelephonyManager.NETWORK_TYPE_UMTS, "UMTS");
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        MonitorService monitorService = startService();
        // The same -95 dBm reading is given twice, 10 seconds apart; the level held for those 10
        // seconds appears as "{-95|10}" in the histogram and as 10 seconds in the stored row.
        phone.setSignalStrength(gsm(-95));
        idleFor(Duration.ofSeconds(10));
        phone.setSignalStrength(gsm(-95));
        assertEquals("the GSM weight is 0.5 at -95 dBm", 50.0, RODataMediator.getInstance().getNetworkCoverage(), 0.5);

        monitorService.report();
        assertTrue(queued(), queued().contains("SIGNALHISTO{version{1.1}CellsMobile{Size{1}") && queued().contains("{-95|10}"));
        // Reads the SignalStrength table directly, to check the stored state, level and seconds.
        Cursor rows = Monitor.getDataStore().query("SignalStrength", new String[]{"state", "level", "seconds"}, null, null, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("mobile GSM", 1, rows.getInt(0));
        assertEquals(-95, rows.getInt(1));
        assertEquals(10, rows.getInt(2));
        rows.close();

        // a new process reads the stored minutes: ten more seconds without signal halve the coverage
        service.destroy();
        // Clearing the trace singleton means the restarted service has no in-memory trace, so the
        // 25 percent result can only rest on what was stored.
        resetStatic(com.tm.signal.SignalStrengthTrace.class, "instance", null);
        // Start id 3 starts a fresh TMService after the destroy.
        service = Robolectric.buildService(TMService.class).create().startCommand(0, 3);
        // Ten seconds at weight 0 after ten at 0.5 average (0.5 × 10 + 0 × 10) / 20 = 0.25, the
        // expected 25 percent.
        phone.setSignalStrength(new SignalStrength());
        idleFor(Duration.ofSeconds(10));
        phone.setSignalStrength(new SignalStrength());
        assertEquals(25.0, RODataMediator.getInstance().getNetworkCoverage(), 0.5);
    }

    @Test
    public void wifiConnectionScansAndMobilityEndInWifiMessages() throws Exception {
        WifiManager wifi = wifiWithConnection(app);
        startService();
        final int[] rssiChanges = new int[1];
        // The listener is static, so the finally block sets it back to null.
        WifiSignalStrengthMeter.setRssiListener(new WifiSignalStrengthMeter.OnVariableChangeListener() {
            @Override
            public void onChanged() {
                rssiChanges[0]++;
            }
        });
        try {
            NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                    true, NetworkInfo.State.CONNECTED);
            // The connect broadcast carries a CONNECTED Wi-Fi NetworkInfo and must queue a Wifi
            // event with the BSSID written without colons.
            broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
            assertTrue(queued(), queued().contains("Wifi{e{aabbccddeeff||"));
            broadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
            // After the connect and one RSSI broadcast the listener has been called twice.
            assertEquals("the meter reads its Wi-Fi manager", 2, rssiChanges[0]);

            // 32 scans at 31-second steps span 992 seconds, about 16.5 minutes, past the 15
            // minutes of scans the assertion names.
            for (int scan = 0; scan < 32; scan++) {
                idleFor(Duration.ofSeconds(31));
                broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            }
            assertTrue("the first scan after connecting completes the connection: " + queued(), queued().contains("f{e{2412|2}}"));
            assertTrue("stored after 15 minutes of scans: " + queued(), queued().contains("Wifi{mobW{v{1}t{"));

            NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                    0, false, NetworkInfo.State.DISCONNECTED);
            // The regex needs (?s) because .* must cross line breaks in the queued text; the field
            // after the BSSID must be non-empty and contain no | or }.
            broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, disconnected));
            assertTrue("the disconnect names the network it leaves: " + queued(),
                    queued().matches("(?s).*Wifi\\{e\\{aabbccddeeff\\|\\|[^|}]+\\|0\\|0\\|0\\|2\\|0\\|0}}.*"));
        } finally {
            WifiSignalStrengthMeter.setRssiListener(null);
        }
    }

    @Test
    public void perAppTrafficIsStoredInTraceAppsAndRankedByTheUsageQueries() throws Exception {
        // The data store exists only after init, so the library is initialized before rows are
        // inserted and before the service starts.
        initLibrary();
        Calendar calendar = Calendar.getInstance();
        // The day of year comes from the library clock, so the rows count as today's for the usage
        // queries.
        calendar.setTimeInMillis(now());
        List<AppTrafficEntry> stored = new ArrayList<>();
        // Video has 300 kB received and 10 kB sent, mail 100 kB received and 30 kB sent. The
        // expected 75 percent shares equal 300 of the 400 kB received and 30 of the 40 kB sent.
        for (Object[] row : new Object[][]{{"com.example.video", 300 * KB, 10 * KB}, {"com.example.mail", 100 * KB, 30 * KB}}) {
            AppTrafficEntry entry = new AppTrafficEntry();
            entry.day = calendar.get(Calendar.DAY_OF_YEAR);
            entry.app = (String) row[0];
            entry.rx = (Long) row[1];
            entry.tx = (Long) row[2];
            stored.add(entry);
        }
        Monitor.getDataStore().insertAppTraffic(stored);
        // The totals are set before the start; the TraceApps row "6" must later hold exactly 5000
        // and 700.
        ShadowTrafficStats.setTotalRxBytes(5000);
        ShadowTrafficStats.setTotalTxBytes(700);
        MonitorService monitorService = startService();

        Map<String, Double> mobile = new LinkedHashMap<>();
        // A LinkedHashMap keeps the order of the returned entries, so comparing its keys checks
        // the ranking, not only membership.
        for (Map.Entry<String, Double> app : RODataMediator.getInstance().getTopTenAppsMobile()) {
            mobile.put(app.getKey(), app.getValue());
        }
        assertEquals(Arrays.asList("com.example.video", "com.example.mail"), new ArrayList<>(mobile.keySet()));
        assertEquals(75.0, mobile.get("com.example.video"), 0.01);
        Map.Entry<String, Double> topWifi = RODataMediator.getInstance().getTopTenAppsWifi().iterator().next();
        assertEquals("com.example.mail", topWifi.getKey());
        assertEquals(75.0, topWifi.getValue(), 0.01);

        tick();
        monitorService.report();
        // Sorted by app, and each row is checked only where app is "6"; the final containsAll
        // accepts extra apps.
        Cursor rows = Monitor.getDataStore().query("TraceApps", new String[]{"app", "rx", "tx"}, null, null, "app");
        List<String> apps = new ArrayList<>();
        while (rows.moveToNext()) {
            apps.add(rows.getString(0));
            if (rows.getString(0).equals("6")) {
                assertEquals("the device's total", 5000, rows.getLong(1));
                assertEquals(700, rows.getLong(2));
            }
        }
        rows.close();
        assertTrue(apps.toString(), apps.containsAll(Arrays.asList("6", "com.example.mail", "com.example.video")));
    }

    @Test
    public void usageQueriesAnswerFromTrafficCallLogAndReports() throws Exception {
        idleFor(Duration.ofHours(1));
        // All four calls are dated one minute before the library's current time, so they fall
        // within today's range.
        long start = now() - 60000;
        callLog(new long[]{CallLog.Calls.OUTGOING_TYPE, 120, start}, new long[]{CallLog.Calls.OUTGOING_TYPE, 0, start},
                new long[]{CallLog.Calls.INCOMING_TYPE, 60, start}, new long[]{CallLog.Calls.MISSED_TYPE, 0, start});
        // Every counter is zero at start, so the later values are the whole day's usage.
        ShadowTrafficStats.setMobileRxBytes(0);
        ShadowTrafficStats.setMobileTxBytes(0);
        ShadowTrafficStats.setTotalRxBytes(0);
        ShadowTrafficStats.setTotalTxBytes(0);
        startService();
        tick();
        // Mobile grows by 3 + 1 = 4 kB and the total by 13 + 3 = 16 kB. The expected Wi-Fi figure
        // of 12 is 16 − 4, both in kB.
        ShadowTrafficStats.setMobileRxBytes((int) (3 * KB));
        ShadowTrafficStats.setMobileTxBytes((int) KB);
        ShadowTrafficStats.setTotalRxBytes((int) (13 * KB));
        ShadowTrafficStats.setTotalTxBytes((int) (3 * KB));
        RODataMediator mediator = RODataMediator.getInstance();
        assertEquals(Long.valueOf(4), mediator.getDataUsageMobileToday());
        assertEquals(Long.valueOf(12), mediator.getDataUsageWifiToday());
        // The last row of each 30-day array is today, and column 1 holds its value.
        long[][] mobile30 = mediator.getDataUsageMobilePast30Days();
        assertEquals(4, mobile30[mobile30.length - 1][1]);
        long[][] wifi30 = mediator.getDataUsageWifiPast30Days();
        assertEquals(12, wifi30[wifi30.length - 1][1]);

        assertEquals("three calls, one outgoing failed and one missed", 34.0, mediator.getCallSuccessRatio(), 0);
        assertEquals(Integer.valueOf(120), mediator.getCallDurationOutgoingToday());
        long[][] outgoing = mediator.getCallDurationOutgoingPast30Days();
        // Thirty days are returned, so index 29 is today: 120 seconds outgoing from the one
        // answered outgoing call, and 60 incoming.
        assertEquals(30, outgoing.length);
        assertEquals(120, outgoing[29][1]);
        assertEquals(60, mediator.getCallDurationIncomingPast30Days()[29][1]);

        // one report without a location, one with
        Monitor.getInstance().flushData();
        // A GPS location is logged between the two flushes so that only the second report carries
        // it.
        com.tm.util.LocationLogger.log(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        // A message is added so that the second flush has something to send.
        Monitor.getInstance().addMessage("J", "t{}");
        Monitor.getInstance().flushData();
        // One of the two reports lacks a location, giving 50 percent.
        assertEquals("share of today's reports without a location", 50.0, mediator.getDataCoverage(), 0);

        mediator.resetAllCounters();
        assertEquals(Long.valueOf(0), mediator.getDataUsageMobileToday());
    }

    @Test
    public void voiceMinutesOverTheDailyLimitWarn() throws Exception {
        idleFor(Duration.ofHours(1));
        // A single outgoing call of 150 seconds, two and a half minutes, dated one minute back.
        callLog(new long[]{CallLog.Calls.OUTGOING_TYPE, 150, now() - 60000});
        initLibrary();
        // The limit of 2 and its enabled flag are committed before startService, so the tick after
        // it checks against them.
        LocalPreferences.getPreferences().edit().putLong("PREF_VOICELIMIT_DAY", 2).putBoolean("PREF_VOICELIMIT_DAY_ENABLED", true).commit();
        startService();
        tick();
        assertTrue(queued(), queued().contains("VL{t{"));
        // The reached marker defaults to -1 here, so a positive value shows the library stored it.
        assertTrue(LocalPreferences.getPreferences().getInt("PREF_VOICELIMIT_DAY_REACHED", -1) > 0);
    }

    @Test
    public void dataConnectionStatesAreReported() throws Exception {
        MonitorService monitorService = startService();
        // The shadow notifies no listener by itself, so DATA_CONNECTED on UMTS is delivered to
        // each registered listener directly.
        for (PhoneStateListener listener : phoneListeners(PhoneStateListener.LISTEN_DATA_CONNECTION_STATE)) {
            listener.onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED, TelephonyManager.NETWORK_TYPE_UMTS);
        }
        monitorService.report();
        assertTrue(queued(), queued().contains("DCST{v{1}e{"));
        assertTrue(queued(), queued().contains("|" + TelephonyManager.DATA_CONNECTED + "|"));
    }

    @Test
    public void locationFixReachesTheLocationObserverOnce() throws Exception {
        // The permission is granted and the network provider enabled before the start, so the
        // service can request updates when it starts.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MonitorService monitorService = startService();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        // The simulated location is delivered on the main looper, which the idle then runs.
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(52.52, monitorService.getLocationObserver().getLocation().getLatitude(), 0);
        // An empty listener list shows the observer removed itself after the single location.
        assertTrue("one fix per request", locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void callEndsInAQualityTicketAfterThePostCallMinute() throws Exception {
        // The Wi-Fi connection is what gives the call's start its "wi{v{3}t{" Wi-Fi report.
        wifiWithConnection(app);
        startService();
        phone.setSignalStrength(new SignalStrength());
        // Ringing, off-hook, 30 seconds of call, then idle: one answered call of 30 seconds.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "01721234567");
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "01721234567");
        idleFor(Duration.ofSeconds(30));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "01721234567");
        // No ticket is queued right when the call ends.
        assertFalse(queued().contains("CaTv2"));

        // 61 seconds is just past the post-call minute, after which the ticket must be queued.
        idleFor(Duration.ofSeconds(61));
        String message = queued();
        assertTrue(message, message.contains("CaTv2{RLT{"));
        assertTrue(message, message.contains("CR{2|"));
        assertTrue(message, message.contains("I{") && message.contains("C{") && message.contains("P{"));
        assertTrue("the Wi-Fi report of the call's start: " + message, message.contains("wi{v{3}t{"));
        assertTrue("the last call is kept for the next start", LocalPreferences.getLastCallEnd() > 0);
        assertNotNull(LocalPreferences.getLastMsisdn());
    }

    /** The host's answer to the hidden tethering lookup: the loopback interface, which every machine has. */
    @Implements(ConnectivityManager.class)
    public static class TetheredLoopback extends ShadowConnectivityManager {
        /**
         * Answers the interface lookup with "lo", so the traffic on the machine's loopback
         * interface stands for tethering traffic.
         */
        @Implementation
        protected String[] getTetheredIfaces() {
            return new String[]{"lo"};
        }
    }

    /** A tick, then its tethering task on the worker thread to its end. */
    private void tickWithTethering(MonitorService monitorService) throws Exception {
        // The tick starts the tethering work on a worker thread; the private Future in
        // tetheringUpdate is then awaited for up to 10 seconds, throwing TimeoutException beyond
        // that, so reads happen after the task ends.
        tick();
        ((Future<?>) ReflectionHelpers.getField(monitorService, "tetheringUpdate")).get(10, TimeUnit.SECONDS);
    }

    @Test
    @Config(shadows = TetheredLoopback.class)
    public void bytesOfTheTetheredInterfaceAreTheWifiTetheringTraffic() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        MonitorService monitorService = startService();
        // The first tick reads the interface counters before any bytes are sent.
        tickWithTethering(monitorService);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
            client.getOutputStream().write(new byte[10000]);
        }
        // Loopback bytes are counted both as sent and as received on "lo", so the 10000 bytes
        // written must show in rx and in tx after the next ticks.
        tickWithTethering(monitorService);
        tickWithTethering(monitorService);
        monitorService.report();
        Cursor rows = Monitor.getDataStore().query("TraceApps", new String[]{"rx", "tx"}, "app = ?", new String[]{"13"}, null);
        assertTrue(rows.moveToNext());
        assertTrue("rx " + rows.getLong(0), rows.getLong(0) >= 10000);
        assertTrue("tx " + rows.getLong(1), rows.getLong(1) >= 10000);
        rows.close();
        // The interface list is kept in preferences as "lo".
        assertEquals("lo", LocalPreferences.getTetheringInterfaces());
    }
}
