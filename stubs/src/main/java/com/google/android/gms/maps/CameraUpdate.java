/*
 * Stand-in for Google Maps' CameraUpdate (the map service and its renderer are not rebuilt here):
 * where the camera goes and how near.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
