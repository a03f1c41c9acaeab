package com.tm.monitoring;

import android.database.Cursor;
import android.provider.CallLog;

/**
 * Call figures read from the Android call log. The result arrays share one layout:
 * [0] outgoing calls, [1] outgoing seconds, [2] outgoing calls that failed (no duration),
 * [3] incoming calls, [4] incoming seconds, [5] missed or rejected calls.
 */
public final class CallStatistics {
    /** Selector bits of getValues: which figures of today are filled in. */
    public static final int OUTGOING_COUNTS = 1, OUTGOING_DURATION = 2, INCOMING_DURATION = 4, INCOMING_COUNTS = 8;
    private static final CallStatistics INSTANCE = new CallStatistics();

    private CallStatistics() {
    }

    static CallStatistics getInstance() {
        return INSTANCE;
    }

    /** Today's figures selected by the bits of selector; the others stay 0. Null without call log access. */
    public static int[] getValues(int selector) {
        int[] all = countCalls(com.tm.util.TimeUtils.getStartOfDay(System.currentTimeMillis()), System.currentTimeMillis());
        if (all == null) {
            return null;
        }
        int[] values = new int[6];
        int[][] indexesBySelector = {{0, 2}, {1}, {4}, {3, 5}};
        for (int bit = 0; bit < 4; bit++) {
            if ((selector & (1 << bit)) != 0) {
                for (int i : indexesBySelector[bit]) {
                    values[i] = all[i];
                }
            }
        }
        return values;
    }

    /** All figures of the calls that started in [from, to). */
    public static int[] countCalls(long from, long to) {
        int[] values = new int[6];
        Cursor cursor = null;
        try {
            cursor = Monitor.getAppContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.TYPE, CallLog.Calls.DURATION}, CallLog.Calls.DATE + " >= ? AND " + CallLog.Calls.DATE + " < ?",
                    new String[]{String.valueOf(from), String.valueOf(to)}, null);
            while (cursor != null && cursor.moveToNext()) {
                int type = cursor.getInt(0);
                int seconds = cursor.getInt(1);
                if (type == CallLog.Calls.OUTGOING_TYPE) {
                    values[0]++;
                    values[1] += seconds;
                    if (seconds == 0) {
                        values[2]++;
                    }
                } else if (type == CallLog.Calls.INCOMING_TYPE) {
                    values[3]++;
                    values[4] += seconds;
                } else if (type == CallLog.Calls.MISSED_TYPE || type == CallLog.Calls.REJECTED_TYPE) {
                    values[5]++;
                }
            }
        } catch (Exception e) {
            Monitor.handleException(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }
}
