package com.tm.monitoring;

/**
 * Basic Intents used by our App
 */
public interface TMConstants {

	/**
	 * Evaluated when this interface is first initialized, so Monitor.getActionPrefix() must
	 * already work at that point.
	 */
	public final static String AM_SPEEDTEST_ACTION = Monitor.getActionPrefix() + ".AMSpeedtest";
}
