package com.tm.util;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import com.tm.monitoring.Monitor;

/**
 * The serving cell with its network, as written into the messages:
 * "networkId|areaCode|cellId|networkType|serviceState", with the SIM operator appended when known.
 * Equal cells are equal keys.
 */
@SuppressWarnings("deprecation")
public final class CellLocationWriter {
    public final CellInfo location = new CellInfo();
    public Integer networkId = 0;
    public int networkType;
    public int serviceState = -1;
    private String simOperator;

    public void update(CellLocation cellLocation, Integer networkId, int networkType, int stateCode) {
        location.update(cellLocation);
        this.networkId = networkId;
        this.networkType = networkType;
        this.serviceState = stateCode;
    }

    /** The network id comes from the operator code (MCC+MNC); a non-numeric one leaves it 0. */
    public void update(CellLocation cellLocation, Integer networkType, String networkOperator, String simOperator) {
        location.update(cellLocation);
        this.networkType = networkType;
        this.simOperator = simOperator;
        try {
            networkId = Integer.valueOf(networkOperator);
        } catch (NumberFormatException e) {
            networkId = 0;
        }
    }

    /** "areaCode|cellId" of the current serving cell, or "-1|-1" when unknown. */
    public static String getCellId() {
        CellInfo cell = new CellInfo();
        try {
            TelephonyManager manager = Monitor.getTelephonyManager();
            cell.update(manager != null ? manager.getCellLocation() : null);
        } catch (SecurityException e) {
            Monitor.handleException(e);
        }
        return cell.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CellLocationWriter)) {
            return false;
        }
        CellLocationWriter other = (CellLocationWriter) o;
        return location.equals(other.location) && String.valueOf(networkId).equals(String.valueOf(other.networkId))
                && networkType == other.networkType && serviceState == other.serviceState;
    }

    @Override
    public int hashCode() {
        return location.hashCode() * 31 + networkType;
    }

    @Override
    public String toString() {
        return networkId + "|" + location + "|" + networkType + "|" + serviceState + (simOperator != null ? "|" + simOperator : "");
    }
}
