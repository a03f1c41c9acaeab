/*
 * Click listener built with a map Marker; the constructor keeps nothing, and onClick does nothing.
 */
package com.ixvoza.vis.meincallya.view.fragment.shopfinder;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

public class OnMarkerActionClickListener implements View.OnClickListener {
    public OnMarkerActionClickListener(Marker m) {
        super();
    }

    @Override
    public void onClick(View view) {

    }
}
