/*
 * Callback interface with a single no-argument notification method that carries no data.
 */
package com.tm.monitoring;

public interface TMNotificationListener
{
	void onNotification();
}
