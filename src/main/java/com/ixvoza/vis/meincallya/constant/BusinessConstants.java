package com.ixvoza.vis.meincallya.constant;

import java.util.Locale;

/**
 * Fixed values of the business rules. The SOC codes and the category code are those the portal
 * uses for the Komfort auto top-up options.
 */
public class BusinessConstants {
    public static final Locale APP_LOCALE = Locale.GERMANY;

    /**
     * The top-up amounts offered, in euros.
     */
    public static final int AUFLADEN_CHANGE_AMOUNT_FIRST = 15;
    public static final int AUFLADEN_CHANGE_AMOUNT_SECOND = 25;
    public static final int AUFLADEN_CHANGE_AMOUNT_THIRD = 50;

    /**
     * Tariff option category holding the booked Komfort option, and the option of each amount.
     */
    public static final String AUTO_TOP_UP_CATEGORY = "AUTO_TOP_UP";
    public static final String KOMFORT_CHANGE_SOC_CODE_15 = "AUTOTOPUP15";
    public static final String KOMFORT_CHANGE_SOC_CODE_25 = "AUTOTOPUP25";
    public static final String KOMFORT_CHANGE_SOC_CODE_50 = "AUTOTOPUP50";

    /**
     * Number of app starts before the rating popup is offered.
     */
    public static final int RATING_POPUP_INTERVAL = 5;
}
