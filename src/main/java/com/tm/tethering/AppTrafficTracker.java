/*
 * Keeps a per-day, per-app list of received and transmitted byte counts and hands copies of it to
 * a DataStore. collect() reads the current traffic snapshots from Monitor and gets byte counts for
 * selected uids. It stores them through addEntry(), keyed by day of year and app name, and then
 * drops entries outside a window around today. A persistence cycle calls prepareSerialization(),
 * which runs collect() and snapshots the list, then writeEntries() to insert that snapshot.
 * loadFrom() refills the list from the TraceApps table.
 */
package com.tm.tethering;

import android.content.pm.PackageManager;
import android.database.Cursor;

import com.tm.monitoring.Monitor;
import com.tm.util.ClockImpl;
import com.tm.util.DataStore;
import com.tm.util.IClock;
import com.tm.util.IDBSerialization;
import com.tm.util.LocationLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public final class AppTrafficTracker implements IDBSerialization {

    private static IClock clock = new ClockImpl();

    private final TrafficProvider trafficProvider;
    /**
     * Package-private because TrafficReport reads it directly; addEntry() keeps one entry per day
     * and app name, but loadFrom() appends rows without that check.
     */
    ArrayList<AppTrafficEntry> apps = new ArrayList<>();
    private List<AppTrafficEntry> serialized = null;

    private final Calendar calendar = new GregorianCalendar();
    Monitor monitoring;
    List<TrafficSnapshot> trafficEntries;

    public AppTrafficTracker(TrafficProvider provider) {
        trafficProvider = provider;
    }

    public void collect() {
        monitoring = Monitor.getInstance();
        trafficEntries = monitoring.getTrafficSnapshots();

        if (trafficEntries == null || trafficEntries.size() <= 0) {
            return;
        }

        // Set once per run, so every entry of this pass gets the same day of year even if the loop
        // crosses midnight.
        calendar.setTimeInMillis(clock.currentTimeMillis());

        for (int x = 0; x < trafficEntries.size(); x++) {
            int uid = trafficEntries.get(x).getUid();

            // Uids 5, 7 and anything above 12 get their counts from the TrafficProvider, uid 6 is
            // summed from the snapshot itself, and all other uids are ignored.
            if( uid == 5 || uid == 7 || uid > 12 ) {
                AppTrafficEntry uidTraffic = null;
                try {
                    uidTraffic = trafficProvider.getAppTraffic(calendar, trafficEntries.get(x).getUid());
                } catch (Exception e) {
                    String msg = "RO.AppTraffic.mTrace.getAppTraffic(" + trafficEntries.get(x).getUid() + ")";
                    Monitor.handleException(new Exception(msg, e));
                }
                if(uidTraffic != null) {
                    try {
                        addEntry(calendar.get(Calendar.DAY_OF_YEAR), trafficEntries.get(x).getUid(), uidTraffic.rx, uidTraffic.tx);
                    } catch (Exception e) {
                        // entry is skipped
                    }
                }
            } else if (uid == 6) {
                try {
                    // The entry's tx is mobile plus Wi-Fi sent bytes and its rx is mobile plus
                    // Wi-Fi received bytes, e.g. 100 + 50 sent and 400 + 0 received store tx 150
                    // and rx 400.
                    long fg = trafficEntries.get(x).getMobileTxBytes() + trafficEntries.get(x).getWifiTxBytes();
                    long bg = trafficEntries.get(x).getMobileRxBytes() + trafficEntries.get(x).getWifiRxBytes();
                    addEntry(calendar.get(Calendar.DAY_OF_YEAR), trafficEntries.get(x).getUid(), bg, fg);
                } catch (Exception e) {
                    // entry is skipped
                }
            }
        }
        // Must run after the loop, because it moves the shared calendar away from today, which the
        // loop reads for each entry's day.
        trimOldEntries();
    }

    /**
     * New counts replace any earlier entry with the same day and app name instead of adding to it,
     * so repeated collects on one day keep only the newest values.
     */
    private void addEntry(Integer date, int uid, long rxBytes, long txBytes) {
        AppTrafficEntry entry = new AppTrafficEntry();
        entry.day = date;

        boolean found = false;
        String pkg = null;

        PackageManager pm = Monitor.getAppContext().getPackageManager();

        // The app name is a fixed name for special uids, otherwise the package manager's name,
        // otherwise the uid as a decimal string such as "6", which is the form TrafficReport
        // matches.
        if(LocationLogger.isSpecialUid(uid)) {
            pkg = LocationLogger.getSpecialUidName(uid);
        } else if(pm != null) {
            pkg = pm.getNameForUid(uid);
        }

        entry.app = (pkg != null) ? pkg : "" + uid;

        entry.rx = rxBytes;
        entry.tx = txBytes;

        if (apps.size() == 0) {
            apps.add(entry);
            return;
        } else {
            for (int index = 0, cnt = apps.size(); index < cnt; index++) {
                int tExist = apps.get(index).day;
                String sUID = apps.get(index).app;
                if (tExist == entry.day) {
                    if (sUID.equals(entry.app)) {
                        apps.set(index, entry);
                        found = true;
                    }
                }
            }
        }

        if (!found) {
            apps.add(entry);
        }
    }

    /**
     * Keeps days from 60 days ago through 30 days ahead, counted as day of year. On day 100 the
     * window is 40 to 130, and the second loop removes anything outside it. On day 10 of a 365-day
     * year the start wraps to 315 and the end is 40, so the first loop removes only days 41 to
     * 314.
     */
    private void trimOldEntries() {
        try {
            calendar.setTimeInMillis(clock.currentTimeMillis());
            calendar.add(Calendar.DAY_OF_YEAR, -60);
            int startDay = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.add(Calendar.DAY_OF_YEAR, 90);
            int endDay = calendar.get(Calendar.DAY_OF_YEAR);
            if (startDay <= 0 || endDay <= startDay) {
                for (final Iterator<AppTrafficEntry> iter = apps.iterator(); iter.hasNext(); ) {
                    final AppTrafficEntry x = iter.next();
                    if (x.day < Integer.valueOf(startDay) && x.day > Integer.valueOf(endDay)) {
                        iter.remove();
                    }
                }
            } else {
                for (final Iterator<AppTrafficEntry> iter = apps.iterator(); iter.hasNext(); ) {
                    final AppTrafficEntry x = iter.next();
                    if (x.day >= Integer.valueOf(startDay) && x.day <= Integer.valueOf(endDay)) {
                        continue;
                    }
                    iter.remove();
                }
            }
        } catch (Exception e) {
            Monitor.handleException(e);
        }
    }

    @Override
    public void writeEntries(final DataStore store) {

        // Does nothing unless prepareSerialization() ran first; the snapshot is dropped in
        // finally, so a failed insert is not retried with the same data.
        if (serialized == null) {
            return;
        }

        try {
            if (serialized != null && serialized.size() > 0) {
                store.insertAppTraffic(serialized);
            }
        } catch (Exception e) {
            Monitor.handleException(e);
        } finally {
            serialized = null;
        }
    }

    /**
     * Refreshes the list through collect(), then copies each entry field by field, so later
     * changes to apps do not alter what writeEntries() inserts.
     */
    @Override
    public boolean prepareSerialization() {
        collect();
        serialized = new ArrayList<>();
        for (AppTrafficEntry t : apps) {
            AppTrafficEntry entry = new AppTrafficEntry();
            entry.rx = t.rx;
            entry.tx = t.tx;
            entry.day = t.day;
            entry.app = t.app;
            serialized.add(entry);
        }
        return true;
    }

    @Override
    public void finishSerialization() {
        serialized = null;
    }

    /**
     * Reads columns 1 to 4 of each TraceApps row as day, app, rx and tx, and does not read column
     * 0. Rows are appended to apps as they are, with no merge against existing entries.
     */
    public void loadFrom(final DataStore store) {
        try {
            ArrayList<AppTrafficEntry> list = apps;
            Cursor cursor = null;
            try {
                cursor = store.query("TraceApps", null, null,
                        null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        AppTrafficEntry item = new AppTrafficEntry();
                        item.day = cursor.getInt(1);
                        item.app = cursor.getString(2);
                        item.rx = cursor.getLong(3);
                        item.tx = cursor.getLong(4);
                        list.add(item);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Monitor.handleException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Monitor.handleException(e);
        }
    }

    public void clearApps() {
        try {
            apps.clear();
        } catch (Exception e) {
            Monitor.handleException(e);
        }
    }
}
