/*
 * Declares one backend-neutral set of camera, marker and polyline operations for the map widgets.
 * Markers and polylines are typed as Any, so callers must pass back only handles returned by the
 * same implementation's addMarker, addMarkerWithInfoWindow or addPolyLine calls. Icons are given
 * either as drawable resource IDs or as bitmaps. Defaults include zoom 15.6, blue lines six units
 * wide and bounds padding 150.
 */
package com.welratec.btrackmanager.widget.basemap

import android.graphics.Bitmap
import android.graphics.Color
import com.google.android.gms.maps.model.LatLng

interface IBaseMap {

    fun initializeMap()

    fun clearMap()

    fun moveCameraWithZoom(lat: Double, lon: Double)

    fun moveCameraWithZoom(latLng: LatLng)

    fun animateCameraWithZoom(latLng: LatLng, zoom: Double = 15.6)

    fun setVisibleMarker(marker: Any, isVisible: Boolean = true)

    fun isVisibleMarker(marker: Any): Boolean

    fun isVisiblePolyline(polyline: Any?, isVisible: Boolean = true)

    fun removeMarker(marker: Any?)

    fun addMarker(latLng: LatLng, imageId: Int, xAnchor: Float = 0.0f, yAnchor: Float = 0.0f, angle: Float = 0.0f): Any

    fun changeMarkerIcon(marker: Any, imageId: Int)

    fun changeMarkerAngle(marker: Any, angle: Float)

    /**
     * These three overloads differ only in whether a resource ID, a bitmap or no new icon
     * accompanies the move.
     */
    fun changeMarkerPosition(marker: Any, position: LatLng, imageId: Int, angle: Float = 0.0f)

    fun changeMarkerPosition(marker: Any, position: LatLng, angle: Float)

    fun changeMarkerPosition(marker: Any, position: LatLng, bitmap: Bitmap, angle: Float = 0.0f)

    fun addPolyLine(prevLatLag: LatLng, nextLatLag: LatLng, color: Int = Color.BLUE, lineWidth: Int = 6): Any

    fun removePolyline(polyline: Any?)

    /**
     * Because data follows parameters that have defaults, callers who keep the defaults must pass
     * data by name.
     */
    fun addPolyLine(color: Int = Color.BLUE, lineWidth: Int = 6, data: ArrayList<LatLng>): Any

    /**
     * Same as above: keeping the default padding needs data passed by name, and animateCamera
     * chooses between animating and jumping.
     */
    fun boundCamera(padding: Int = 150, data: ArrayList<LatLng>, animateCamera: Boolean = false)

    fun setMapZoomLevelDecrease(zoom: Float)

    fun setMapZoomLevelIncrease(zoom: Float)

    fun moveCameraWithObject(latLng: LatLng)

    fun animateCameraWithObject(latLng: LatLng)

    fun addMarkerWithInfoWindow(markerName: String, status: String, latLng: LatLng, imageId: Bitmap, xAnchor: Float = 0.0f, yAnchor: Float = 0.0f, angle: Float = 0.0f): Any

    fun setMapPadding(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0)

    fun addMarker(title: String, latLng: LatLng, imageId: Bitmap, xAnchor: Float = 0.0f, yAnchor: Float = 0.0f, angle: Float = 0.0f): Any

    fun setPadding(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0)

    fun addMarker(latLng: LatLng, image: Bitmap, xAnchor: Float = 0.0f, yAnchor: Float = 0.0f, angle: Float = 0.0f): Any
}
