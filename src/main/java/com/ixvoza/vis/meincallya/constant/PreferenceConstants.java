/*
 * Holds the string keys under which the app saves and reads its preferences. These cover the last
 * booking time of the hundred-megabyte offer, the app version, and which top-up methods were used.
 * They also cover the rating prompt counter and its opt-out, campaign state, offer title, login,
 * customer plan, session and the analytics opt-in. Each key is a compile-time constant, so code
 * that writes a setting and code that reads it share exactly one spelling.
 */
package com.ixvoza.vis.meincallya.constant;

public class PreferenceConstants {
    public static final String APP_PREFERENCE_HUNDREDMB_BOOKING_TIME = "HUNDREDMB_BOOKING_TIME";
    public static final String APP_PREFERENCE_APPVERSIONNUMBER = "app_versionCodeAndName";

    public static final String KEY_USER_LEARNED_NET_PERFORM = "net_perform_learned";
    public static final String KEY_ALPHACOM_MSISDN = "alphacom_msidn";
    public static final String KEY_ALPHACOM_EMAIL = "alphacom_email";
    public static final String KEY_CAMPAIGN_SHOWN = "campaign_home";
    public static final String KEY_CAMPAIGN_VERSION = "campaign_version";
    public static final String KEY_RATING_LAUNCHER_COUNTER = "rating_counter";
    public static final String KEY_ONLINE_AUFLADEN_USED = "onlineaufladen";
    public static final String KEY_VOUCHER_AFULADEN_USED = "voucheraufladen";
    public static final String KEY_DIRECT_AUFLADEN_USED = "directaufladen";
    public static final String KEY_RATING_DONT_SHOW_AGAIN = "dont_show_again";
    public static final String KEY_ANGEBOTE_TITLE = "angebote_title";
    public static final String KEY_LAST_SUCCESSFUL_LOGIN = "last_successful_login";
    public static final String KEY_HIDDEN_PACKAGES_HOME = "HiddenPackagesHome";
    public static final String KEY_CUSTOMER_PLAN = "customer_plan";
    public static final String KEY_LAST_METHOD_USED = "last_method_used";
    public static final String KEY_VF_MOBILE_SESSION = "VFMobileSession";
    public static final String KEY_ANALYTICS_ENABLED = "analytics_enabled";
}
