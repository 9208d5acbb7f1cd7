package com.vts.flitrack.vts.widgets.basemap.google;

import com.google.android.gms.maps.GoogleMap;

/**
 * Receives the GoogleMap once BaseGoogleMapFragment has applied the session's map settings.
 */
public interface GoogleMapReadyCallBack {

    void onGoogleMapReady(GoogleMap googleMap);
}
