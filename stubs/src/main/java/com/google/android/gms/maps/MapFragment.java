/*
 * Stand-in for Google Maps' MapFragment (the map service and its renderer are not rebuilt here): a
 * platform fragment whose view shows the markers of its GoogleMap as rows and the open info
 * window below them. Only the members this project calls.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout surface = new LinearLayout(inflater.getContext());
        surface.setOrientation(LinearLayout.VERTICAL);
        surface.setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
        LinearLayout markerViews = new LinearLayout(inflater.getContext());
        markerViews.setOrientation(LinearLayout.VERTICAL);
        FrameLayout infoWindow = new FrameLayout(inflater.getContext());
        infoWindow.setBackgroundColor(Color.WHITE);
        surface.addView(markerViews);
        surface.addView(infoWindow);
        map.attach(markerViews, infoWindow);
        return surface;
    }

    public final GoogleMap getMap() {
        return map;
    }
}
