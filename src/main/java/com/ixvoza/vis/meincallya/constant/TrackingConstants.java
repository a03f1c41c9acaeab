/*
 * Collects the string names used to build analytics events. These are field keys of an event,
 * event categories, context keys for device, app version, OS, usage consent and plan, and field
 * names for reading a tag mapping from JSON. The rest are the tag values for single user actions
 * and states. Most tag values are colon-separated paths such as "transfer:sendtransfer" or
 * "aufladen:komfortManagement:activate", so related actions share a common leading segment.
 */
package com.ixvoza.vis.meincallya.constant;

public class TrackingConstants {
    public static final String EVENT_ACTION = "action";

    public static final String EVENT_1_ERROR_KEY = "event1Error";
    public static final String EVENT_1_INFO_KEY = "event1Info1";
    public static final String EVENT_1_STATE_KEY = "event1State";
    public static final String EVENT_TYPE_KEY = "event1Type";
    public static final String EVENT_2_INFO_KEY = "event1Info2";
    public static final String EVENT_1_SCREEN_SCREEN = "event1Screen";


    /**
     * Unlike the final constants around them, these fields are plain statics, so any code may
     * reassign them at runtime and every later reader then sees the new value.
     */
    public static String PAGE_EVENT = "page_event";
    public static String TRANSACTION_EVENT = "transaction";
    public static String QUERY_EVENT = "query";
    /**
     * The base tag ends with a colon, so a colon-separated path can follow it directly without an
     * extra separator.
     */
    public static String BASE_TAG = "APP:meinCallYa:";
    public static String DEVICE_KEY = "deviceType";
    public static String VERSION_KEY = "appVersion";
    public static String OS_KEY = "deviceOs";
    public static String USAGE_KEY = "sendUsageData";
    public static String PLAN_KEY = "customerVfplanCode";

    public static String PREFIX = "APP_ANALYTICS_";

    /**
     * Field names for entries of a JSON tracking mapping; they are matched as written, including
     * capital letters.
     */
    public static final String JSON_KEY_MAPPER = "Mapper";
    public static final String JSON_KEY_TAG_VALUE = "TagValue";
    public static final String JSON_KEY_CLASS_NAME = "ClassName";

    public static final String TRACKING_VOUCHER = "voucherAufladung";
    public static final String TRACKING_ONLINE = "onlineAufladung";
    public static final String TRACKING_DIRECT = "directAufladung";
    public static final String TRACKING_HOME_CAMPAIGN = "home:campaignOverlay";
    /**
     * These three are single-word state values rather than colon paths.
     */
    public static final String TRACKING_ACTIVE = "active";
    public static final String TRACKING_PASSIVE = "passive";
    public static final String TRACKING_ABOUT_TO_PASSIVE = "aboutToBePassive";
    public static final String TRACKING_SEND_TRANSFER = "transfer:sendtransfer";
    public static final String TRACKING_REQUEST_TRANSFER = "transfer:requesttransfer";
    public static final String TRACKING_LOGOUT = "info:logout:action";
    public static final String TRACKING_ANALYTICS_ENABLED = "info:nutzungsdaten:enabled";
    public static final String TRACKING_ANALYTICS_DISABLED = "info:nutzungsdaten:disabled";
    /**
     * These two values end with a colon and are prefixes that need a further segment appended,
     * unlike the complete tags around them.
     */
    public static final String TRACKING_ANGEBOTE = "angebote:";
    public static final String TRACKING_PAC = "pac:";
    public static final String TRACKING_BOOK_HUNDRED_MEGA = "bookHundredMega";
    public static final String TRACKING_SUCCESS_HUNDRED_MEGA = "hundredMegaBookingSuccess";
    public static final String TRACKING_FAIL_HUNDRED_MEGA = "hundredMegaBookingFailed";
    public static final String TRACKING_TOPPINGS_REGISTER_SUCCESS = "toppings:register:success";
    public static final String TRACKING_TOPPINGS_REGISTER_FAILURE = "toppings:register:failure";
    public static final String TRACKING_TOPPINGS_REDEEM = "toppings:redeem";

    //Tariffe
    public static final String TRACKING_TARIF_DETAILS = "tariff:tariffDetails";
    public static final String TRACKING_TARIF_OPTIONS_DETAILS = "tariff:tatiffoptionDetails";

    //KomfortAufladen
    public static final String TRACKING_KOMFORT_REGISTRATION_SUCCESS = "auflanden:registration:success";
    public static final String TRACKING_KOMFORT_REGISTRATION_FAILURE = "auflanden:registration:failure";
    //KomfortAufladen Management
    public static final String TRACKING_KOMFORT_MANAGEMENT_ACTION = "aufladen:komfortManagement";
    public static final String TRACKING_KOMFORT_MANAGEMENT_ACTIVATE = "aufladen:komfortManagement:activate";
    public static final String TRACKING_KOMFORT_MANAGEMENT_DEACTIVATE = "aufladen:komfortManagement:deactivate";
    public static final String TRACKING_KOMFORT_MANAGEMENT_CHANGE_VALUE = "aufladen:komfortManagement:changeValue";
    public static final String TRACKING_KOMFORT_MANAGEMENT_NEW_PIN = "aufladen:komfortManagement:createNewPin";
    public static final String TRACKING_KOMFORT_MANAGEMENT_CHANGE_PIN = "aufladen:komfortManagement:changePin";
    public static final String TRACKING_KOMFORT_MANAGEMENT_DELETE_PIN = "aufladen:komfortManagement:deletePin";

}
