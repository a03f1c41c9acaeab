/*
 * Stand-in for Google Maps' GoogleMap (the map service and its renderer are not rebuilt here). It
 * keeps what the code sets on it: markers, camera, UI settings, info-window adapter and marker
 * listener. Its MapFragment shows each marker as a row in its pin colour (a tap clicks the
 * marker) and the open info window below them. Only the members this project calls.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GoogleMap implements Marker.Host {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, TextView> markers = new LinkedHashMap<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private Marker infoWindowMarker;
    private LatLng cameraTarget;
    private float cameraZoom;
    private LinearLayout markerViews;
    private ViewGroup infoWindowView;

    /** Called by MapFragment when its view exists: markers and the info window are shown there. */
    void attach(LinearLayout markerViews, ViewGroup infoWindowView) {
        this.markerViews = markerViews;
        this.infoWindowView = infoWindowView;
        List<Marker> kept = new ArrayList<>(markers.keySet());
        markers.clear();
        for (Marker marker : kept) {
            markers.put(marker, newMarkerView(marker));
        }
        if (infoWindowMarker != null) {
            showInfoWindow(infoWindowMarker);
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.put(marker, newMarkerView(marker));
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    private TextView newMarkerView(final Marker marker) {
        if (markerViews == null) {
            return null;
        }
        TextView view = new TextView(markerViews.getContext());
        view.setText(marker.getTitle());
        view.setTextColor(Color.BLACK);
        view.setPadding(16, 8, 16, 8);
        view.setBackgroundColor(Color.HSVToColor(new float[]{marker.getIconHue(), 0.6f, 1f}));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the real map: unless the listener consumes the click, the camera centres
                // on the marker and its info window opens.
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    cameraTarget = marker.getPosition();
                    showInfoWindow(marker);
                }
            }
        });
        markerViews.addView(view);
        return view;
    }

    @Override
    public void onMarkerChanged(Marker marker) {
        TextView view = markers.get(marker);
        if (view != null) {
            view.setBackgroundColor(Color.HSVToColor(new float[]{marker.getIconHue(), 0.6f, 1f}));
        }
    }

    @Override
    public void onMarkerRemoved(Marker marker) {
        TextView view = markers.remove(marker);
        if (view != null) {
            markerViews.removeView(view);
        }
        if (marker == infoWindowMarker) {
            infoWindowMarker = null;
            if (infoWindowView != null) {
                infoWindowView.removeAllViews();
            }
        }
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (!markers.containsKey(marker)) {
            return;
        }
        infoWindowMarker = marker;
        if (infoWindowView == null) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            TextView text = new TextView(infoWindowView.getContext());
            text.setText(marker.getTitle() + (marker.getSnippet() == null ? "" : "\n" + marker.getSnippet()));
            window = text;
        }
        infoWindowView.removeAllViews();
        infoWindowView.addView(window);
    }
}
