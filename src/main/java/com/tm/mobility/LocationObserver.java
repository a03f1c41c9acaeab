package com.tm.mobility;

import android.location.Location;

/** Receives the fixes LocationTracker fetches and keeps the newest. */
public final class LocationObserver {
    private Location location;

    public synchronized void updateLocation(Location location) {
        this.location = location;
    }

    public synchronized Location getLocation() {
        return location;
    }
}
