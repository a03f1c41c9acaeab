/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (the map service and its renderer are not
 * rebuilt here): default pins of a given hue. Only the members this project calls.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;
    public static final float HUE_GREEN = 120.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
