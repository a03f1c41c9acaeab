/*
 * A measurement session: the constructor builds the modules, registers two Wi-Fi receivers and a
 * phone-state listener and asks for one location fix, after which PhoneListener fans each phone
 * event out to the call, cell, traffic and signal modules. onTick, driven by the minute alarm,
 * collects app traffic, checks voice limits, updates traffic usage and queues a tethering lookup
 * on a worker thread, and every 15th tick writes a report, asks for a new fix and flushes the
 * queued messages. stop sets the stopped flag, undoes the registrations and ends with a last
 * report and flush.
 */
package com.tm.monitoring;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.tm.android.IWifiManager;
import com.tm.android.WifiManagerWrapper;
import com.tm.bgtraffic.BackgroundTrafficMonitor;
import com.tm.bgtraffic.TrafficUsageTracker;
import com.tm.data.prefs.LocalPreferences;
import com.tm.mobility.LocationObserver;
import com.tm.mobility.LocationTracker;
import com.tm.mobility.MessageSender;
import com.tm.qos.CallStateMonitor;
import com.tm.signal.SignalStrengthListener;
import com.tm.signal.SignalStrengthTrace;
import com.tm.signal.WifiSignalStrengthMeter;
import com.tm.speedtest.SpeedTest;
import com.tm.tethering.AppTrafficTracker;
import com.tm.tethering.DataConnectionStateTrace;
import com.tm.tethering.DeviceEventMonitor;
import com.tm.tethering.TetheringTraffic;
import com.tm.tethering.TrafficProvider;
import com.tm.util.DataStore;
import com.tm.util.LocationLogger;
import com.tm.wifi.WifiReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The running measurement session, created by TMService (it is no Android Service itself). It
 * owns the modules and hands the service's events on to them.
 */
public final class MonitorService {
    /** Every this many ticks the queued messages are handed to the uploader. */
    private static final int FLUSH_TICKS = 15;

