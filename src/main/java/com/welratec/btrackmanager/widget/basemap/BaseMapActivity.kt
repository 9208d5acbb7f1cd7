/*
 * Gives activities one drawing API over two map SDKs. initializeMap reads RootApplication's
 * mapProvider, creates the matching map fragment and commits it into getMapLayoutResId(). The
 * fragment then calls onGoogleMapReady or onOsmMapReady, which store the map, configure it and
 * finally call onBaseMapReady; drawing calls only work after that. Every public method reads
 * mapProvider again and casts the Any handles it receives to that provider's types, so handles
 * from one provider are never usable with the other. The six geofence lists, the tooltip offset,
 * the z-index counter and the three listener fields are state shared across calls.
 */
package com.welratec.btrackmanager.widget.basemap

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.tbruyelle.rxpermissions2.RxPermissions
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.RootApplication
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.PlayBackMarkerDetail
import com.welratec.btrackmanager.util.DialogUtil
import com.welratec.btrackmanager.widget.BaseActivity
import com.welratec.btrackmanager.widget.basemap.google.BaseGoogleMapFragment
import com.welratec.btrackmanager.widget.basemap.osm.BaseOsmFragment
import com.vts.flitrack.vts.widgets.basemap.google.GoogleMapReadyCallBack
import com.vts.flitrack.vts.widgets.basemap.osm.OnOsmMapReadyCallback

import org.osmdroid.api.IGeoPoint
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.tileprovider.util.StorageUtils
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.infowindow.BasicInfoWindow
import org.osmdroid.views.overlay.infowindow.InfoWindow
import org.osmdroid.views.overlay.simplefastpoint.LabelledGeoPoint

import welratec.trakzee.extra.MapProvider

/**
 * The Activity twin of BaseMapFragment: hosts BaseGoogleMapFragment or BaseOsmFragment (picked
 * from RootApplication's mapProvider) in getMapLayoutResId(), and draws markers, lines, circles
 * and geofences on whichever map loaded. Handles returned as Any belong to that provider. There is
 * no clustering here. The listener setters keep one hook each; a later call replaces it.
 */
