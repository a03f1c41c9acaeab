/*
 * Returns a whitelisted SSID, or the configured mask in its place, and an empty string for
 * anything else. Surrounding quotes are stripped first, so "\"Office\"" matches a whitelist entry
 * Office. Null, empty or unlisted input, or an empty whitelist, gives "".
 */
package com.tm.wifi;

import com.tm.monitoring.CoreConfig;
import com.tm.monitoring.Monitor;

public final class SsidResolver {
	
	public static String resolveNetworkName(String ssid){
		String result = ("");
		
		if((ssid != null) && (ssid.length() > 0)) {
			if (ssid.startsWith("\"")) {
				ssid = ssid.substring(1, ssid.length());
			}
			if (ssid.endsWith("\"")) {
				ssid = ssid.substring(0, ssid.length()-1);
			}
			
			CoreConfig config = Monitor.getConfig();

			String[] whitelist = config.getWifiSsidFilter();
			
			if(whitelist != null && whitelist.length > 0) {
		    	for(String whiteSsid : whitelist) {
		    		if(whiteSsid.equals(ssid)) {
		    			result = ssid;
		    			break;
		    		}
		    	}
	    	}
			
			String mask = config.getWifiSsidMask();
			
			if(mask != null && mask.length() > 0 && result.length() > 0) {
				result = mask;
			}
		}
		
		return result;
	}

}
