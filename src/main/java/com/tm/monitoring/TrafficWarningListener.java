/*
 * Callback interface with a single no-argument warning method that carries no data.
 */
package com.tm.monitoring;

public interface TrafficWarningListener
{
	void onTrafficWarning();
}
