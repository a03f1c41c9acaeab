package com.tm.monitoring;

/**
 * A module that produces upload messages: their tag ("BGT", "Wifi", "CaTv2", "J"), their version
 * block and an optional callback that builds a message on demand.
 */
public interface TMMessage {
    String getMessageName();

    String getMessageVersion();

    CallBack getCallBack();

    interface CallBack {
        StringBuilder buildMessage();
    }
}
