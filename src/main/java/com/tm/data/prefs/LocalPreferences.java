/*
 * Wraps one private SharedPreferences file, looked up from the monitor's application context on
 * each call, with typed getters and setters per key. Every write here uses commit, so the value is
 * on disk when the setter returns, and the calling thread blocks until then. Defaults live in the
 * getters: most give 0, -1, null or true, and the three speed-test switches fall back to the
 * loaded monitor configuration. getOperatorInfo reads only the telephony manager passed in, and
 * saveTxCounters reaches the same file through the context it is given.
 */
package com.tm.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.tm.data.storage.TxCounters;
import com.tm.monitoring.Monitor;
import com.tm.monitoring.MonitorConfiguration;

/**
 * The library's one persistent settings store (SharedPreferences "tm.prefs"). Modules that read
 * raw keys through getPreferences() share it with these accessors.
 */
public final class LocalPreferences {
    private static final String NAME = "tm.prefs";
    private static final String SERVICE_STATE = "service.state";
    private static final String REBOOT_COUNT = "reboot.count";
    private static final String VOICE_WARNING_ARMED = "PREF_VOICEWARNING_ARMED";
    private static final String VOICE_WARNING_PERCENTAGE = "PREF_VOICEWARNING_PERCENTAGE";
    private static final String LAST_CALL_END = "TimeStampCallEnd";
    private static final String LAST_MSISDN = "LastMsisdn";
    private static final String RIL_APPEND = "ril.append.timestamp";
    private static final String NETWORK_TEST = "speedtest.network";
    private static final String WEB_TEST = "speedtest.web";
    private static final String VIDEO_TEST = "speedtest.video";
    private static final String SPEEDTEST_COUNT = "speedtest.count";
    private static final String QUOTA = "speedtest.quota";
    private static final String TETHERING = "tethering.interfaces";
    private static final String TASK_ID = "task.id";
    /** Speed tests a quota grants. */
    private static final int QUOTA_SIZE = 1;

    private LocalPreferences() {
    }

    /**
     * Every accessor reads through this, so Monitor.getAppContext() must already return a context.
     */
    public static SharedPreferences getPreferences() {
        return Monitor.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Chooses the editor method by the runtime type of the boxed value; anything else is cast to
     * String, so a null value removes the key and any other type throws ClassCastException.
     */
    private static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes synchronously, so the value is stored before the setter returns.
        editor.commit();
    }

    /** 1 = the user opted in, 0 = opted out. */
    public static void setServiceState(int state) {
        put(SERVICE_STATE, state);
    }

    public static int getServiceState() {
        // Gives 0 until setServiceState has run, so a fresh install reads as opted out.
        return getPreferences().getInt(SERVICE_STATE, 0);
    }

    public static int getRebootCount() {
        return getPreferences().getInt(REBOOT_COUNT, 0);
    }

    public static void setRebootCount(int count) {
        put(REBOOT_COUNT, count);
    }

    public static boolean isVoiceWarningArmed() {
        // Armed by default until it is set to false.
        return getPreferences().getBoolean(VOICE_WARNING_ARMED, true);
    }

    public static void setVoiceWarningArmed(boolean armed) {
        put(VOICE_WARNING_ARMED, armed);
    }

    /** Share of a voice limit at which the warning fires; 0 turns the warning off. */
    public static int getVoiceWarningPercentage() {
        return getPreferences().getInt(VOICE_WARNING_PERCENTAGE, 0);
    }

    public static long getLastCallEnd() {
        // -1 means no call end is stored yet.
        return getPreferences().getLong(LAST_CALL_END, -1);
    }

    public static String getLastMsisdn() {
        return getPreferences().getString(LAST_MSISDN, null);
    }

    /** The end and the other party of the last reported call, restored when calls are monitored again. */
    public static void setLastCall(long callEnd, String msisdn) {
        // Both values go in one commit, so a reader never sees the end of one call with the number
        // of another.
        getPreferences().edit().putLong(LAST_CALL_END, callEnd).putString(LAST_MSISDN, msisdn).commit();
    }

    /** -1 when no RIL log was appended yet. */
    public static long getRilLogAppendTimestamp() {
        return getPreferences().getLong(RIL_APPEND, -1);
    }

    public static void setRilLogAppendTimestamp(long timestamp) {
        put(RIL_APPEND, timestamp);
    }

    /** The test switches default to the configuration's speed test flags. */
    public static boolean isNetworkTestEnabled() {
        MonitorConfiguration config = Monitor.getConfiguration();
        // A stored choice wins; only without one does the configuration decide, and without a
        // loaded configuration the test is off.
        return getPreferences().getBoolean(NETWORK_TEST, config != null && config.getSpeedTestConfig().isDlEnabled());
    }

    public static boolean isWebTestEnabled() {
        MonitorConfiguration config = Monitor.getConfiguration();
        return getPreferences().getBoolean(WEB_TEST, config != null && config.getSpeedTestConfig().isWebEnabled());
    }

    public static boolean isVideoTestEnabled() {
        MonitorConfiguration config = Monitor.getConfiguration();
        return getPreferences().getBoolean(VIDEO_TEST, config != null && config.getSpeedTestConfig().isVideoEnabled());
    }

    /** The enabled automatic tests as "network|web|video", each 1 or 0. */
    public static String getSpeedtestSetting() {
        // For example, network on, web off and video on gives "1|0|1".
        return (isNetworkTestEnabled() ? 1 : 0) + "|" + (isWebTestEnabled() ? 1 : 0) + "|" + (isVideoTestEnabled() ? 1 : 0);
    }

    public static int getSpeedTestCount() {
        return getPreferences().getInt(SPEEDTEST_COUNT, 0);
    }

    public static void setSpeedTestCount(int count) {
        put(SPEEDTEST_COUNT, count);
    }

    public static int getRemainingQuota() {
        // A fresh store starts with a full quota of QUOTA_SIZE, the same value that
        // resetRemainingQuota writes back.
        return getPreferences().getInt(QUOTA, QUOTA_SIZE);
    }

    public static void setRemainingQuota(int quota) {
        put(QUOTA, quota);
    }

    public static void resetRemainingQuota() {
        put(QUOTA, QUOTA_SIZE);
    }

    /** The operator of the current network (MCC+MNC), or null without one. */
    public static OperatorInfo getOperatorInfo(TelephonyManager manager) {
        // Only the operator code is filled in; an empty string counts as no network, the same as
        // null.
        String code = manager.getNetworkOperator();
        if (code == null || code.length() == 0) {
            return null;
        }
        OperatorInfo info = new OperatorInfo();
        info.operatorCode = code;
        return info;
    }

    /** Tethering interface names seen so far, joined by '#'. */
    public static String getTetheringInterfaces() {
        return getPreferences().getString(TETHERING, null);
    }

    public static void saveTetheringInterfaces(String names) {
        put(TETHERING, names);
    }

    /** Stores the counters under the keys RequestTask reads them from. */
    public static void saveTxCounters(TxCounters counters, Context context) {
        // The given context opens the file, not Monitor.getAppContext(), under the same name and
        // mode as getPreferences; the four counts go in one commit.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putInt("tx.number", counters.number)
                .putInt("tx.success", counters.success)
                .putInt("tx.failed", counters.failed)
                .putInt("tx.dropped", counters.dropped)
                .commit();
    }

    /**
     * Stored as an int through put, so it is on disk when this returns.
     */
    public static void saveTaskId(int taskId) {
        put(TASK_ID, taskId);
    }
}