abstract class BaseMapActivity : BaseActivity(),
    IBaseMap,
    OnOsmMapReadyCallback,
    GoogleMapReadyCallBack,
    GoogleMap.OnMarkerClickListener,
    MapEventsReceiver {

    /**
     * Assigned only in onOsmMapReady; on OSM, any method that touches it earlier throws Kotlin's
     * UninitializedPropertyAccessException.
     */
    lateinit var mOsmMap: MapView
    /**
     * Null until onGoogleMapReady. Methods that use ?. do nothing before then, while methods that
     * use !! need the map to be ready.
     */
    var mGoogleMap: GoogleMap? = null
    /**
     * Created in checkPermissions and used by its dialog callback, so the callback runs only after
     * that assignment.
     */
    lateinit var rxPermissions: RxPermissions
    /**
     * Set in initializeMap to whichever fragment the provider needs; the casts to each fragment
     * type come right after each assignment.
     */
    private lateinit var mapFragment: Fragment
    /**
     * The label currently shown for a clicked geofence, or null when none is shown.
     */
    private var markerGeofence: com.google.android.gms.maps.model.Marker? = null
    /**
     * The storage permissions checked and requested by checkPermissions.
     */
    val permissionList = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Geofence shapes from drawGeoFence, one list per shape type and provider. They are created
     * in initializeMap.
     */
    private var alGeoCircle = ArrayList<Circle>()
    private var alGeoPolyLine = ArrayList<Polyline>()
    private var alGeoPolyGon = ArrayList<com.google.android.gms.maps.model.Polygon>()
    /**
     * OSM circles are stored as Polygon because osmdroid draws them as polygons built by
     * Polygon.pointsAsCircle.
     */
    private var alGeoCircleOsm = ArrayList<Polygon>()
    private var alGeoPolyLineOsm = ArrayList<org.osmdroid.views.overlay.Polyline>()
    private var alGeoPolyGonOsm = ArrayList<Polygon>()
    /**
     * A z-index counter raised on each Google marker click.
     */
    private var iZIndex: Int = 0
    /**
     * The bottom offset in pixels used to centre targets on OSM (see setMapPadding).
     */
    private var tooltipHeight = 0

    /**
     * NOTHING_DRAWN is one object shared by every instance; removeCircle recognises it by identity
     * (===), not by equality.
     */
    companion object {
        /**
         * The handle drawCircle returns when it drew nothing.
         */
        private val NOTHING_DRAWN = Any()
    }

    /**
     * The three listener fields stay null until their setters run, and every call goes through
     * ?.invoke, so taps before a setter runs are ignored rather than failing.
     */
    private var onBaseMapClick: ((LatLng) -> Unit)? = null
    private var onBaseMarkerClick: ((Any) -> Unit)? = null
    /**
     * Called from onMarkerClick for Google markers and from each playback marker's own listener on
     * OSM.
     */
    private var onMarkerClickIntegration: ((Any, PlayBackMarkerDetail<Any>) -> Unit)? = null

    /**
     * The container view id that receives the map fragment.
     */
    protected abstract fun getMapLayoutResId(): Int

    /**
     * Runs once the chosen map is ready; every drawing method needs it to have run.
     */
    abstract fun onBaseMapReady()

    /**
     * Taps on the map itself (not on a marker) on either provider.
     */
    fun setOnBaseMapClick(listener: (LatLng) -> Unit) {
        // The click handlers read this field when a tap happens, so setting the listener after the
        // map is ready still takes effect.
        onBaseMapClick = listener
    }

    /**
     * Google marker taps; the Any is the tapped Google Marker.
     */
    fun setOnBaseMarkerClick(listener: (Any) -> Unit) {
        onBaseMarkerClick = listener
    }

    /**
     * Taps on markers from addMarkerPlayback / addMarkerActualTrip, with the detail they carry.
     */
    fun setOnMarkerClickIntegration(listener: (Any, PlayBackMarkerDetail<Any>) -> Unit) {
        onMarkerClickIntegration = listener
    }

    /**
     * Must run before any drawing call. It starts the asynchronous load that ends in
     * onBaseMapReady.
     */
    override fun initializeMap() {
        // Fresh lists drop the shapes of an earlier map, so showHideGeoFence and clearGeofence
        // only act on shapes drawn after this call.
        alGeoCircle = ArrayList()
        alGeoPolyLine = ArrayList()
        alGeoPolyGon = ArrayList()
        alGeoCircleOsm = ArrayList()
        alGeoPolyLineOsm = ArrayList()
        alGeoPolyGonOsm = ArrayList()

        // The provider is chosen here, but every other method reads it again. The casts in those
        // methods only match the map built here if the value stays the same.
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                // getMapAsync(this) registers this activity as the callback. onGoogleMapReady
                // arrives later, after the fragment commit below has taken effect.
                mapFragment = BaseGoogleMapFragment()
                (mapFragment as BaseGoogleMapFragment).getMapAsync(this)
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                // Applied before BaseOsmFragment builds its MapView; the tile cache lives in
                // shared storage, which is why checkPermissions asks for storage access.
                Configuration.getInstance().userAgentValue = packageName
                Configuration.getInstance().osmdroidBasePath = StorageUtils.getStorage()
                Configuration.getInstance().osmdroidTileCache = StorageUtils.getStorage()
                mapFragment = BaseOsmFragment()
                (mapFragment as BaseOsmFragment).getMapAsync(this)
            }
        }
        // replace swaps out any fragment already in the container. The ready callbacks can only
        // fire after this transaction has run.
        supportFragmentManager.beginTransaction().replace(getMapLayoutResId(), mapFragment).commit()
    }

    /**
     * Configures the Google map and wires its listeners before it calls onBaseMapReady, so
     * subclass code sees a fully set-up map.
     */
    override fun onGoogleMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.custom_map_style))
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isZoomControlsEnabled = false
        googleMap.isTrafficEnabled = helper.isTrafficLayerEnable()
        // All marker taps go through onMarkerClick, which dispatches both the integration listener
        // and the base marker listener.
        googleMap.setOnMarkerClickListener(this)
        // Wrapped in a lambda so the listener is read at tap time rather than captured when the
        // map becomes ready.
        googleMap.setOnMapClickListener { onBaseMapClick?.invoke(it) }

        // One geofence label at a time, placed from the shape's points and tagged name.
        googleMap.setOnPolygonClickListener { polygon ->
            markerGeofence?.remove()
            // The bounds of the tapped polygon and its point list are passed to
            // MainUtility.getFarthestPoint, and its result is where the label is placed.
            val builder = LatLngBounds.Builder()
            val points = ArrayList(polygon.points)
            for (latLng in points) {
                builder.include(latLng)
            }
            // The tag holds the geoName that drawGeoFence type 3 attached to the polygon. The
            // other arguments are passed as they stand.
            markerGeofence = MainUtility.addGeoFenceMarkerInMap(
                MainUtility.getFarthestPoint(builder.build(), points),
                this, googleMap, polygon.tag.toString(), 4
            )
        }
        // Google raises polyline and polygon clicks only for shapes marked clickable. Of the
        // shapes drawn here, only the geofence shapes from drawGeoFence set that flag, so only
        // they reach these listeners.
        googleMap.setOnPolylineClickListener { polyline ->
            markerGeofence?.remove()
            // The label goes on the second point of the polyline. For a type 2 geofence, that is
            // its second corner.
            markerGeofence = MainUtility.addGeoFenceMarkerInMap(
                polyline.points[1], this, googleMap, polyline.tag.toString()
            )
        }
        // Runs last so the listeners and the style above are already in place when the subclass
        // starts drawing.
        onBaseMapReady()
    }

    /**
     * Stores the MapView and sets its zoom limits and gestures before it calls onBaseMapReady, in
     * the same order as the Google path.
     */
    override fun onOsmMapReady(mapView: MapView) {
        mOsmMap = mapView
        // Zoom is limited to between 3 and 18. setMapZoomLevelIncrease and setMapZoomLevelDecrease
        // work inside this range.
        mOsmMap.setMinZoomLevel(3.0)
        mOsmMap.setMaxZoomLevel(18.0)
        mOsmMap.setMultiTouchControls(true)
        // The built-in zoom buttons are hidden, so zooming happens by pinch (multi-touch is
        // enabled above) or through the zoom methods of this class.
        mOsmMap.zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
        // Routes OSM taps to singleTapConfirmedHelper.
        mOsmMap.overlays.add(MapEventsOverlay(this))
        onBaseMapReady()
    }

    /**
     * Converts the osmdroid GeoPoint to a LatLng, so one listener type serves both providers. It
     * returns true, marking the tap as handled, even when no listener is set.
     */
    override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
        if (p == null) return false
        onBaseMapClick?.invoke(LatLng(p.latitude, p.longitude))
        return true
    }

    /**
     * Long presses are not handled here. Returning false leaves them to other overlays.
     */
    override fun longPressHelper(p: GeoPoint?): Boolean {
        return false
    }

    /**
     * Returns false so Google still shows the info window and centres the marker. Each click
     * raises the marker above the earlier clicked ones.
     */
    override fun onMarkerClick(marker: com.google.android.gms.maps.model.Marker?): Boolean {
        // The parameter is a nullable platform type, so a null marker is passed back with the
        // default handling.
        if (marker == null) return false
        @Suppress("UNCHECKED_CAST")
        val detail = marker.tag as? PlayBackMarkerDetail<Any>
        if (detail != null) {
            onMarkerClickIntegration?.invoke(marker, detail)
        }
        // Runs for every Google marker, playback markers included, after the integration listener.
        // OSM markers never reach it.
        onBaseMarkerClick?.invoke(marker)
        // Example: iZIndex is 0 and a marker from addMarker has zIndex 2, so max(0, 2) + 1 = 3. A
        // later tap on another marker with zIndex 2 gives max(3, 2) + 1 = 4, which puts it above
        // the first.
        iZIndex = maxOf(iZIndex, marker.zIndex.toInt()) + 1
        marker.zIndex = iZIndex.toFloat()
        return false
    }

    /**
     * osmdroid markers are mirrored (360 - angle) so callers pass one angle for both providers.
     */
    private fun newOsmMarker(latLng: LatLng, icon: Bitmap, xAnchor: Float, yAnchor: Float, angle: Float) =
        org.osmdroid.views.overlay.Marker(mOsmMap).apply {
            // Converts LatLng to osmdroid's GeoPoint. The same conversion appears wherever this
            // class hands positions to OSM.
            position = GeoPoint(latLng.latitude, latLng.longitude)
            this.icon = BitmapDrawable(resources, icon)
            isFlat = true
            // Example: an angle of 90 becomes 270, and 0 becomes 360, which is the same as no
            // turn. The same 360 - angle rule is used by every OSM rotation in this class.
            rotation = 360 - angle
            // The anchor values are fractions of the icon size. For example, 0.5 and 0.5 put the
            // icon's centre on the position, and 0.5 and 1 put its bottom centre there.
            setAnchor(xAnchor, yAnchor)
        }

    /**
     * Decodes the resource into a Bitmap on every call and hands it to the Bitmap overload, so
     * both overloads draw markers the same way.
     */
    override fun addMarker(latLng: LatLng, imageId: Int, xAnchor: Float, yAnchor: Float, angle: Float): Any =
        addMarker(latLng, BitmapFactory.decodeResource(resources, imageId), xAnchor, yAnchor, angle)

    /**
     * The title is what Google shows in its default info window on tap. On OSM it fills the
     * marker's bubble, which is anchored at the icon's centre.
     */
    override fun addMarker(title: String, latLng: LatLng, imageId: Bitmap, xAnchor: Float, yAnchor: Float, angle: Float): Any {
        return when (RootApplication.instance.mapProvider) {
            // Every marker added here starts at zIndex 2. onMarkerClick raises tapped markers
            // above that value.
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap!!.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .flat(true)
                    .title(title)
                    .rotation(angle)
                    .zIndex(2.0F)
                    .icon(BitmapDescriptorFactory.fromBitmap(imageId))
                    .anchor(xAnchor, yAnchor)
            )

            MapProvider.MAP_PROVIDER_OSM -> {
                val marker = newOsmMarker(latLng, imageId, xAnchor, yAnchor, angle)
                marker.title = title
                marker.setInfoWindowAnchor(0.5F, 0.5F)
                mOsmMap.overlays.add(marker)
                marker
            }
        }
    }

    override fun addMarker(latLng: LatLng, image: Bitmap, xAnchor: Float, yAnchor: Float, angle: Float): Any {
        return when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap!!.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .flat(true)
                    .rotation(angle)
                    .icon(BitmapDescriptorFactory.fromBitmap(image))
                    .zIndex(2.0F)
                    .anchor(xAnchor, yAnchor)
            )

            MapProvider.MAP_PROVIDER_OSM -> {
                val marker = newOsmMarker(latLng, image, xAnchor, yAnchor, angle)
                // With no info window, tapping the osmdroid marker opens no bubble.
                marker.infoWindow = null
                mOsmMap.overlays.add(marker)
                marker
            }
        }
    }

    /**
     * Opens the info window as soon as the marker is added, on both providers.
     */
    override fun addMarkerWithInfoWindow(
        markerName: String,
        status: String,
        latLng: LatLng,
        imageId: Bitmap,
        xAnchor: Float,
        yAnchor: Float,
        angle: Float
    ): Any {
        return when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                // Inflated once per call and filled right away. The adapter below returns this
                // same view for every marker.
                val infoView: View = LayoutInflater.from(this).inflate(R.layout.lay_info_window, null)
                infoView.findViewById<TextView>(R.id.tv_location)?.text = markerName
                infoView.findViewById<TextView>(R.id.tv_alerttype)?.text = status
                // Map-wide adapter: the latest call's view is used for every info window.
                mGoogleMap!!.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                    // Returning null here makes Google draw its default frame around the view
                    // returned by getInfoContents.
                    override fun getInfoWindow(marker: com.google.android.gms.maps.model.Marker): View? = null

                    override fun getInfoContents(marker: com.google.android.gms.maps.model.Marker): View = infoView
                })
                val marker = mGoogleMap!!.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .flat(true)
                        .rotation(angle)
                        .zIndex(2.0F)
                        .icon(BitmapDescriptorFactory.fromBitmap(imageId))
                        .anchor(xAnchor, yAnchor)
                )
                // The window is opened at once instead of waiting for a tap.
                marker.showInfoWindow()
                marker
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val marker = newOsmMarker(latLng, imageId, xAnchor, yAnchor, angle)
                marker.setInfoWindowAnchor(0.5F, 0.7F)
                // onOpen fills the two text views from the captured markerName and status each
                // time the bubble opens.
                marker.infoWindow = object : InfoWindow(R.layout.lay_info_window_osm, mOsmMap) {
                    override fun onOpen(item: Any?) {
                        mView.findViewById<TextView>(R.id.tv_location)?.text = markerName
                        mView.findViewById<TextView>(R.id.tv_alerttype)?.text = status
                    }

                    // There is nothing to release when the bubble closes.
                    override fun onClose() {
                    }
                }
                // The bubble is opened before the marker is added to the overlays, so it appears
                // together with the marker.
                marker.showInfoWindow()
                mOsmMap.overlays.add(marker)
                marker
            }
        }
    }

    /**
     * The detail rides in the Google marker's tag (read back by onMarkerClick); on OSM a
     * per-marker listener hands it over and consumes the tap.
     */
    fun addMarkerPlayback(
        playBackMarkerData: PlayBackMarkerDetail<Any>,
        latLng: LatLng,
        bitmap: Bitmap,
        xAnchor: Float,
        yAnchor: Float,
        angle: Float
    ): Any {
        return when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                val marker = mGoogleMap!!.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .flat(true)
                        .rotation(angle)
                        .zIndex(2.0F)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .anchor(xAnchor, yAnchor)
                )
                // onMarkerClick reads this tag back to call the integration listener.
                marker.tag = playBackMarkerData
                marker
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val marker = newOsmMarker(latLng, bitmap, xAnchor, yAnchor, angle)
                marker.infoWindow = null
                // Returning true consumes the tap, so osmdroid's default tap handling does not
                // run. On OSM, only the integration listener hears about these markers.
                marker.setOnMarkerClickListener { thisMarker, _ ->
                    onMarkerClickIntegration?.invoke(thisMarker, playBackMarkerData)
                    true
                }
                mOsmMap.overlays.add(marker)
                marker
            }
        }
    }

    /**
     * Trip stoppage markers: drawn and reported exactly like addMarkerPlayback.
     */
    fun addMarkerActualTrip(
        playBackMarkerData: PlayBackMarkerDetail<Any>,
        latLng: LatLng,
        bitmap: Bitmap,
        xAnchor: Float,
        yAnchor: Float,
        angle: Float
    ): Any = addMarkerPlayback(playBackMarkerData, latLng, bitmap, xAnchor, yAnchor, angle)

    /**
     * Updates the icon, position and rotation in one call. The cast checks below raise
     * ClassCastException for a handle of the wrong type, and the catch block handles it.
     */
    override fun changeMarkerPosition(marker: Any, position: LatLng, imageId: Int, angle: Float) {
        // A marker from the other provider is logged and skipped. The marker is made visible.
        try {
            when (RootApplication.instance.mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> {
                    marker as com.google.android.gms.maps.model.Marker
                    marker.setIcon(BitmapDescriptorFactory.fromResource(imageId))
                    marker.position = position
                    marker.rotation = angle
                    marker.isVisible = true
                }

                MapProvider.MAP_PROVIDER_OSM -> {
                    marker as org.osmdroid.views.overlay.Marker
                    // The resource is decoded again on every call. For markers that move often,
                    // the Bitmap overload avoids this.
                    marker.icon = BitmapDrawable(resources, BitmapFactory.decodeResource(resources, imageId))
                    marker.position = GeoPoint(position.latitude, position.longitude)
                    marker.rotation = 360 - angle
                    marker.setVisible(true)
                }
            }
        } catch (e: Exception) {
            // Only the exception message is logged, not the stack trace, and the call returns
            // normally.
            Log.e("error", e.message.toString())
        }
    }

    /**
     * A non-positive angle keeps the current rotation.
     */
    override fun changeMarkerPosition(marker: Any, position: LatLng, angle: Float) {
        try {
            when (RootApplication.instance.mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> {
                    marker as com.google.android.gms.maps.model.Marker
                    marker.position = position
                    // The flat flag is set again on each move, so markers from any add method end
                    // up flat.
                    marker.isFlat = true
                    // Example: an angle of 0 or -10 leaves the marker's heading as it was, while
                    // 45 turns it to 45.
                    if (angle > 0) marker.rotation = angle
                    marker.isVisible = true
                }

                MapProvider.MAP_PROVIDER_OSM -> {
                    marker as org.osmdroid.views.overlay.Marker
                    marker.position = GeoPoint(position.latitude, position.longitude)
                    if (angle > 0) marker.rotation = 360 - angle
                    marker.setVisible(true)
                }
            }
        } catch (e: Exception) {
            Log.e("error", e.message.toString())
        }
    }

    /**
     * Unlike the other overloads, this one has no try block and does not change visibility. A
     * handle of the wrong type throws to the caller, and a hidden marker stays hidden.
     */
    override fun changeMarkerPosition(marker: Any, position: LatLng, bitmap: Bitmap, angle: Float) {
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> (marker as com.google.android.gms.maps.model.Marker).apply {
                setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                this.position = position
                rotation = angle
            }

            MapProvider.MAP_PROVIDER_OSM -> (marker as org.osmdroid.views.overlay.Marker).apply {
                icon = BitmapDrawable(resources, bitmap)
                this.position = GeoPoint(position.latitude, position.longitude)
                rotation = 360 - angle
            }
        }
    }

    /**
     * Turns the marker and also makes it visible, so a call on a hidden marker shows it again.
     */
    override fun changeMarkerAngle(marker: Any, angle: Float) {
        try {
            when (RootApplication.instance.mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> {
                    marker as com.google.android.gms.maps.model.Marker
                    marker.isFlat = true
                    marker.rotation = angle
                    marker.isVisible = true
                }

                MapProvider.MAP_PROVIDER_OSM -> {
                    marker as org.osmdroid.views.overlay.Marker
                    marker.rotation = 360 - angle
                    marker.setVisible(true)
                }
            }
        } catch (e: Exception) {
            Log.e("error", e.message.toString())
        }
    }

    /**
     * Swaps the icon from a resource and makes the marker visible, with the same logging on a
     * handle of the wrong type.
     */
    override fun changeMarkerIcon(marker: Any, imageId: Int) {
        try {
            when (RootApplication.instance.mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> {
                    marker as com.google.android.gms.maps.model.Marker
                    marker.setIcon(BitmapDescriptorFactory.fromResource(imageId))
                    marker.isVisible = true
                }

                MapProvider.MAP_PROVIDER_OSM -> {
                    marker as org.osmdroid.views.overlay.Marker
                    marker.icon = BitmapDrawable(resources, BitmapFactory.decodeResource(resources, imageId))
                    marker.setVisible(true)
                }
            }
        } catch (e: Exception) {
            Log.e("error", e.message.toString())
        }
    }

    override fun setVisibleMarker(marker: Any, isVisible: Boolean) {
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> (marker as com.google.android.gms.maps.model.Marker).isVisible = isVisible
            MapProvider.MAP_PROVIDER_OSM -> {
                (marker as org.osmdroid.views.overlay.Marker).setVisible(isVisible)
                // The MapView is invalidated so the change in visibility is drawn at once.
                mOsmMap.invalidate()
            }
        }
    }

    override fun isVisibleMarker(marker: Any): Boolean = when (RootApplication.instance.mapProvider) {
        MapProvider.MAP_PROVIDER_GOOGLE -> (marker as com.google.android.gms.maps.model.Marker).isVisible
        // setVisibleMarker hides an osmdroid marker by its alpha; isDisplayed only says it was drawn on screen.
        MapProvider.MAP_PROVIDER_OSM -> (marker as org.osmdroid.views.overlay.Marker).alpha != 0f
    }

    /**
     * Null (nothing drawn yet) is ignored.
     */
    override fun removeMarker(marker: Any?) {
        if (marker == null) return
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> (marker as com.google.android.gms.maps.model.Marker).remove()
            MapProvider.MAP_PROVIDER_OSM -> {
                // Removing a handle that is not in the overlay list is a no-op.
                mOsmMap.overlays.remove(marker)
                mOsmMap.invalidate()
            }
        }
    }


    /**
     * On Google, clear() removes every marker and shape. The geofence lists keep their entries
     * until clearGeofence runs.
     */
    override fun clearMap() {
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.clear()
            // Removes every overlay, the tiles overlay included; the tap overlay is put back.
            MapProvider.MAP_PROVIDER_OSM -> {
                mOsmMap.overlays.clear()
                // Without the new tap overlay, singleTapConfirmedHelper would stop receiving OSM
                // taps.
                mOsmMap.overlays.add(MapEventsOverlay(this))
            }
        }
    }

    /**
     * Google only; on OSM the overlays stay.
     */
    fun clearGoogleMap() {
        if (RootApplication.instance.mapProvider == MapProvider.MAP_PROVIDER_GOOGLE) {
            mGoogleMap?.clear()
        }
    }

    /**
     * Keeps overlay 0 (the tiles) on OSM; clears everything on Google.
     */
    fun clearMapOverlays() {
        try {
            when (RootApplication.instance.mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.clear()
                MapProvider.MAP_PROVIDER_OSM -> {
                    // Removes overlays from the end of the list, keeping only the first one.
                    // Example: with four overlays, three are removed, last first, and each removal
                    // is logged. Adding the fresh tap overlay then leaves two.
                    while (mOsmMap.overlays.size > 1) {
                        val removed: Overlay = mOsmMap.overlays.removeAt(mOsmMap.overlays.size - 1)
                        Log.e("map", removed.toString() + (mOsmMap.overlays.size - 1).toString())
                    }
                    // The tap overlay goes with the rest, so it is put back.
                    mOsmMap.overlays.add(MapEventsOverlay(this))
                    mOsmMap.invalidate()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Google gets real map padding; OSM only keeps the bottom value for animateCameraWithObject.
     */
    override fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // The OSM value is not applied to the view. It is only read later, when
        // animateCameraWithObject moves the camera.
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.setPadding(left, top, right, bottom)
            MapProvider.MAP_PROVIDER_OSM -> tooltipHeight = bottom
        }
    }

    /**
     * Here OSM gets view padding, unlike setMapPadding.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Both providers apply the four values right away.
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.setPadding(left, top, right, bottom)
            MapProvider.MAP_PROVIDER_OSM -> mOsmMap.setPadding(left, top, right, bottom)
        }
    }

    /**
     * A point offset vertically from the target by half of bottomPxOffset; the map is centred
     * on the target first so the projection is relative to it.
     */
    private fun adjustCentreByPadding(lat: Double, lon: Double, bottomToTop: Boolean, bottomPxOffset: Int): GeoPoint {
        // Example: a height of 1000 px and an offset of 200 with bottomToTop false gives 500 + 100
        // = 600. With bottomToTop true it gives 400. An odd offset such as 201 is halved by
        // integer division to 100.
        val offset =
            if (bottomToTop) mOsmMap.height / 2 - bottomPxOffset / 2
            else mOsmMap.height / 2 + bottomPxOffset / 2
        mOsmMap.controller.setCenter(GeoPoint(lat, lon))
        val center: IGeoPoint = mOsmMap.projection.fromPixels(mOsmMap.width / 2, offset)
        return GeoPoint(center.latitude, center.longitude)
    }

    /**
     * An empty list leaves the camera where it is.
     */
    override fun boundCamera(padding: Int, data: ArrayList<LatLng>, animateCamera: Boolean) {
        if (data.isEmpty()) return
        // Both the Google bounds and the OSM point list are filled in one pass, and only the one
        // for the current provider is used.
        val builder = LatLngBounds.Builder()
        val boundingBox = ArrayList<LabelledGeoPoint>()
        for (latLng in data) {
            builder.include(latLng)
            boundingBox.add(LabelledGeoPoint(latLng.latitude, latLng.longitude))
        }
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                val update = CameraUpdateFactory.newLatLngBounds(builder.build(), padding)
                if (animateCamera) mGoogleMap?.animateCamera(update) else mGoogleMap?.moveCamera(update)
            }

            MapProvider.MAP_PROVIDER_OSM ->
                mOsmMap.zoomToBoundingBox(BoundingBox.fromGeoPoints(boundingBox), animateCamera, padding)
        }
    }

    /**
     * Draws a single two-point segment and returns it as the handle for removePolyline or
     * isVisiblePolyline.
     */
    override fun addPolyLine(prevLatLag: LatLng, nextLatLag: LatLng, color: Int, lineWidth: Int): Any {
        return when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap!!.addPolyline(
                PolylineOptions()
                    .add(prevLatLag, nextLatLag)
                    .width(lineWidth.toFloat())
                    .color(color)
            )

            MapProvider.MAP_PROVIDER_OSM -> {
                val polyline = org.osmdroid.views.overlay.Polyline()
                polyline.color = color
                polyline.width = lineWidth.toFloat()
                polyline.addPoint(GeoPoint(prevLatLag.latitude, prevLatLag.longitude))
                polyline.addPoint(GeoPoint(nextLatLag.latitude, nextLatLag.longitude))
                mOsmMap.overlays.add(polyline)
                polyline
            }
        }
    }

    /**
     * Callers relying on the colour and width defaults name the list: addPolyLine(alLatLng = ...).
     */
    @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
    override fun addPolyLine(color: Int, lineWidth: Int, alLatLng: ArrayList<LatLng>): Any {
        // The points are joined in list order and the line is not closed. The handle is a Google
        // Polyline or an osmdroid Polyline.
        return when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap!!.addPolyline(
                PolylineOptions()
                    .addAll(alLatLng)
                    .width(lineWidth.toFloat())
                    .color(color)
            )

            MapProvider.MAP_PROVIDER_OSM -> {
                val geoPointList = ArrayList<GeoPoint>()
                for (latLng in alLatLng) {
                    geoPointList.add(GeoPoint(latLng.latitude, latLng.longitude))
                }
                val polyline = org.osmdroid.views.overlay.Polyline()
                polyline.color = color
                polyline.width = lineWidth.toFloat()
                polyline.setPoints(geoPointList)
                mOsmMap.overlays.add(polyline)
                polyline
            }
        }
    }

    /**
     * Expects a non-null handle from the current provider's addPolyLine; the cast needs it despite
     * the nullable type.
     */
    override fun removePolyline(polyline: Any?) {
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> (polyline as Polyline).remove()
            MapProvider.MAP_PROVIDER_OSM -> {
                mOsmMap.overlays.remove(polyline as org.osmdroid.views.overlay.Polyline)
                mOsmMap.invalidate()
            }
        }
    }

    /**
     * OSM only; Google lines are removed one by one with removePolyline.
     */
    fun removeAllOsmPolyline(polyLines: ArrayList<Any>) {
        // Removes only the given entries that are in the overlay list. Entries that are not on the
        // map are ignored.
        if (RootApplication.instance.mapProvider == MapProvider.MAP_PROVIDER_OSM) {
            mOsmMap.overlays.removeAll(polyLines)
            mOsmMap.invalidate()
        }
    }

    /**
     * Sets the visibility of the line rather than reading it. The OSM path invalidates the view so
     * the change is drawn at once.
     */
    override fun isVisiblePolyline(polyline: Any?, isVisible: Boolean) {
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> (polyline as Polyline).isVisible = isVisible
            MapProvider.MAP_PROVIDER_OSM -> {
                (polyline as org.osmdroid.views.overlay.Polyline).isVisible = isVisible
                mOsmMap.invalidate()
            }
        }
    }

    /**
     * 15.6 is the fixed zoom of the moveCameraWithZoom pair; Google moves at once and OSM gets a
     * 0 ms animation.
     */
    override fun moveCameraWithZoom(lat: Double, lon: Double) {
        moveCameraWithZoom(LatLng(lat, lon))
    }

    override fun moveCameraWithZoom(latLng: LatLng) {
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.6F))
            MapProvider.MAP_PROVIDER_OSM -> mOsmMap.controller.animateTo(GeoPoint(latLng.latitude, latLng.longitude), 15.6, 0)
        }
    }

    /**
     * Google animates with its default duration. OSM gets a duration of 0 ms, so it jumps straight
     * to the target.
     */
    override fun animateCameraWithZoom(latLng: LatLng, zoom: Double) {
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom.toFloat()))
            MapProvider.MAP_PROVIDER_OSM -> mOsmMap.controller.animateTo(GeoPoint(latLng.latitude, latLng.longitude), zoom, 0)
        }
    }

    /**
     * Zooms relative to the current level. Example: at 12 with zoom 1.5, the target is 13.5.
     */
    override fun setMapZoomLevelIncrease(zoom: Float) {
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.let {
                it.moveCamera(CameraUpdateFactory.zoomTo(it.cameraPosition.zoom + zoom))
            }
            MapProvider.MAP_PROVIDER_OSM -> mOsmMap.controller.zoomTo(mOsmMap.zoomLevelDouble + zoom)
        }
    }

    /**
     * Example: at 12 with zoom 1.5, the target is 10.5. The Google map moves without animation.
     */
    override fun setMapZoomLevelDecrease(zoom: Float) {
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.let {
                it.moveCamera(CameraUpdateFactory.zoomTo(it.cameraPosition.zoom - zoom))
            }
            MapProvider.MAP_PROVIDER_OSM -> mOsmMap.controller.zoomTo(mOsmMap.zoomLevelDouble - zoom)
        }
    }

    /**
     * Keeps the current zoom.
     */
    override fun moveCameraWithObject(latLng: LatLng) {
        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.let {
                it.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, it.cameraPosition.zoom))
            }
            // A duration of 0 ms makes the OSM camera jump, matching Google's moveCamera.
            MapProvider.MAP_PROVIDER_OSM ->
                mOsmMap.controller.animateTo(GeoPoint(latLng.latitude, latLng.longitude), mOsmMap.zoomLevelDouble, 0)
        }
    }

    /**
     * Keeps the current zoom; on OSM the target is raised by half the bottom value given to
     * setMapPadding.
     */
    override fun animateCameraWithObject(latLng: LatLng) {
        when (RootApplication.instance.mapProvider) {
            // On Google, the bottom padding from setMapPadding already shifts the visible centre,
            // so no offset is computed here.
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.let {
                it.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, it.cameraPosition.zoom))
            }
            MapProvider.MAP_PROVIDER_OSM -> {
                // With bottomToTop false, the computed centre lies below the target. Centring
                // there places the target higher on screen by half of tooltipHeight.
                val geoPoint = adjustCentreByPadding(latLng.latitude, latLng.longitude, false, tooltipHeight)
                // This is the only OSM camera move in this class that animates, over 1000 ms.
                mOsmMap.controller.animateTo(geoPoint, mOsmMap.zoomLevelDouble, 1000)
            }
        }
    }

    /**
     * The current camera zoom (Google) or zoom level (OSM); 0 before the Google map is ready.
     */
    val zoomLevel: Float
        get() = when (RootApplication.instance.mapProvider) {
            // If the map is not ready, this returns 0 rather than failing. On OSM, the lateinit
            // map must already be set.
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.cameraPosition?.zoom ?: 0F
            MapProvider.MAP_PROVIDER_OSM -> mOsmMap.zoomLevelDouble.toFloat()
        }

    /**
     * A red circle of radius metres. Callers keep the handle in lists of Any, so a null point or
     * a failed draw gives NOTHING_DRAWN, which removeCircle ignores.
     */
    fun drawCircle(point: LatLng?, radius: Double): Any {
        if (point == null) return NOTHING_DRAWN
        return try {
            when (RootApplication.instance.mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap!!.addCircle(
                    CircleOptions()
                        .center(point)
                        .radius(radius)
                        .fillColor(ContextCompat.getColor(this, R.color.transparent_red))
                        .strokeColor(Color.RED).clickable(true).zIndex(2F)
                        .strokeWidth(2f)
                )

                MapProvider.MAP_PROVIDER_OSM -> {
                    val circle = Polygon()
                    // Approximates a circle with radius in metres around the point, as a polygon
                    // of generated points.
                    circle.points = Polygon.pointsAsCircle(GeoPoint(point.latitude, point.longitude), radius)
                    circle.strokeWidth = 2f
                    circle.strokeColor = Color.RED
                    circle.fillColor = ContextCompat.getColor(this, R.color.transparent_red)
                    circle.infoWindow = null
                    // Just above the tiles overlay, below markers and lines.
                    mOsmMap.overlayManager.add(Math.min(1, mOsmMap.overlays.size), circle)
                    circle
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            NOTHING_DRAWN
        }
    }

    fun removeCircle(circle: Any?) {
        // An identity check against NOTHING_DRAWN, so a handle that drew nothing is skipped before
        // any cast.
        if (circle == null || circle === NOTHING_DRAWN) return
        try {
            when (RootApplication.instance.mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> (circle as Circle).remove()
                MapProvider.MAP_PROVIDER_OSM -> {
                    // Removes the polygon from the OSM overlays and redraws.
                    mOsmMap.overlays.remove(circle as Polygon)
                    mOsmMap.invalidate()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * type 1: a circle of radiusKm around points[0]; 2: a closed route through the first four
     * points (needs more than three); 3: a polygon through all points. The shape carries geoName
     * as its label. Failures are printed and the shape skipped.
     */
    fun drawGeoFence(points: ArrayList<LatLng>?, radiusKm: Double, type: Int, geoName: String) {
        try {
            // Example: a radiusKm of 0.5 gives a radius of 500 metres.
            val radiusMeter = radiusKm * 1000
            when (RootApplication.instance.mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> when (type) {
                    1 -> {
                        val circle = mGoogleMap!!.addCircle(
                            CircleOptions()
                                .center(points!![0])
                                .radius(radiusMeter)
                                .fillColor(ContextCompat.getColor(this, R.color.transparent_red))
                                .strokeColor(Color.RED).clickable(true).strokeWidth(5F)
                        )
                        circle.tag = geoName
                        alGeoCircle.add(circle)
                    }

                    // With three or fewer points, or a null list, type 2 draws nothing and prints
                    // nothing.
                    2 -> if (points != null && points.size > 3) {
                        val polyline = mGoogleMap!!.addPolyline(
                            PolylineOptions()
                                .add(points[0], points[1], points[2], points[3], points[0])
                                .color(Color.BLUE)
                                .width(5F)
                                .clickable(true)
                        )
                        // The tag is the text that the polyline click listener in onGoogleMapReady
                        // shows as its label.
                        polyline.tag = geoName
                        alGeoPolyLine.add(polyline)
                    }

                    // Unlike type 2, type 3 has no minimum point count before it draws.
                    3 -> {
                        val polygon = mGoogleMap!!.addPolygon(
                            PolygonOptions()
                                .fillColor(ContextCompat.getColor(this, R.color.transparent_blue))
                                .strokeColor(Color.BLUE).clickable(true).strokeWidth(5F)
                                .addAll(points!!)
                        )
                        polygon.tag = geoName
                        alGeoPolyGon.add(polygon)
                    }
                }

                // OSM shapes carry geoName as their title, with a BasicInfoWindow to show it, in
                // place of the label marker used on Google.
                MapProvider.MAP_PROVIDER_OSM -> when (type) {
                    1 -> {
                        val polygon = Polygon()
                        polygon.points = Polygon.pointsAsCircle(GeoPoint(points!![0].latitude, points[0].longitude), radiusMeter)
                        polygon.strokeWidth = 5f
                        polygon.strokeColor = Color.RED
                        polygon.fillColor = ContextCompat.getColor(this, R.color.transparent_red)
                        polygon.title = geoName
                        polygon.setInfoWindow(BasicInfoWindow(R.layout.bonuspack_bubble, mOsmMap))
                        // Example: with one overlay, the index is 1; with five, the index is 2.
                        // drawCircle inserts at index 1, so circles drawn after this stay below
                        // these shapes in drawing order.
                        mOsmMap.overlayManager.add(Math.min(2, mOsmMap.overlays.size), polygon)
                        alGeoCircleOsm.add(polygon)
                    }

                    2 -> if (points != null && points.size > 3) {
                        val polyline = org.osmdroid.views.overlay.Polyline()
                        polyline.color = Color.BLUE
                        polyline.width = 5f
                        // The index order 0, 1, 2, 3, 0 matches the closed route drawn on Google.
                        for (i in intArrayOf(0, 1, 2, 3, 0)) {
                            polyline.addPoint(GeoPoint(points[i].latitude, points[i].longitude))
                        }
                        polyline.title = geoName
                        polyline.setInfoWindow(BasicInfoWindow(R.layout.bonuspack_bubble, mOsmMap))
                        mOsmMap.overlayManager.add(Math.min(2, mOsmMap.overlays.size), polyline)
                        alGeoPolyLineOsm.add(polyline)
                    }

                    3 -> {
                        val geoPointList = ArrayList<GeoPoint>()
                        for (latLng in points!!) {
                            geoPointList.add(GeoPoint(latLng.latitude, latLng.longitude))
                        }
                        val polygon = Polygon()
                        polygon.points = geoPointList
                        polygon.strokeColor = Color.BLUE
                        // The OSM polygon outline is 3 wide, while the Google polygon outline is
                        // 5.
                        polygon.strokeWidth = 3f
                        polygon.fillColor = ContextCompat.getColor(this, R.color.transparent_blue)
                        polygon.title = geoName
                        polygon.setInfoWindow(BasicInfoWindow(R.layout.bonuspack_bubble, mOsmMap))
                        mOsmMap.overlayManager.add(Math.min(2, mOsmMap.overlays.size), polygon)
                        alGeoPolyGonOsm.add(polygon)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the current provider's lists are walked, so this covers the shapes drawn since the last
     * initializeMap or clearGeofence.
     */
    fun showHideGeoFence(isGeofence: Boolean) {
        try {
            when (RootApplication.instance.mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> {
                    for (circle in alGeoCircle) circle.isVisible = isGeofence
                    for (polyline in alGeoPolyLine) polyline.isVisible = isGeofence
                    for (polygon in alGeoPolyGon) polygon.isVisible = isGeofence
                }

                MapProvider.MAP_PROVIDER_OSM -> {
                    for (polygon in alGeoCircleOsm) polygon.isVisible = isGeofence
                    for (polyline in alGeoPolyLineOsm) polyline.isVisible = isGeofence
                    for (polygon in alGeoPolyGonOsm) polygon.isVisible = isGeofence
                    // The view is invalidated so the OSM visibility change is drawn at once.
                    mOsmMap.invalidate()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes the geofence shapes off the map and forgets them (Google shapes go with
     * clearGoogleMap, which callers run first).
     */
    fun clearGeofence() {
        try {
            if (RootApplication.instance.mapProvider == MapProvider.MAP_PROVIDER_OSM) {
                // The three OSM lists are removed from the overlay manager, and any shape not
                // found there is skipped.
                mOsmMap.overlayManager.removeAll(alGeoCircleOsm)
                mOsmMap.overlayManager.removeAll(alGeoPolyLineOsm)
                mOsmMap.overlayManager.removeAll(alGeoPolyGonOsm)
                mOsmMap.invalidate()
            }
            // All six lists are emptied for either provider, so later showHideGeoFence calls touch
            // nothing.
            alGeoCircle.clear()
            alGeoPolyLine.clear()
            alGeoPolyGon.clear()
            alGeoCircleOsm.clear()
            alGeoPolyLineOsm.clear()
            alGeoPolyGonOsm.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks once for storage access (the OSM tile cache lives there) through a one-button dialog.
     */
    fun checkPermissions() {
        // A new RxPermissions is built on every call, before the dialog can use it.
        rxPermissions = RxPermissions(this)
        // The dialog appears only when utility.hasPermission returns false for this permission
        // list.
        if (!utility.hasPermission(this, permissionList)) {
            DialogUtil.showSingleButtonDialog(
                this,
                getString(R.string.storage_permission),
                getString(R.string.storage_permission_application),
                getString(R.string.allow),
                false,
                object : DialogUtil.AlertButtonDialogInterface {
                    // The request runs from negativeButtonPressed, which is the one callback
                    // overridden here.
                    override fun negativeButtonPressed() {
                        // requestEachCombined emits one result for both permissions together.
                        // subscribe() without a consumer ignores whether they were granted.
                        rxPermissions.requestEachCombined(*permissionList).subscribe()
                    }
                }
            )
        }
    }
}
