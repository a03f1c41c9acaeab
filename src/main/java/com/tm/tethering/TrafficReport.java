/*
 * Builds a ranked view of per-app traffic from the entries kept by the running monitor service's
 * AppTrafficTracker. getTopApps() selects entries from the traffic period start through 30 days
 * later and merges them into one entry per app. It records the totals and returns at most ten
 * entries, ordered by an AppTrafficComparator for the requested type and converted through
 * StatisticsUtil. getTotalRx() and getTotalTx() return the totals from the last getTopApps() call,
 * or 0 before any call.
 */
package com.tm.tethering;

import android.content.SharedPreferences;

import com.tm.data.prefs.LocalPreferences;
import com.tm.monitoring.Monitor;
import com.tm.monitoring.MonitorService;
import com.tm.util.ClockImpl;
import com.tm.util.IClock;
import com.tm.util.StatisticsUtil;
import com.tm.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.PriorityQueue;

public final class TrafficReport {

    boolean debug = true;

    private static IClock clock = new ClockImpl();
    private final Calendar calendar = new GregorianCalendar();

    private int startDayWeek = 1;
    private int startDayMonth = 1;
    private int startDayCustom = 1;
    private int numberDayCustom = 1;

    private long totalRx = 0;
    private long totalTx = 0;

    private static SharedPreferences prefs = null;

    MonitorService monitor = Monitor.getMonitorService();
    AppTrafficTracker tracker;

    /**
     * Type values for getTopApps() and the comparator; logSorted() labels 0 as both networks, 1 as
     * mobile and 2 as Wi-Fi.
     */
    public static int TYPE_ALL = 0;
    public static int TYPE_MOBILE = 1;
    public static int TYPE_WIFI = 2;

    public TrafficReport() {
        // Without a monitor service, tracker and excludedKey stay null, so getTopApps() needs one
        // at construction. The week start is stored one above the preference, so a stored 0
        // becomes 1.
        if (monitor != null) {
            tracker = monitor.getAppTrafficTracker();
            prefs = LocalPreferences.getPreferences();
            startDayWeek = prefs.getInt("PREF_STARTDAY_WEEK", 1) + 1;
            startDayMonth = prefs.getInt("PREF_STARTDAY_MONTH", 1);
            startDayCustom = prefs.getInt("PREF_STARTDAY_CUSTOM", 1);
            numberDayCustom = prefs.getInt("PREF_NUMBERDAY_CUSTOM", 1);
            // entries with uid 6 are left out of the report
            excludedKey = String.valueOf(6);
        }
    }

    private String excludedKey;

    /**
     * Skips entries named excludedKey and keeps days from startDay to endDay inclusive. When the
     * range crosses the year end, e.g. start 350 and end 15, only days 16 to 349 are dropped.
     */
    private ArrayList<AppTrafficEntry> filterByDays(int startDay, int endDay) {
        ArrayList<AppTrafficEntry> filteredApps = new ArrayList<>();
        for (final AppTrafficEntry aM : tracker.apps) {
            if (!aM.app.equals(excludedKey)) {
                if (startDay > endDay) {
                    if (aM.day > endDay && aM.day < startDay)
                        continue;
                    filteredApps.add(aM);
                } else {
                    if (aM.day <= endDay && aM.day >= startDay) {
                        filteredApps.add(aM);
                    }
                }
            }
        }
        return filteredApps;
    }

