/*
 * Obtains one location fix for the shop finder and reports it, or a failure or a disabled-location
 * state, as a ShopFinderLocationModel. startService calls getGpsLocation. That method resets the
 * shared state, registers the GNSS status callback, starts a 15-second timeout and requests
 * updates from the network or GPS provider. The first location update or satellite event ends the
 * attempt by removing all listeners. lastLocation together with errorHandled keeps the timeout
 * from reporting a second result. Each outcome goes through notifyControllers, so receivers tell
 * outcomes apart by the status string.
 */
package com.ixvoza.vis.meincallya.business.service.shopfinder;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.service.shopfinder.ShopFinderLocationModel;
import com.ixvoza.vis.meincallya.constant.NetworkConstants;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

import java.util.concurrent.TimeUnit;

public class GPSService extends CallYaBaseService implements LocationListener, GpsStatus.Listener {

    //====================================================================================
    // PUBLIC FIELDS
    //====================================================================================

    public static final String TAG = "GPSService";

    //time between location updates
    public static final long time_threshold = 0;

    //Distance between location updates
    public static final int distance_threshold = 0;

    LocationManager locationManager;

    //last location from gps
    protected Location lastLocation;
    /**
     * Set once a failure or disabled state has been reported, so the pending timeout does not
     * report another failure.
     */
    private boolean errorHandled = false;
    CallYaPresenter callYaPresenter;
    private boolean isAllowLocationBynetwork = false;
    /**
     * Since Android S the GpsStatus listener APIs throw, so satellite status arrives through this
     * callback and is handed on as the GpsStatus events it stands for.
     */
    private final GnssStatus.Callback gnssStatusCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }

        @Override
        public void onStopped() {
            onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
        }
    };
    //====================================================================================
    // CONSTRUCTORS
    //====================================================================================

    public GPSService(@Nullable final CallYaPresenter callYaPresenter) {
        super(callYaPresenter);
        // The manager comes from the application object, so the service needs no Context of its
        // own.
        locationManager = (LocationManager) CallYaApplication.getApplicationInstance().getSystemService(Context.LOCATION_SERVICE);
        this.callYaPresenter = callYaPresenter;

    }

    //====================================================================================
    // PUBLIC METHODS
    //====================================================================================

    @Override
    public void startService(final Object data, boolean getCached) {
        isAllowLocationBynetwork = true;
        if (data != null) {
            isAllowLocationBynetwork = true;
        }

        getGpsLocation();
    }

    //====================================================================================
    // HELPER METHODS
    //====================================================================================

    protected void handleLocationFailed() {
        // Listeners are removed before notifying, so no late location or satellite callback can
        // report a second result for the same attempt.
        removeListeners();
        errorHandled = true;
        notifyControllers(NetworkConstants.SERVICE_STATUS_GPS_FAIL, null, null);
    }

    /**
     * @param location location in case of success of the service
     */
    protected void handleLocationSuccess(final Location location) {
        // Stored before notifying so that the pending timeout sees a non-null location and stays
        // silent.
        lastLocation = location;
        removeListeners();
        errorHandled = false;
        notifyControllers(NetworkConstants.SERVICE_STATUS_GPS_SUCCESS, null, lastLocation);
    }

    protected void handleGpsDisabled() {
        removeListeners();
        // Counts as a handled error, so the timeout already started in getGpsLocation does not add
        // a failure on top of it.
        errorHandled = true;
        notifyControllers(NetworkConstants.SERVICE_STATUS_GPS_DISABLE, null, null);
    }


    /**
     * The check runs on the main thread, because a failure goes on to the screen, whose views and
     * map may only be touched there.
     */
    protected void startTimer() {
        // Reports a failure if no location arrived within 15 seconds
        Runnable helloRunnable = new Runnable() {
            public void run() {

                // A stored location or an already reported error means this attempt has its
                // outcome.
                if (lastLocation == null && errorHandled == false) {
                    handleLocationFailed();
                }

                removeListeners();
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(helloRunnable, TimeUnit.SECONDS.toMillis(15));
    }

    protected void getGpsLocation() {

        locationManager.registerGnssStatusCallback(gnssStatusCallback);
        // Reset before the timer starts; otherwise values from an earlier attempt would keep the
        // new timeout from reporting.
        errorHandled = false;
        lastLocation = null;

        startTimer();

        boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Network is preferred whenever it is enabled and allowed, GPS is used otherwise, and with
        // neither usable the disabled state is reported at once. For example, with GPS off,
        // network on and the flag set, network updates are requested.
        if (!isGpsProviderEnabled && !(isNetworkProviderEnabled && isAllowLocationBynetwork)) {
            handleGpsDisabled();
        } else {

            if (isNetworkProviderEnabled && isAllowLocationBynetwork) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, time_threshold, distance_threshold, this);
            } else {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, time_threshold, distance_threshold, this);
            }
        }
    }

    private void removeListeners() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
        }
    }

    //====================================================================================
    // INTERFACE IMPLEMENTATION
    //====================================================================================

    @Override
    public void onLocationChanged(final Location location) {
        // A null update counts as a failure; either way, the attempt ends here.
        if (location != null) {
            handleLocationSuccess(location);
        } else {
            handleLocationFailed();
        }
        removeListeners();
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }

    @Override
    public void onGpsStatusChanged(final int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                // Uses the last known GPS fix, which may be older than this attempt, instead of
                // waiting for a fresh update.
                lastLocation = locationManager.getLastKnownLocation("gps");
                if (lastLocation != null) {
                    handleLocationSuccess(lastLocation);
                } else {
                    handleLocationFailed();
                }
                removeListeners();
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                // A stopped GPS counts as a failure only if no location has been stored yet.
                if (lastLocation == null) {
                    handleLocationFailed();
                }
                removeListeners();
                break;
        }
    }

    protected void notifyControllers(final String serviceStatus, Object error, Object data) {
        // The error argument is ignored, and failures also go through onSuccess, carrying a null
        // location.
        ShopFinderLocationModel shopFinderLocationModel = new ShopFinderLocationModel();
        shopFinderLocationModel.setStatus(serviceStatus);
        shopFinderLocationModel.setLocation((Location)data);
        onSuccess(shopFinderLocationModel);
    }
}
