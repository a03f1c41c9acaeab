/*
 * Builds 30 days of call seconds, walking back from today's start so the array fills from index 29
 * down to 0 and ends oldest first; both series share each day's start time.
 */
package com.tm.monitoring;

import com.tm.util.TimeUtils;

import java.util.Hashtable;

/**
 * Call seconds per day over the last 30 days, from the call log: "Series_0" outgoing and
 * "Series_1" incoming, each with "values" = {day start, seconds} pairs, oldest first.
 */
public final class CallDurationHistory {
    private static final int DAYS = 30;

    private CallDurationHistory() {
    }

    public static Hashtable<String, Hashtable<String, Object>> getSeries() {
        long[][] outgoing = new long[DAYS][2];
        long[][] incoming = new long[DAYS][2];
        long dayStart = TimeUtils.getStartOfDay(System.currentTimeMillis());
        for (int i = DAYS - 1; i >= 0; i--) {
            // Midnight plus 36 hours lands inside the following day even on a 23- or 25-hour day,
            // so its start is the next day's start.
            long next = TimeUtils.getStartOfDay(dayStart + 36 * 3600 * 1000L);
            int[] values = CallStatistics.countCalls(dayStart, next);
            outgoing[i][0] = incoming[i][0] = dayStart;
            // countCalls returns null without call log access; the day then keeps 0 seconds but
            // still gets its start time.
            if (values != null) {
                outgoing[i][1] = values[1];
                incoming[i][1] = values[4];
            }
            // One millisecond before this day's start lies in the previous day, whose start is
            // taken next.
            dayStart = TimeUtils.getStartOfDay(dayStart - 1);
        }
        Hashtable<String, Hashtable<String, Object>> series = new Hashtable<>();
        series.put("Series_0", new Hashtable<String, Object>());
        series.get("Series_0").put("values", outgoing);
        series.put("Series_1", new Hashtable<String, Object>());
        series.get("Series_1").put("values", incoming);
        return series;
    }
}
