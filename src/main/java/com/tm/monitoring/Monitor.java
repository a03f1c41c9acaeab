package com.tm.monitoring;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tm.config.FeatureFlags;
import com.tm.data.prefs.LocalPreferences;
import com.tm.qos.CoverageMonitor;
import com.tm.tethering.TrafficProvider;
import com.tm.tethering.TrafficSeries;
import com.tm.tethering.TrafficSnapshot;
import com.tm.util.DataStore;
import com.tm.util.MessageHandler;
import com.tm.util.RecordQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide core of the library: holds the context, the configuration, the store, the record
 * queue and the running MonitorService, starts and stops TMService and queues messages for upload.
 */
public final class Monitor {
    private static final String TAG = "RO.Monitor";
    /** Interval of the "RO.AMTick" start intents that drive MonitorService.onTick(). */
    static final long TICK_INTERVAL = 60 * 1000L;
    /** Interval of the "<prefix>.AMSpeedtest" broadcasts that start the automatic speed test. */
    static final long SPEEDTEST_INTERVAL = AlarmManager.INTERVAL_HOUR;

    public static Monitor instance;
    private static Context appContext;
    private static String configName;
    private static CoreConfig config;

    TMServiceListener startListener;
    final ServiceStats serviceStats = new ServiceStats();
    private MonitorService monitorService;
    private DataStore dataStore;
    private RecordQueue recordQueue;
    private MessageHandler messageHandler;
    private final ConfigController controller = new ConfigController();
    private final CoverageMonitor coverageMonitor = new CoverageMonitor();
    private final TrafficSeries trafficSeries = new TrafficSeries();

    /** Counters of the service life cycle, kept for diagnostics. */
    static final class ServiceStats {
        long lastCreateTime, lastTickTime, lastDestroyTime;
        int createCount, tickCount, startCommandCount, destroyCount;
    }

    private Monitor() {
    }

