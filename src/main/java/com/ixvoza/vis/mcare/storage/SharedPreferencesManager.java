/*
 * Wraps one private SharedPreferences file with typed getters and single-key setters. Every
 * instance opens the same file by name, so all of them read and write the same store. Each save or
 * remove goes through apply, which changes the in-memory values at once and writes to disk in the
 * background.
 */
package com.ixvoza.vis.mcare.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, kept in one private preferences file.
 */
public class SharedPreferencesManager {
    private static final String PREFERENCES_NAME = "mcare_preferences";

    private final SharedPreferences preferences;

    public SharedPreferencesManager(Context context) {
        // Taking the application context keeps a long-lived manager from holding on to the
        // caller's activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key gives null; a key stored with another type makes SharedPreferences throw
        // ClassCastException.
        return preferences.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        // A missing key gives false, the same as a stored false, so use contains to tell them
        // apart.
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void removeEntry(String key) {
        preferences.edit().remove(key).apply();
    }
}
