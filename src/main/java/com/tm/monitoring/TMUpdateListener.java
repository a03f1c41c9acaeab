/*
 * Callback interface with two no-argument methods, one for an update and one for its completion.
 */
package com.tm.monitoring;

public interface TMUpdateListener
{	
	
	void onUpdate();
	
	void onUpdateComplete();
}