    /**
     * Sets up the singleton with the application context and the loaded configuration. A second
     * call replaces the configuration but keeps the instance and its state.
     */
    public static synchronized void initialize(Context context, CoreConfig coreConfig) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config = coreConfig;
        configName = coreConfig.getName();
        if (instance == null) {
            instance = new Monitor();
        }
    }

    /** Used by components that may run before the app called initialize; it never replaces an instance. */
    public static synchronized void initialize() {
        if (instance == null && appContext != null) {
            instance = new Monitor();
        }
    }

    public static Monitor getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static CoreConfig getConfig() {
        return config;
    }

    public static MonitorConfiguration getConfiguration() {
        return config != null ? config.getConfiguration() : null;
    }

    /** Reloads the configuration file that initialize was given; the old one stays on failure. */
    public static void refreshConfig() {
        if (appContext == null || configName == null) {
            return;
        }
        try {
            config = ConfigLoader.loadConfig(appContext, configName);
        } catch (Exception e) {
            handleException(e);
        }
    }

    /** Feature flags are static; this only makes sure they were loaded with the configuration. */
    public static FeatureFlags getFeatureFlags() {
        return FeatureFlags.getInstance();
    }

    public static MonitorService getMonitorService() {
        return instance != null ? instance.monitorService : null;
    }

    public static Object getCallMonitor() {
        MonitorService service = getMonitorService();
        return service != null ? service.getCallStateMonitor() : null;
    }

    /** The call statistics read the call log, so they exist only with READ_CALL_LOG. */
    public static CallStatistics getCallStatistics() {
        return appContext != null && appContext.checkCallingOrSelfPermission(android.Manifest.permission.READ_CALL_LOG)
                == android.content.pm.PackageManager.PERMISSION_GRANTED ? CallStatistics.getInstance() : null;
    }

    public static TelephonyManager getTelephonyManager() {
        return appContext != null ? (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE) : null;
    }

    public static DataStore getDataStore() {
        if (instance == null) {
            return null;
        }
        instance.prepare();
        return instance.dataStore;
    }

    public static RecordQueue getRecordQueue() {
        if (instance == null) {
            return null;
        }
        instance.prepare();
        return instance.recordQueue;
    }

    public static MessageHandler getMessageHandler() {
        if (instance == null) {
            return null;
        }
        instance.prepare();
        return instance.messageHandler;
    }

    public static ConfigController getController() {
        return instance != null ? instance.controller : null;
    }

    /** Last mobile signal level as 0..255, or 0 when unknown. */
    public static int getSignalStrength() {
        try {
            TelephonyManager phone = getTelephonyManager();
            android.telephony.SignalStrength signal = phone != null ? phone.getSignalStrength() : null;
            return signal != null ? com.tm.util.LocationLogger.getSignalStrength(signal, phone.getNetworkType()) : 0;
        } catch (Exception e) {
            handleException(e);
            return 0;
        }
    }

    public static void applyTaskId(int taskId) {
        Log.i(TAG, "task id " + taskId);
    }

    /** Prefix of the library's own broadcast actions; it falls back to "com.tm" before initialize. */
    public static String getActionPrefix() {
        return appContext != null ? appContext.getPackageName() : "com.tm";
    }

    public static boolean isRunning() {
        MonitorService service = getMonitorService();
        return service != null && !service.stopped;
    }

    /** The one sink for exceptions of the library: they are logged and never thrown on. */
    public static void handleException(Exception e) {
        if (e != null) {
            Log.w(TAG, "handled exception", e);
        }
    }

    public void setServiceListener(TMServiceListener listener) {
        startListener = listener;
    }

    /** Opens the store, the record queue and the message handler once. */
    public synchronized void prepare() {
        if (dataStore == null) {
            dataStore = new DataStore(appContext);
            recordQueue = new RecordQueue(dataStore);
            messageHandler = new MessageHandler();
        }
    }

    /** True when the user opted in, as stored by LocalPreferences.setServiceState(1). */
    public boolean isServiceEnabled() {
        return LocalPreferences.getServiceState() == 1;
    }

    /**
     * Starts TMService and arms the repeating tick that keeps it running, and the automatic speed
     * test when the configuration allows and starts it.
     */
    public void requestStart() {
        appContext.startService(new Intent(appContext, TMService.class));
        AlarmManager alarms = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TICK_INTERVAL,
                    TICK_INTERVAL, tickIntent());
            MonitorConfiguration configuration = getConfiguration();
            if (configuration != null && configuration.isSpeedTestAllowed() && configuration.getSpeedTestConfig().isStartEnabled()) {
                alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + SPEEDTEST_INTERVAL,
                        SPEEDTEST_INTERVAL, speedTestIntent());
            }
        }
    }

    /** Cancels the tick and stops TMService; its onDestroy reports the termination. */
    public void requestStop() {
        AlarmManager alarms = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            alarms.cancel(tickIntent());
            alarms.cancel(speedTestIntent());
        }
        appContext.stopService(new Intent(appContext, TMService.class));
    }

    private PendingIntent tickIntent() {
        Intent tick = new Intent(appContext, TMService.class).putExtra("com.tm.widget.idIntent", "RO.AMTick");
        return PendingIntent.getService(appContext, 0, tick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent speedTestIntent() {
        Intent speedTest = new Intent(TMConstants.AM_SPEEDTEST_ACTION).setPackage(appContext.getPackageName());
        return PendingIntent.getBroadcast(appContext, 0, speedTest, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    void registerMonitorService(MonitorService service) {
        monitorService = service;
    }

    /** After a reboot the ticks are gone: they are armed again if the user had opted in. */
    public void handleReboot() {
        if (isServiceEnabled()) {
            requestStart();
        }
    }

    public void addOptInEvent(String event) {
        addMessage(null, event);
    }

    public void addOptOutEvent(String event) {
        addMessage(null, event);
    }

    /** Queues a message; a null tag queues a record that already carries its own tag. */
    public void addMessage(String tag, String payload) {
        MessageHandler handler = getMessageHandler();
        if (handler != null) {
            handler.addMessage(tag, payload);
        }
    }

    /** Hands every queued message to the uploader now. */
    public void flushData() {
        MessageHandler handler = getMessageHandler();
        if (handler != null) {
            handler.flush();
        }
    }

    public void updateTmPlusState() {
        LocalPreferences.getPreferences().edit().putLong("tmplus.lastupdate", System.currentTimeMillis()).apply();
    }

    public void syncTmPlusState() {
        if (monitorService != null) {
            monitorService.onServiceUpdate();
        }
    }

    public void notifyVoiceLimitReached() {
        addMessage("VL", "t{" + com.tm.util.FormatUtils.formatTimestamp(System.currentTimeMillis()) + "}");
    }

    /** A new speed test quota is granted once per request. */
    public void requestQuota() {
        LocalPreferences.resetRemainingQuota();
    }

    /** Dumping the RIL log through the shell needs READ_LOGS, which only privileged builds get. */
    public boolean isRilLogDumpAllowed() {
        return appContext.checkCallingOrSelfPermission(android.Manifest.permission.READ_LOGS)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public CoverageMonitor getCoverageMonitor() {
        return coverageMonitor;
    }

    public void refreshTrafficStats() {
        trafficSeries.update();
    }

    public TrafficSeries getTrafficSeries() {
        return trafficSeries;
    }

    public void resetCounters() {
        trafficSeries.reset();
        coverageMonitor.reset();
    }

    /**
     * Per-uid counters of every installed app, with the traffic of the active network type; then
     * the pseudo uids whose bytes TrafficProvider reads, and uid 6 with the whole device's counters.
     */
    public List<TrafficSnapshot> getTrafficSnapshots() {
        List<TrafficSnapshot> snapshots = new ArrayList<>();
        for (int uid : new int[]{TrafficProvider.getSystemUid(), TrafficProvider.getUsbTetheringUid(), TrafficProvider.getWifiTetheringUid()}) {
            snapshots.add(new TrafficSnapshot(uid, 0, 0, 0, 0));
        }
        long mobileRx = Math.max(0, TrafficStats.getMobileRxBytes());
        long mobileTx = Math.max(0, TrafficStats.getMobileTxBytes());
        snapshots.add(new TrafficSnapshot(6, mobileRx, mobileTx, Math.max(0, TrafficStats.getTotalRxBytes() - mobileRx),
                Math.max(0, TrafficStats.getTotalTxBytes() - mobileTx)));
        android.net.NetworkInfo active = ((android.net.ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean wifi = active != null && active.getType() == android.net.ConnectivityManager.TYPE_WIFI;
        for (android.content.pm.ApplicationInfo app : appContext.getPackageManager().getInstalledApplications(0)) {
            long rx = Math.max(0, TrafficStats.getUidRxBytes(app.uid));
            long tx = Math.max(0, TrafficStats.getUidTxBytes(app.uid));
            snapshots.add(new TrafficSnapshot(app.uid, wifi ? 0 : rx, wifi ? 0 : tx, wifi ? rx : 0, wifi ? tx : 0));
        }
        return snapshots;
    }
}
