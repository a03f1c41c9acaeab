/*
 * Answers every lookup from an in-memory java.net cookie store and mirrors each add and remove in
 * a list of StoredCookie records. After each change the whole list is written to the preferences
 * as JSON. The constructor replays the saved list through add, so restored cookies go into both
 * the memory store and the list. Cookies match by name, domain and path, with domain and path
 * compared without case, so a newer cookie replaces the older one.
 */
package com.ixvoza.vis.meincallya.business.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.constant.PreferenceConstants;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's cookie store. It keeps the portal's session cookie, and every other cookie, in the
 * preference VFMobileSession, so the login survives a restart of the app. Session cookies are kept
 * too; cookies with an expiry are dropped once it has passed.
 */
public class CallYaCookieStore implements CookieStore {
    /**
     * Holds the cookies the app actually serves; the list below only makes them survive a restart.
     */
    private final CookieStore cookies = new CookieManager().getCookieStore();
    /**
     * After any add, each entry in this list is unique by name, domain and path.
     */
    private final List<StoredCookie> storedCookies = new ArrayList<>();
    private final SharedPreferencesManager preferences;

    public CallYaCookieStore(Context context) {
        preferences = new SharedPreferencesManager(context);
        String saved = preferences.getString(PreferenceConstants.KEY_VF_MOBILE_SESSION);
        if (saved != null) {
            // Gson rebuilds the records from the field names of StoredCookie, so renaming a field
            // loses the saved cookies.
            List<StoredCookie> list = new Gson().fromJson(saved, new TypeToken<List<StoredCookie>>() { }.getType());
            for (StoredCookie storedCookie : list) {
                HttpCookie cookie = storedCookie.toCookie();
                // A cookie whose expiry passed while the app was closed gets max-age 0 from
                // toCookie, and hasExpired is true for 0, so it is skipped.
                if (!cookie.hasExpired()) {
                    // Going through add rebuilds storedCookies and also saves once for each
                    // restored cookie.
                    add(URI.create(storedCookie.uri), cookie);
                }
            }
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        cookies.add(uri, cookie);
        StoredCookie storedCookie = new StoredCookie(uri, cookie);
        // The loop walks backwards so that removing an entry does not shift the entries still to
        // be checked.
        for (int i = storedCookies.size() - 1; i >= 0; i--) {
            if (storedCookies.get(i).sameCookie(storedCookie)) {
                storedCookies.remove(i);
            }
        }
        // A cookie that arrives already expired (for example max-age 0) is not kept, but the older
        // entry with the same name, domain and path has already been dropped above.
        if (!cookie.hasExpired()) {
            storedCookies.add(storedCookie);
        }
        save();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return cookies.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return cookies.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return cookies.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = cookies.remove(uri, cookie);
        StoredCookie storedCookie = new StoredCookie(uri, cookie);
        for (int i = storedCookies.size() - 1; i >= 0; i--) {
            if (storedCookies.get(i).sameCookie(storedCookie)) {
                storedCookies.remove(i);
            }
        }
        save();
        return removed;
    }

    @Override
    public boolean removeAll() {
        // This deletes the preference outright rather than saving an empty list.
        storedCookies.clear();
        preferences.removeEntry(PreferenceConstants.KEY_VF_MOBILE_SESSION);
        return cookies.removeAll();
    }

    private void save() {
        preferences.saveString(PreferenceConstants.KEY_VF_MOBILE_SESSION, new Gson().toJson(storedCookies));
    }

    /**
     * One saved cookie. expiry is the end of its life in milliseconds since 1970, or -1 for a
     * session cookie.
     */
    private static class StoredCookie {
        String uri;
        String name;
        String value;
        String domain;
        String path;
        long expiry;
        boolean secure;
        boolean httpOnly;
        int version;

        StoredCookie(URI uri, HttpCookie cookie) {
            this.uri = uri.toString();
            name = cookie.getName();
            value = cookie.getValue();
            domain = cookie.getDomain();
            path = cookie.getPath();
            // Max-age is relative, so it becomes an absolute time: max-age 3600 set at time t
            // gives t + 3 600 000 ms. Max-age 0 gives the current time, not -1.
            expiry = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
            secure = cookie.getSecure();
            httpOnly = cookie.isHttpOnly();
            version = cookie.getVersion();
        }

        HttpCookie toCookie() {
            HttpCookie cookie = new HttpCookie(name, value);
            cookie.setDomain(domain);
            cookie.setPath(path);
            // This turns the stored time back into seconds left: 1 800 000 ms left gives max-age
            // 1800. A time already passed gives 0 rather than a negative value, which would read
            // as a session cookie.
            cookie.setMaxAge(expiry < 0 ? -1 : Math.max(0, (expiry - System.currentTimeMillis()) / 1000));
            cookie.setSecure(secure);
            cookie.setHttpOnly(httpOnly);
            cookie.setVersion(version);
            return cookie;
        }

        boolean sameCookie(StoredCookie other) {
            // The name is compared exactly; domain and path ignore case, and two nulls count as
            // equal.
            return name.equals(other.name) && equal(domain, other.domain) && equal(path, other.path);
        }

        private static boolean equal(String a, String b) {
            return a == null ? b == null : a.equalsIgnoreCase(b);
        }
    }
}
