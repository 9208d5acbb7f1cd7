package com.vts.flitrack.vts.widgets.basemap.osm;

import org.osmdroid.views.MapView;

/**
 * Receives the osmdroid MapView once BaseOsmFragment has installed its tiles overlay.
 */
public interface OnOsmMapReadyCallback {

    void onOsmMapReady(MapView mapView);
}
