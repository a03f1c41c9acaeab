/*
 * Holds fixed addresses of the web pages the app opens in web views: help and support, data
 * protection, the offer page, top-up, and topping terms.
 */
package com.ixvoza.vis.meincallya.constant;

public class WebViewsConstants {

    public static final String URL_HELP_AND_SUPPORT = "http://www.vodafone.de/privat/hilfe.html?forApp=true";
    public static final String URL_TOPPINGS_DATA_PROTECTION = "http://www.vodafone.de/datenschutz.html";
    public static final String URL_ANGEBOTE_VIEW_OFFER = "http://www.vodafone.de/datenschutz.html";
    public static final String URL_AUFLADEN = "http://wap.meincallya.de/dr/s/lyd!sb%C2%A7";
    public static final String  URL_TOPPINGS_TERMS_AND_CONDITIONS = "http://toppings.vodafone.de/index/teilnahmebedingungen";
}
