package com.tm.monitoring;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.tm.android.IWifiManager;
import com.tm.android.WifiManagerWrapper;
import com.tm.data.prefs.LocalPreferences;
import com.tm.mobility.LocationObserver;
import com.tm.mobility.MessageSender;
import com.tm.qos.CallStateMonitor;
import com.tm.speedtest.SpeedTest;
import com.tm.tethering.AppTrafficTracker;
import com.tm.tethering.DeviceEventMonitor;
import com.tm.tethering.TrafficProvider;
import com.tm.util.DataStore;

/**
 * The running measurement session, created by TMService (it is no Android Service itself). It
 * owns the modules and hands the service's events on to them.
 */
public final class MonitorService {
    /** Every this many ticks the queued messages are handed to the uploader. */
    private static final int FLUSH_TICKS = 15;

    boolean stopped;
    private boolean engMode;
    private boolean speedTestSession;
    private int ticks;
    private int transmissionsSucceeded, transmissionsFailed;
    private final MessageSender messageSender = new MessageSender();
    private final DeviceEventMonitor deviceEvents;
    private final VoiceLimitTracker voiceLimits;
    private final AppTrafficTracker appTrafficTracker;
    private final LocationObserver locationObserver = new LocationObserver();
    private CallStateMonitor callStateMonitor;

    public MonitorService() {
        deviceEvents = new DeviceEventMonitor(messageSender);
        voiceLimits = new VoiceLimitTracker();
        appTrafficTracker = new AppTrafficTracker(new TrafficProvider());
    }

    /** Ends the session: the modules' data is handed to the uploader and no event is taken any more. */
    public void stop() {
        stopped = true;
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
        ticks++;
        appTrafficTracker.collect();
        voiceLimits.checkLimits();
        Monitor.getInstance().refreshTrafficStats();
        if (ticks % FLUSH_TICKS == 0) {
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

    /** Runs an automatic speed test when the operator's quota allows it. */
    public static void onAutomaticSpeedtest() {
        if (SpeedTest.canRunTest()) {
            SpeedTest test = new SpeedTest();
            test.setReportKey("automatic");
            test.start();
        }
    }

    /** Reports uploaded since dayStart. */
    public static int getReportCount(long dayStart) {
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
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static IWifiManager getWifiManager() {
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
        if (speedTestSession || stopped) {
            return false;
        }
        speedTestSession = true;
        return true;
    }

    public synchronized void stopSpeedTestSession() {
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
