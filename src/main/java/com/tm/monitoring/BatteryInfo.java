/*
 * Keeps the latest battery readings in static fields shared by every caller, filled from a
 * battery-changed intent passed to update. A single listener is told when the charge status
 * changes or when the level has fallen more than ten points since a reference reading. Two methods
 * render the snapshot as text.
 */
package com.tm.monitoring;

import android.content.Intent;
import android.os.BatteryManager;

/*
 * Documentation on return values from battery
 * 
 * Defined by android
 * BatteryManager.EXTRA_STATUS  ==> status
 * BatteryManager.BATTERY_STATUS_UNKNOWN = 1
 * BatteryManager.BATTERY_STATUS_CHARGING = 2
 * BatteryManager.BATTERY_STATUS_DISCHARGING = 3
 * BatteryManager.BATTERY_STATUS_NOT_CHARGING = 4
 * BatteryManager.BATTERY_STATUS_FULL = 5
 */

public final class BatteryInfo
{
	public static interface OnBatteryStateListener
	{
		void onStatusChanged(int status);
		void onLevelDropped();
	}
	
	private static int level, status, plugged, health;
	private static float voltage, temperature;
	private static String technology;
	/**
	 * -111 marks that no reading has been taken yet; the first update replaces it with the current
	 * level.
	 */
	private static int referenceLevel = -111;
	private static int lastStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
	
	private static OnBatteryStateListener listener;
	
	public static void setListener(OnBatteryStateListener listener) {
		BatteryInfo.listener = listener;
	}
	
	public static int getLevel() {
		return level;
	}
	
	public static int getStatus() {
		return status;
	}
	
	public static int getPlugged() {
		return plugged;
	}
	
	public static void update(Intent batteryIntent) {
		try {
			level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			// EXTRA_VOLTAGE is in millivolts and EXTRA_TEMPERATURE in tenths of a degree Celsius,
			// so 4200 becomes 4.2 and 305 becomes 30.5.
			voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0F;
			temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0F;
			technology = batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
			status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
			plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			
			// lastStatus starts at unknown, so the first update that reports any other status
			// fires onStatusChanged.
			if(lastStatus != status) {
				if(listener!=null)
					listener.onStatusChanged(status);
				lastStatus = status;
			}
			
			if (referenceLevel == -111)
				referenceLevel = level;
			
			// Only a drop of more than ten points fires: with reference 80, level 69 gives 11 and
			// notifies, and 69 becomes the new reference, while level 70 gives 10 and does not.
			// The reference moves only here, so rising levels leave it unchanged.
			if (referenceLevel - level > 10) {
				if(listener!=null) {
					listener.onLevelDropped();
				}
				referenceLevel = level;
			}
		} catch (Exception e) {
			// Errors go to Monitor instead of the caller, and fields already assigned in this call
			// keep their new values.
			Monitor.handleException(e);
		}
	}
	
	  /**
	   * Renders text such as bi{level{80}status{2}plug{1}volt{4.2}temp{30.5}health{2}}; all values
	   * read zero before the first update.
	   */
	  public static StringBuilder describeState() {
	        StringBuilder mem = new StringBuilder();
	  	    mem.append("bi{");
	        try {
	        	mem.append("level{"+level+"}");
	        	mem.append("status{"+status+"}");
	        	mem.append("plug{"+plugged+"}");
	        	mem.append("volt{"+voltage+"}");
	        	mem.append("temp{"+temperature+"}");
	        	mem.append("health{"+health+"}");
	        	mem.append("}");
	        } catch (Exception e) {
	            mem.append("}");	        	
	            String buildText = "";
	            buildText = "Exception: " + e.getMessage() + ": " + e.getStackTrace()[0];
	        }
	  	    return mem;
	    }
	  
	  /**
	   * Gives the same values without labels, separated by bars, for example
	   * bi{80|2|1|4.2|30.5|2}.
	   */
	  public static StringBuilder describeStateCompact() {
	        StringBuilder mem = new StringBuilder();
	        try {
	  	    mem.append("bi{");
	        	mem.append(level+"|");
	        	mem.append(status+"|");
	        	mem.append(plugged+"|");
	        	mem.append(voltage+"|");
	        	mem.append(temperature+"|");
	        	mem.append(health);
	         	mem.append("}");
	        } catch (Exception e) {
	            mem.append("}");	        	
	            String buildText = "";
	            buildText = "Exception: " + e.getMessage() + ": " + e.getStackTrace()[0];
	        }
	  	    return mem;
	    }

}
