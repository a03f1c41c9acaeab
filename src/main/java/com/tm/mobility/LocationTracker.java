/*
 * Requests location fixes from one provider, keeps the latest fix and hands it to the monitoring
 * service's location observer. startUpdates clears the stored fix and registers this listener.
 * onLocationChanged stores the fix, forwards it, then calls stopUpdates, so one call to
 * startUpdates is meant to yield one fix.
 */
package com.tm.mobility;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.tm.monitoring.Monitor;
import com.tm.monitoring.MonitorService;
import com.tm.util.LocationLogger;

public final class LocationTracker implements LocationListener {
	
	/* ##################################### BEGIN: variables + constructor ##################################### */
	private final Context context;
	/**
	 * Null until the first fix that arrives after the latest startUpdates; read through
	 * getLastLocation.
	 */
	private Location lastLocation;
	
	public LocationTracker(Context ctx) {
		context = ctx;
	}
	/* ###################################### END: variables + constructor ###################################### */
	
	/* ###################################### BEGIN: public methods ###################################### */
	
	public final Location getLastLocation() {
		return lastLocation;
	}
	
	public final void startUpdates(String provider) {
		// Cleared first so that a caller polling getLastLocation does not see a fix from an
		// earlier run; a disabled provider or a failed registration leaves it null with no error
		// reported.
		lastLocation = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null && lm.isProviderEnabled(provider)) {
				// A minimum time and distance of zero ask for every update the provider produces.
				lm.requestLocationUpdates(provider, 0L, 0.0f, this);
			}
		}
		catch (final Exception e) {
		}
	}
	
	public final void stopUpdates() {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {
				lm.removeUpdates(this);
			}
		}
		catch (final Exception e) {

		}
	}
	
	@Override
	public final void onLocationChanged(final Location l) {
		try {
			LocationLogger.log(l.getProvider(), l);
			if (l != null) {
				lastLocation = l; // save a local copy
				final MonitorService ms = Monitor.getMonitorService();
				if (ms != null) {
					final LocationObserver lo = ms.getLocationObserver();
					if (lo != null) {
						lo.updateLocation(l);
					}
				}
				// Unregisters after the first fix, so startUpdates must be called again to get
				// another one.
				stopUpdates();
			}
		} 
		catch (Exception e) {
			Monitor.handleException(e);
		}
	}
	
	/* ###################################### END: public methods ###################################### */

	@Override
	public final void onProviderDisabled(String provider) {		
	}

	@Override
	public final void onProviderEnabled(String provider) {		
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {		
	}
}
