// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK). It draws nothing; it keeps
// the style, the last camera move and the markers so a test can read them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private MapStyleOptions style;
    private CameraUpdate camera;
    private final List<MarkerOptions> markers = new ArrayList<>();

    GoogleMap() {
    }

    /**
     * Style JSON is never parsed, unlike the Maps SDK.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return style != null;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /**
     * Returns no Marker, unlike the Maps SDK.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public MapStyleOptions getMapStyle() {
        return style;
    }

    public CameraUpdate getCamera() {
        return camera;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
