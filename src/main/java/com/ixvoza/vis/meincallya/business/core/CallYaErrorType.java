/*
 * Categories that the base request assigns to errors before the service reports them.
 */
package com.ixvoza.vis.meincallya.business.core;

public enum  CallYaErrorType {
    PleaseLogin, UserUnknownLogin, BadLogin, ForbiddenLogin, MienVodafone, ShopFinder, MissingMsisdn, NotEligible, Input, ServerError, AuthFailure, Parse, Network, NoConnection, Timeout, unknown,AlphacommExpired,NOData
}
