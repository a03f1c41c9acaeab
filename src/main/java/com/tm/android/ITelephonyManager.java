package com.tm.android;

import android.telephony.ServiceState;

/** The parts of TelephonyManager the modules read. */
public interface ITelephonyManager {
    /** MCC+MNC as a number; throws NumberFormatException without a network. */
    Integer getNetworkId();

    int getNetworkType();

    ServiceState getServiceState();

    String getNetworkOperator();

    String getSimOperator();
}
