/*
 * Reads and writes speed test settings in the key-value store inherited from ConfigStore, each
 * getter supplying a default for an unset key. loadFromJson copies only the keys present in a JSON
 * object into the store, turning numeric flags into booleans and list values into String[] through
 * toStringArray. Keys absent from the JSON keep their stored values.
 */
package com.tm.speedtest;

import com.tm.monitoring.Monitor;
import com.tm.util.ConfigStore;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SpeedTestConfig extends ConfigStore
{
  /**
   * Fallback lists, returned when a key is unset and stored by loadFromJson when a list value
   * cannot be converted.
   */
  private static final String[] DEFAULT_VIDEO_IDS = { "MIaORknS1Dk", "Ep9Vzb6R_58", "odWBuDaDqIs" };
  private static final String[] DEFAULT_WEBPAGES = { "testpage_km", "testpage", "testpage_k" };
  private static final String[] DEFAULT_URLS = { "0;http://cdn2.vendor.example;;CDN-2" };

  public final int getConfigVersion() {
    return getInt("tm.core.st.cfgver", 1);
  }

  public final String getTypeName()
  {
    return getString("tm.core.st.typename", "manual");
  }

  public final void setTypeName(String typeName) {
    put("tm.core.st.typename", typeName);
  }

  public final boolean isFeedbackEnabled()
  {
    return getBoolean("tm.core.st.flag.feedback", false);
  }

  public final boolean isVideoEnabled() {
    return getBoolean("tm.core.st.flag.video", false);
  }

  public final void setVideoEnabled(boolean enabled) {
    put("tm.core.st.flag.video", Boolean.valueOf(enabled));
  }

  public final boolean isWebEnabled() {
    return getBoolean("tm.core.st.flag.web", false);
  }

  public final void setWebEnabled(boolean enabled) {
    put("tm.core.st.flag.web", Boolean.valueOf(enabled));
  }

  public final boolean isPingEnabled()
  {
    return getBoolean("tm.core.st.flag.ping", false);
  }

  public final void setPingEnabled(boolean enabled) {
    put("tm.core.st.flag.ping", Boolean.valueOf(enabled));
  }

  public final boolean isHttpPingEnabled() {
    return getBoolean("tm.core.st.flag.httping", false);
  }

  public final void setHttpPingEnabled(boolean enabled) {
    put("tm.core.st.flag.httping", Boolean.valueOf(enabled));
  }

  public final boolean isUlEnabled() {
    return getBoolean("tm.core.st.flag.ul", false);
  }

  public final void setUlEnabled(boolean enabled) {
    put("tm.core.st.flag.ul", Boolean.valueOf(enabled));
  }

  public final boolean isDlEnabled() {
    return getBoolean("tm.core.st.flag.dl", false);
  }

  public final void setDlEnabled(boolean enabled) {
    put("tm.core.st.flag.dl", Boolean.valueOf(enabled));
  }

  public final boolean isForcedWebEnabled() {
    return getBoolean("tm.core.st.flag.forcedweb", false);
  }

  public final void setForcedWebEnabled(boolean enabled) {
    put("tm.core.st.flag.forcedweb", Boolean.valueOf(enabled));
  }

  public final boolean isStoreToDbEnabled() {
    return getBoolean("tm.core.st.flag.storetodb", false);
  }

  public final void setStoreToDbEnabled(boolean enabled) {
    put("tm.core.st.flag.storetodb", Boolean.valueOf(enabled));
  }

  /**
   * Unlike the feature flags, which default to false, this one defaults to true when unset.
   */
  public final boolean isStartEnabled() {
    return getBoolean("tm.core.st.start", true);
  }

  public final String[] getWebPages() {
    return getStringArray("core.st.webpages", DEFAULT_WEBPAGES);
  }

  public final String[] getVideoIds() {
    return getStringArray("core.st.video.ids", DEFAULT_VIDEO_IDS);
  }

  /**
   * Also 100 after loadFromJson meets a non-numeric dbsize, since optInt then falls back to 100
   * and that value is stored.
   */
  public final int getDbSize() {
    return getInt("core.st.dbsize", 100);
  }

  public final String[] getUrls() {
    return getStringArray("core.st.urls", DEFAULT_URLS);
  }

  public final String getHttpPingUrl() {
    return getString("core.st.ping.http.url", "http://www.google.com/favicon.ico");
  }

  public final String getIcmpPingUrl() {
    return getString("core.st.ping.icmp.url", "www.google.com");
  }

  /**
   * Flags arrive as numbers: only 1 becomes true, and any other value, including a non-numeric one
   * that optInt reads as 0, becomes false.
   */
  public final void loadFromJson(JSONObject json) {
    // Any exception not caught per key goes to Monitor.handleException; keys handled before it
    // stay written and the later ones are skipped.
    try {
      // A null or empty object changes nothing.
      if ((json == null) || (json.length() <= 0))
        return;
      int i;
      if (json.has("tm.core.st.flag.storetodb")) {
        i = json.optInt("tm.core.st.flag.storetodb", 0);
        setStoreToDbEnabled(i == 1);
      }
      if (json.has("tm.core.st.flag.forcedweb")) {
        i = json.optInt("tm.core.st.flag.forcedweb", 0);
        setForcedWebEnabled(i == 1);
      }
      if (json.has("tm.core.st.flag.dl")) {
        i = json.optInt("tm.core.st.flag.dl", 0);
        setDlEnabled(i == 1);
      }
      if (json.has("tm.core.st.flag.ul")) {
        i = json.optInt("tm.core.st.flag.ul", 0);
        setUlEnabled(i == 1);
      }
      if (json.has("tm.core.st.flag.httping")) {
        i = json.optInt("tm.core.st.flag.httping", 0);
        setHttpPingEnabled(i == 1);
      }
      if (json.has("tm.core.st.flag.ping")) {
        i = json.optInt("tm.core.st.flag.ping", 0);
        setPingEnabled(i == 1);
      }
      if (json.has("tm.core.st.flag.web")) {
        i = json.optInt("tm.core.st.flag.web", 0);
        setWebEnabled(i == 1);
      }
      if (json.has("tm.core.st.flag.video")) {
        i = json.optInt("tm.core.st.flag.video", 0);
        setVideoEnabled(i == 1);
      }
      // From here flags are written with put directly, using the same 1-means-true rule.
      if (json.has("tm.core.st.flag.pinggetway")) {
        i = json.optInt("tm.core.st.flag.pinggetway", 0);
        put("tm.core.st.flag.pinggetway", Boolean.valueOf(i == 1));
      }
      if (json.has("tm.core.st.flag.exitonerror")) {
        i = json.optInt("tm.core.st.flag.exitonerror", 0);
        put("tm.core.st.flag.exitonerror", Boolean.valueOf(i == 1));
      }
      if (json.has("tm.core.st.flag.feedback")) {
        i = json.optInt("tm.core.st.flag.feedback", 0);
        put("tm.core.st.flag.feedback", Boolean.valueOf(i == 1));
      }
      if (json.has("tm.core.st.flag.guiopt")) {
        i = json.optInt("tm.core.st.flag.guiopt", 0);
        put("tm.core.st.flag.guiopt", Boolean.valueOf(i == 1));
      }
      if (json.has("tm.core.st.typename")) {
        String str = json.optString("tm.core.st.typename", "manual");
        put("tm.core.st.typename", str);
      }
      if (json.has("tm.core.st.cfgver")) {
        // A non-numeric cfgver stores 1.
        i = json.optInt("tm.core.st.cfgver", 1);
        put("tm.core.st.cfgver", Integer.valueOf(i));
      }
      if (json.has("tm.core.st.start")) {
        // A present value other than 1 stores false, overriding the default of true.
        i = json.optInt("tm.core.st.start", 0);
        put("tm.core.st.start", Boolean.valueOf(i == 1));
      }
      if (json.has("core.st.video.ids")) {
        try {
          // A value that is not a String[] or JSON array makes the catch store the default list,
          // replacing any earlier list.
          String[] videoIds = toStringArray(json.opt("core.st.video.ids"));
          put("core.st.video.ids", videoIds);
        } catch (Exception e) {
          put("core.st.video.ids", DEFAULT_VIDEO_IDS);
        }
      }
      if (json.has("core.st.webpages")) {
        try {
          // As with the video ids, a failed conversion stores DEFAULT_WEBPAGES.
          String[] webPages = toStringArray(json.opt("core.st.webpages"));
          put("core.st.webpages", webPages);
        } catch (Exception e) {
          put("core.st.webpages", DEFAULT_WEBPAGES);
        }
      }
      if (json.has("core.st.dbsize")) {
        i = json.optInt("core.st.dbsize", 100);
        put("core.st.dbsize", Integer.valueOf(i));
      }
      if (json.has("core.st.urls")) {
        try {
          // A failed conversion stores DEFAULT_URLS in place of any earlier list.
          String[] urls = toStringArray(json.opt("core.st.urls"));
          put("core.st.urls", urls);
        } catch (Exception e) {
          put("core.st.urls", DEFAULT_URLS);
        }
      }
      if (json.has("core.st.ping.http.url")) {
        String str = json.optString("core.st.ping.http.url", "http://www.google.com/favicon.ico");
        put("core.st.ping.http.url", str);
      }
      if (json.has("core.st.ping.icmp.url")) {
        String str = json.optString("core.st.ping.icmp.url", "www.google.com");
        put("core.st.ping.icmp.url", str);
      } } 
    catch (Exception e) { Monitor.handleException(e); }
  }

  /**
   * Passes a String[] through unchanged and otherwise casts to JSONArray, copying each element
   * with optString; any other type, JSON null included, throws ClassCastException, which
   * loadFromJson answers with the default list.
   */
  private static String[] toStringArray(Object value) {
    if (value instanceof String[])
      return (String[])value;
    JSONArray jsonArray = (JSONArray)value;
    String[] result = new String[jsonArray.length()];
    for (int j = 0; j < result.length; j++)
      result[j] = jsonArray.optString(j);
    return result;
  }
}