    /**
     * Set only by stop; Monitor.isRunning, backgroundTick and startSpeedTestSession read it.
     */
    boolean stopped;
    private boolean engMode;
    private boolean speedTestSession;
    /**
     * Counts onTick calls; with the 60-second tick a report goes out about every 15 minutes.
     */
    private int ticks;
    private int transmissionsSucceeded, transmissionsFailed;
    /**
     * Shared with DeviceEventMonitor, which answers its handlers through it.
     */
    private final MessageSender messageSender = new MessageSender();
    private final DeviceEventMonitor deviceEvents;
    private final VoiceLimitTracker voiceLimits;
    private final AppTrafficTracker appTrafficTracker;
    private final LocationObserver locationObserver = new LocationObserver();
    private CallStateMonitor callStateMonitor;
    /** Background traffic is sampled once a second. */
    private static final long SAMPLE_MILLIS = 1000;
    /**
     * These initializers read Monitor's statics, so Monitor.initialize must have run before a
     * session is built; with no context registerReceiver fails.
     */
    private final Context context = Monitor.getAppContext();
    private final TelephonyManager telephony = Monitor.getTelephonyManager();
    /**
     * Main-looper handler, so backgroundTick and its reposts run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WifiReceiver wifiReceiver;
    private final WifiSignalStrengthMeter wifiMeter;
    private final BackgroundTrafficMonitor backgroundTraffic = new BackgroundTrafficMonitor();
    private final TrafficUsageTracker trafficUsage = new TrafficUsageTracker();
    private final SignalStrengthListener signalListener = new SignalStrengthListener();
    private final TetheringTraffic tethering = new TetheringTraffic();
    private final DataConnectionStateTrace dataConnectionTrace = DataConnectionStateTrace.getInstance();
    private final LocationTracker locationTracker = new LocationTracker(Monitor.getAppContext());
    private final PhoneStateListener phoneListener = new PhoneListener();
    /** The tethered interfaces are asked for by a cross-process call that may block: one lookup at a time runs on its own thread. */
    private final ExecutorService tetheringWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "RO.Tethering");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Kept so onTick submits a new lookup only once the previous one finished, and blocked lookups
     * never pile up in the queue.
     */
    private Future<?> tetheringUpdate;
    private final Runnable updateTethering = new Runnable() {
        @Override
        public void run() {
            tethering.updateTethering();
        }
    };
    /**
     * Reposts itself every SAMPLE_MILLIS while the monitor's tick returns true and the session
     * runs; stop removes a pending post.
     */
    private final Runnable backgroundTick = new Runnable() {
        @Override
        public void run() {
            if (!stopped && backgroundTraffic.tick()) {
                handler.postDelayed(this, SAMPLE_MILLIS);
            }
        }
    };

    /** Creates the modules and registers them with the host's telephony, Wi-Fi and location services. */
    public MonitorService() {
        // One provider, reading the tethering traffic, is shared by the app traffic tracker and
        // the Wi-Fi receiver.
        TrafficProvider trafficProvider = new TrafficProvider(tethering);
        deviceEvents = new DeviceEventMonitor(messageSender);
        voiceLimits = new VoiceLimitTracker();
        appTrafficTracker = new AppTrafficTracker(trafficProvider);
        // getDataStore opens the store on first use through Monitor.prepare.
        appTrafficTracker.loadFrom(Monitor.getDataStore());
        wifiReceiver = WifiReceiver.getInstance(trafficProvider);
        wifiMeter = new WifiSignalStrengthMeter(getWifiManager());
        callStateMonitor = new CallStateMonitor(telephony, this, wifiReceiver);
        // Needs a Monitor instance: the coverage monitor receives the signal trace's events.
        SignalStrengthTrace.setListener(Monitor.getInstance().getCoverageMonitor());

        // NETWORK_STATE_CHANGED reaches both receivers; scan results go only to the receiver and
        // RSSI changes only to the meter.
        IntentFilter wifiFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiReceiver, wifiFilter);
        IntentFilter meterFilter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
        meterFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiMeter, meterFilter);
        // Without a telephony service no phone event arrives, and the call, cell and signal
        // modules stay idle for the whole session.
        if (telephony != null) {
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SERVICE_STATE
                    | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION
                    | PhoneStateListener.LISTEN_DATA_ACTIVITY | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            signalListener.startListening();
        }
        requestLocation();
    }

    /** The host's phone events, handed on to the modules that follow them. */
    private final class PhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String number) {
            callStateMonitor.onCallStateChanged(state, number);
        }

        @Override
        public void onServiceStateChanged(ServiceState state) {
            callStateMonitor.onServiceStateChanged(state.getState());
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signal) {
            callStateMonitor.onSignalStrengthChanged(signal);
            // The raw signal is converted for the current network type before the background
            // monitor stores it.
            backgroundTraffic.setSignalStrength(LocationLogger.getSignalStrength(signal, telephony.getNetworkType()));
        }

        @Override
        public void onCellLocationChanged(CellLocation location) {
            callStateMonitor.onCellLocationChanged(location, telephony.getNetworkOperator(), telephony.isNetworkRoaming());
            deviceEvents.onCellLocationChanged(location);
            trafficUsage.recordCellLocation(location);
            // The last argument tells GSM cells from the other kinds of cell location.
            backgroundTraffic.setCellInfo(location, LocationLogger.getNetworkTypeName(telephony.getNetworkType()),
                    location instanceof GsmCellLocation);
        }

        /** Traffic while no sampling runs starts a background traffic sampling of at most 30 samples. */
        @Override
        public void onDataActivity(int direction) {
            callStateMonitor.onDataActivity();
            // Sampling starts only on real traffic, while the monitor is idle and background
            // sampling is enabled, so one run never overlaps another.
            if (direction != TelephonyManager.DATA_ACTIVITY_NONE && backgroundTraffic.idle
                    && BackgroundTrafficMonitor.isActive()) {
                backgroundTraffic.startListening();
                // Posted rather than run at once, so the first sample also runs on the main
                // looper.
                handler.post(backgroundTick);
            }
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            dataConnectionTrace.addState(state);
        }
    }

    /** One location fix from the network provider, or from GPS without one. */
    private void requestLocation() {
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is preferred; when it is off or no location service exists, GPS is
        // asked instead.
        boolean network = locations != null && locations.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        locationTracker.startUpdates(network ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER);
    }

    /**
     * The modules' periodic report: traffic per cell, data connection states, signal histograms
     * and the Wi-Fi connection are queued; signal levels and per-app traffic are saved in the store.
     */
    void report() {
        // Three modules append to one record, which is queued only when at least one of them wrote
        // something.
        StringBuilder report = new StringBuilder();
        trafficUsage.appendTo(report);
        dataConnectionTrace.appendAndClear(report);
        signalListener.dumpHistograms(report);
        if (report.length() > 0) {
            Monitor.getMessageHandler().addRecord(report.toString());
        }
        // Wi-Fi data is reported only while connected to an access point; its entries are reset so
        // the next report covers the new interval alone.
        android.net.wifi.WifiInfo wifi = getWifiManager().getConnectionInfo();
        if (wifi != null && wifi.getBSSID() != null) {
            wifiReceiver.buildMessage();
            wifiReceiver.resetEntries();
        }
        DataStore store = Monitor.getDataStore();
        // Each module decides in prepareSerialization whether it has anything to write;
        // finishSerialization runs either way.
        for (com.tm.util.IDBSerialization module : new com.tm.util.IDBSerialization[]{SignalStrengthTrace.getInstance(), appTrafficTracker}) {
            if (module.prepareSerialization()) {
                module.writeEntries(store);
            }
            module.finishSerialization();
        }
        // Cleared after both the queued dump and the store write, so each report holds only its
        // own interval.
        SignalStrengthTrace.getInstance().clearHistograms();
    }

    /** Ends the session: the modules are unregistered, their data is handed to the uploader and no event is taken any more. */
    public void stop() {
        // Set first, so a running backgroundTick stops reposting and no new speed test session
        // opens.
        stopped = true;
        handler.removeCallbacks(backgroundTick);
        // shutdownNow interrupts a lookup in progress; the worker cannot take tasks afterwards, so
        // a stopped session is not restarted.
        tetheringWorker.shutdownNow();
        if (telephony != null) {
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            signalListener.stopListening();
        }
        backgroundTraffic.stopListening();
        locationTracker.stopUpdates();
        context.unregisterReceiver(wifiReceiver);
        context.unregisterReceiver(wifiMeter);
        // The last data of the session is saved and sent before the final report, then flushed to
        // the uploader.
        dataConnectionTrace.save();
        deviceEvents.sendCellMap();
        report();
        Monitor monitor = Monitor.getInstance();
        if (monitor != null) {
            monitor.flushData();
        }
    }

    public void enableEngMode() {
        engMode = true;
    }

    /** Periodic work of the "RO.AMTick" start intents. */
    public void onTick() {
        // Incremented before the modulo test, so the first report comes on the 15th tick, not the
        // first.
        ticks++;
        appTrafficTracker.collect();
        voiceLimits.checkLimits();
        trafficUsage.update();
        // A lookup still in progress is left alone and this tick skips its own.
        if (tetheringUpdate == null || tetheringUpdate.isDone()) {
            tetheringUpdate = tetheringWorker.submit(updateTethering);
        }
        // Needs a Monitor instance, as does the flush below.
        Monitor.getInstance().refreshTrafficStats();
        if (ticks % FLUSH_TICKS == 0) {
            report();
            requestLocation();
            Monitor.getInstance().flushData();
        }
    }

    public void onBatteryChanged(Intent intent) {
        BatteryInfo.update(intent);
    }

    /** "com.tm.widget.SrvUpdate": the configuration may have changed. */
    public void onServiceUpdate() {
        Monitor.refreshConfig();
    }

    public void onScreenOff() {
        deviceEvents.onDisplayOff();
    }

    public void onScreenOn() {
        deviceEvents.onDisplayOn();
    }

    /** Runs an automatic speed test when the operator's quota allows it; each test uses one of the quota. */
    public static void onAutomaticSpeedtest() {
        if (SpeedTest.canRunTest()) {
            // The quota is used before the test starts, so a test that fails still costs one.
            LocalPreferences.setRemainingQuota(LocalPreferences.getRemainingQuota() - 1);
            SpeedTest test = new SpeedTest();
            test.setReportKey("automatic");
            test.start();
        }
    }

    /** Reports uploaded since dayStart. */
    public static int getReportCount(long dayStart) {
        // Counts rows of the "Reports" table whose timestamp is at or after dayStart; 0 when no
        // store is open.
        return countReports("timestamp >= ?", dayStart);
    }

    /** Reports uploaded since dayStart that carried a location. */
    public static int getReportCountWithLocation(long dayStart) {
        return countReports("timestamp >= ? AND location = 1", dayStart);
    }

    private static int countReports(String selection, long dayStart) {
        DataStore store = Monitor.getDataStore();
        if (store == null) {
            return 0;
        }
        Cursor cursor = store.query("Reports", null, selection, new String[]{String.valueOf(dayStart)}, null);
        try {
            // The cursor is closed in finally even if counting throws.
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static IWifiManager getWifiManager() {
        // Each call builds a new wrapper around the system Wi-Fi service.
        return new WifiManagerWrapper((WifiManager) Monitor.getAppContext().getSystemService(Context.WIFI_SERVICE));
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) Monitor.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public LocationObserver getLocationObserver() {
        return locationObserver;
    }

    public AppTrafficTracker getAppTrafficTracker() {
        return appTrafficTracker;
    }

    CallStateMonitor getCallStateMonitor() {
        return callStateMonitor;
    }

    /** Only one speed test runs at a time: false while another session is open. */
    public synchronized boolean startSpeedTestSession() {
        // Check and set happen under the same lock, so two callers cannot both open a session.
        if (speedTestSession || stopped) {
            return false;
        }
        speedTestSession = true;
        return true;
    }

    public synchronized void stopSpeedTestSession() {
        // Until this runs, every later startSpeedTestSession returns false.
        speedTestSession = false;
    }

    public synchronized boolean isSpeedTestSessionActive() {
        return speedTestSession;
    }

    public void onTransmissionSucceeded() {
        transmissionsSucceeded++;
    }

    public void onTransmissionFailed() {
        transmissionsFailed++;
    }

    /* The checks read the call log on demand, so a check needs no preparation. */
    public void beginMonthVoiceCheck() {
    }

    public void beginDayVoiceCheck() {
    }

    public void beginWeekVoiceCheck() {
    }

    public void beginCustomVoiceCheck() {
    }

    /* The reached markers are kept under the keys VoiceLimitTracker's constructor reads. */
    public void storeMonthVoiceLimitState() {
        // commit writes synchronously, so the marker is stored before the method returns.
        LocalPreferences.getPreferences().edit().putInt("PREF_VOICELIMIT_MONTH_REACHED", voiceLimits.getMonthReachedMonth()).commit();
    }

    public void storeDayVoiceLimitState() {
        LocalPreferences.getPreferences().edit().putInt("PREF_VOICELIMIT_DAY_REACHED", voiceLimits.getDayReachedDay()).commit();
    }

    public void storeWeekVoiceLimitState() {
        LocalPreferences.getPreferences().edit().putInt("PREF_VOICELIMIT_WEEK_REACHED", voiceLimits.getWeekReachedDay()).commit();
    }

    public void storeCustomVoiceLimitState() {
        LocalPreferences.getPreferences().edit().putInt("PREF_VOICELIMIT_CUSTOM_REACHED", voiceLimits.getCustomReachedMonth()).commit();
    }
}