    public ArrayList<AppTrafficEntry> getTopApps(int type) {
        ArrayList<AppTrafficEntry> mListSorted;
        ArrayList<AppTrafficEntry> trace = null;

        Calendar calendar = new GregorianCalendar();

        long trafficBegin = TimeUtils.getTrafficBegin(clock);
        calendar.setTimeInMillis(trafficBegin);
        int startDay = calendar.get(Calendar.DAY_OF_YEAR);
        // GregorianCalendar is lenient by default, so going past the year rolls over: start day
        // 350 in a 365-day year gives end day 15, which filterByDays() treats as a wrapped range.
        calendar.set(Calendar.DAY_OF_YEAR, startDay + 30);
        int endDay = calendar.get(Calendar.DAY_OF_YEAR);

        trace = filterByDays(startDay, endDay);

        // An empty selection returns null rather than an empty list, and this also keeps the
        // PriorityQueue below from being built with capacity 0, which it rejects.
        if (trace.size() == 0) {
            mListSorted = null;
        } else {
            ArrayList<AppTrafficEntry> mListMergeDays = new ArrayList<>();
            boolean dub;
            // Merges by app name in encounter order. The first entry for an app is kept as the
            // tracker's own object, and each later one replaces it with a new entry holding the
            // summed rx and tx, so tracker entries are not changed. For app "6" the later entry
            // replaces the earlier one instead of adding to it.
            for (AppTrafficEntry mItem : trace) {

                AppTrafficEntry nextMergeItem = new AppTrafficEntry();
                nextMergeItem = mItem;
                dub = false;
                if (mListMergeDays.size() == 0) {
                    mListMergeDays.add(nextMergeItem);
                    continue;
                } else {
                    for (int x = 0, cnt = mListMergeDays.size(); x < cnt; x++) {
                        String uid = mListMergeDays.get(x).app;
                        if (uid.equals(nextMergeItem.app)) {
                            AppTrafficEntry mergeTrafficEntry = new AppTrafficEntry();
                            if (uid.equals(Integer.toString(6))) {
                                mergeTrafficEntry.app = nextMergeItem.app;
                                mergeTrafficEntry.rx = nextMergeItem.rx;
                                mergeTrafficEntry.tx = nextMergeItem.tx;
                            } else {
                                mergeTrafficEntry.app = nextMergeItem.app;
                                mergeTrafficEntry.rx = mListMergeDays.get(x).rx + nextMergeItem.rx;
                                mergeTrafficEntry.tx = mListMergeDays.get(x).tx + nextMergeItem.tx;
                            }
                            mListMergeDays.set(x, mergeTrafficEntry);
                            dub = true;
                            break;
                        }
                    }
                    if (!dub) {
                        mListMergeDays.add(nextMergeItem);
                    }

                }

            }

            // Computed before the top-ten cut, so the totals cover every merged app, not only
            // those returned.
            computeTotals(mListMergeDays);

            int comparator = type;
            PriorityQueue<AppTrafficEntry> mAppTraffic = new PriorityQueue<>(mListMergeDays.size(), new AppTrafficComparator(comparator));
            for (AppTrafficEntry mItem : mListMergeDays) {
                AppTrafficEntry t = new AppTrafficEntry();
                t = mItem;
                mAppTraffic.add(t);
            }
            mListSorted = new ArrayList<>();
            // PriorityQueue iteration is not sorted, so entries are removed one by one to get up
            // to ten in comparator order.
            while (mAppTraffic.size() != 0 && mListSorted.size() < 10) {
                AppTrafficEntry mTop = mAppTraffic.remove();
                mListSorted.add(mTop);
            }

            logSorted(mListSorted, type);

            StatisticsUtil.getInstance();
            mListSorted = StatisticsUtil.convert(mListSorted);
        }

        return mListSorted;
    }

    private void computeTotals(ArrayList<AppTrafficEntry> mListMergeDays) {
        long sumRx = 0;
        long sumTx = 0;

        for (AppTrafficEntry mItem : mListMergeDays) {
            sumRx += mItem.rx;
            sumTx += mItem.tx;
        }

        totalRx = sumRx;
        totalTx = sumTx;
    }

    public long getTotalRx() {
        StatisticsUtil.getInstance();
        return StatisticsUtil.convertRx(totalRx);
    }

    public long getTotalTx() {
        StatisticsUtil.getInstance();
        return StatisticsUtil.convertTx(totalTx);
    }

    private void logSorted(ArrayList<AppTrafficEntry> list, int type) {
        if (debug) {
            String msg;
            // Values other than 1 and 2 get the both-networks label.
            switch (type) {
                case 0:
                    msg = "MOBIL + WIFI";
                    break;
                case 1:
                    msg = "MOBIL";
                    break;
                case 2:
                    msg = "WIFI";
                    break;
                default:
                    msg = "MOBIL + WIFI";
                    break;
            }
            String header = "--- SORT " + msg + " --------------------";
            for (AppTrafficEntry mItem : list) {
                String item = mItem.app + "; " + mItem.rx + "; " + mItem.tx;
            }
            String footer = "--- SORT " + msg + " END --------------------";
        }
    }
}
