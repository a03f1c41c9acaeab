/*
 * On a Wi-Fi RSSI change or network-state change broadcast, it checks for current connection info
 * and then notifies two static callbacks in turn. Because the listeners are static, every instance
 * of the receiver notifies the same pair, and nothing happens when there is no connection info.
 */
package com.tm.signal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tm.android.IWifiManager;
import com.tm.monitoring.Monitor;

/**
 * Creates a wifi signal strength meter and listens to the wifi signal events.
 *
 */
public final class WifiSignalStrengthMeter extends BroadcastReceiver{

	public interface OnVariableChangeListenerMS {
		public void onChangedMs();
		}
	public interface OnVariableChangeListener {
		public void onChanged();
		}

	/**
	 * Set at class level, so each registration replaces the previous one for all instances.
	 */
	private static OnVariableChangeListener rssiListener;
	private static OnVariableChangeListenerMS stateListener;
	IWifiManager wifiManager;

	/** A meter declared in the manifest reads the library's Wi-Fi manager. */
	public WifiSignalStrengthMeter() {
		// MonitorService must already provide a Wi-Fi manager when the system builds this
		// receiver.
		this(com.tm.monitoring.MonitorService.getWifiManager());
	}

	public WifiSignalStrengthMeter(IWifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	public static void setRssiListener(OnVariableChangeListener listener) {
		rssiListener = listener;
	}

	public static void setStateListener(OnVariableChangeListenerMS listener) {
		stateListener = listener;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {
			// Other actions are ignored. Any exception, including one from an intent with no
			// action, is passed to Monitor.
			if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)
					||intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
		    	WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
		    	if (wifiInfo != null) {
		    		OnVariableChangeListener rl = rssiListener;
		    		if (rl != null) {
		    			rl.onChanged();
		    			}
		    			OnVariableChangeListenerMS sl = stateListener;
		    			if (sl != null) {
		    				this.wifiManager.getRssi();
		    				sl.onChangedMs();
		    			}
		        }
			}
		} catch (Exception e) {
			Monitor.handleException(e);
		}
	}

}
