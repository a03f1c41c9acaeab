package com.tm.data.prefs;

/**
 * The network operator, as MCC+MNC (e.g. "26202").
 */
public final class OperatorInfo {
    public String operatorCode;
}
