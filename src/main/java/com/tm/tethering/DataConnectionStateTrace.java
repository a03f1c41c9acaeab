/*
 * Keeps a bounded list of data connection state changes in one shared instance, persisted as a
 * single preference string. The private constructor loads the stored list and marks the next added
 * state as the first one after loading. addState() appends states, and save() writes the list
 * back. appendAndClear() renders the list into a report block and then empties both the list and
 * the stored string.
 */
package com.tm.tethering;

import android.content.SharedPreferences;

import com.tm.data.prefs.LocalPreferences;
import com.tm.util.FormatUtils;
import com.tm.util.LocationLogger;

import java.util.ArrayList;
import java.util.List;

public final class DataConnectionStateTrace {
    List<DataConnectionState> states;
    boolean initial = false;

    private static DataConnectionStateTrace instance = null;

    private DataConnectionStateTrace() {
        states = loadStates();
        initial = true;
    }

    /**
     * Lazily creates the single instance; construction parses the stored string, so a malformed
     * number there throws from this call.
     */
    public static DataConnectionStateTrace getInstance() {

        if (instance == null) {
            instance = new DataConnectionStateTrace();
        }
        return instance;
    }

    /**
     * A repeat of the last recorded state within 300000 ms (five minutes) of that entry's
     * timestamp is dropped. That timestamp never moves, so a state reported every minute is stored
     * again once five minutes have passed since it was first recorded. At 500 entries new states
     * are no longer stored, but the initial flag is still cleared.
     */
    public void addState(final int newState) {

        boolean update = false;

        if (states != null && !states.isEmpty()) {
            final DataConnectionState last = states.get(states.size() - 1);

            int lastState = last.getState();
            long lastTime = last.getTimestamp();
            long time = System.currentTimeMillis();

            if (lastState == newState && Math.abs(time - lastTime) <= 300000) {
                update = true;
            }
        }

        if (!update) {
            final DataConnectionState state = new DataConnectionState();

            state.setTimestamp(System.currentTimeMillis());
            state.setState(newState);
            state.setNetworkType(LocationLogger.getNetworkType());
            state.setInitial(initial ? 1 : 0);

            if (states != null && states.size() < 500) {
                states.add(state);
            }

            if (initial) {
                initial = false;
            }
        }

    }

    // entries are stored as timestamp|state|networkType|initial, separated by '/'
    private static List<DataConnectionState> loadStates() {

        final List<DataConnectionState> mList = new ArrayList<>();

        String value = LocalPreferences.getPreferences().getString("KEY_DATACONNECTION_STATE_TRACE", "");

        if (value.length() > 0) {
            // Example: "1000|2|13|1/" gives one entry with timestamp 1000, state 2, network type
            // 13 and initial 1. The trailing slash adds no empty part, since split drops trailing
            // empty strings. Parts without exactly four fields are skipped.
            String[] split = value.split("/");
            if (split != null && split.length > 0) {
                for (int i = 0; i < split.length; i++) {
                    String[] entry = split[i].split("\\|");
                    if (entry != null && entry.length == 4) {
                        DataConnectionState state = new DataConnectionState();
                        state.setTimestamp(Long.valueOf(entry[0]));
                        state.setState(Integer.valueOf(entry[1]));
                        state.setNetworkType(Integer.valueOf(entry[2]));
                        state.setInitial(Integer.valueOf(entry[3]));
                        mList.add(state);
                    }
                }
            }

        }
        return mList;
    }

    public void save() {
        // An empty list is not written, so the stored string keeps its old value until
        // appendAndClear() blanks it.
        if (states != null && !states.isEmpty()) {
            final SharedPreferences.Editor edit = LocalPreferences.getPreferences().edit();
            StringBuilder sb = new StringBuilder();
            for (final DataConnectionState state : states) {
                sb.append(state.getTimestamp() + "|" + state.getState() + "|" + state.getNetworkType() + "|" + state.getInitial() + "/");
            }
            edit.putString("KEY_DATACONNECTION_STATE_TRACE", sb.toString());
            edit.commit();
        }
    }

    public void appendAndClear(StringBuilder builder) {

        if (builder == null || states == null || states.isEmpty()) {
            return;
        }

        // Produces DCST{v{1}e{time|state|type|initial}...}, with each timestamp passed through
        // FormatUtils instead of raw milliseconds.
        builder.append("DCST{v{1}");
        for (final DataConnectionState state : states) {
            builder.append("e{" + FormatUtils.formatTimestamp(state.getTimestamp()) + "|" + state.getState() + "|"
                    + state.getNetworkType() + "|"
                    + state.getInitial() + "}");
        }
        builder.append("}");

        states.clear();

        final SharedPreferences.Editor edit = LocalPreferences.getPreferences().edit();
        edit.putString("KEY_DATACONNECTION_STATE_TRACE", "");
        edit.commit();
    }
}
