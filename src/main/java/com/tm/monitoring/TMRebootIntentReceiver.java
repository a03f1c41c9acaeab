/*
 * On any broadcast it receives, asks Monitor to handle a reboot and then increments the stored
 * reboot count. If handleReboot throws, the count is not incremented.
 */
package com.tm.monitoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tm.data.prefs.LocalPreferences;

public class TMRebootIntentReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        try {
	        	Monitor.getInstance().handleReboot();

                LocalPreferences.setRebootCount(LocalPreferences.getRebootCount()+1);
    		} catch (Exception e) {
    			Monitor.handleException(e); 
            }
	    }
}
