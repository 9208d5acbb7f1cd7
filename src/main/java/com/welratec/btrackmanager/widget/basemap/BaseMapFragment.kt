/*
 * Hosts either a Google Maps or an osmdroid map, chosen from RootApplication's mapProvider, behind
 * one set of marker, shape and camera methods, and most of those methods branch on the provider
 * each time they run. initializeMap creates the provider's child fragment and asks it for the map;
 * the matching ready callback stores the map object, wires the click, drag and cluster listeners,
 * then calls the subclass's onBaseMapReady. Markers, lines and circles are returned as Any, so
 * callers keep provider objects opaque and hand them back to move, restyle, hide or remove them.
 * Geofence shapes are recorded in six lists, one per shape kind per provider, so they can be
 * toggled or cleared as a group. Events reach the subclass through nullable function fields. The
 * drawing and camera methods need the ready callback to have run first, because mOsmMap is
 * lateinit and mGoogleMap stays null until then.
 */
package com.welratec.btrackmanager.widget.basemap

import android.Manifest
import android.app.Activity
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
import com.google.gson.Gson
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.RootApplication
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.LiveTrackingModel
import com.welratec.btrackmanager.model.MapTypeBean
import com.welratec.btrackmanager.model.PlayBackMarkerDetail
import com.welratec.btrackmanager.util.DialogUtil
import com.welratec.btrackmanager.widget.BaseFragment
import com.welratec.btrackmanager.widget.basemap.google.BaseGoogleMapFragment
import com.welratec.btrackmanager.widget.basemap.osm.BaseOsmFragment
import com.vts.flitrack.vts.widgets.basemap.google.GoogleMapReadyCallBack
import com.vts.flitrack.vts.widgets.basemap.osm.OnOsmMapReadyCallback
import com.vts.flitrack.vts.widgets.basemap.osm.OsmClusterRender

import org.osmdroid.api.IGeoPoint
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.tileprovider.MapTileProviderBasic
import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.tileprovider.util.StorageUtils
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.TilesOverlay
import org.osmdroid.views.overlay.infowindow.BasicInfoWindow
import org.osmdroid.views.overlay.infowindow.InfoWindow
import org.osmdroid.views.overlay.simplefastpoint.LabelledGeoPoint

import welratec.trakzee.extra.MapProvider
import welratec.trakzee.extra.MapTileSourceUtil

/**
 * Subclasses supply the container id and the ready hook. Each method reads the provider from
 * RootApplication again and casts the passed object to that provider's type, so the provider
 * setting has to match the map that was built. Otherwise the casts throw: some methods catch and
 * log this, while others let it propagate.
 */
abstract class BaseMapFragment : BaseFragment(),
    IBaseMap,
    OnOsmMapReadyCallback,
    GoogleMapReadyCallBack,
    GoogleMap.OnMarkerClickListener,
    MapEventsReceiver,
    ClusterManager.OnClusterItemClickListener<MarkerItem>,
    ClusterManager.OnClusterClickListener<MarkerItem> {

    /**
     * Assigned only in onOsmMapReady. Any read before that, or while the Google provider is
     * active, throws UninitializedPropertyAccessException.
     */
    lateinit var mOsmMap: MapView
    /**
     * Created in onGoogleMapReady and stays null under osmdroid. It receives the Google map's
     * camera-idle and marker-click events.
     */
    var clusterManager: ClusterManager<MarkerItem>? = null
    lateinit var rxPermissions: RxPermissions
    /**
     * Null until onGoogleMapReady. Google branches that use ?. do nothing before then, but those
     * ending in !! throw.
     */
    var mGoogleMap: GoogleMap? = null
    /**
     * Holds whichever map object became ready, a GoogleMap or a MapView, typed as Any.
     */
    lateinit var mapProviderView: Any
    /**
     * Child fragment made in initializeMap. onGoogleMapReady casts it back to
     * BaseGoogleMapFragment to hook its idle callback.
     */
    private lateinit var mapFragment: Fragment
    /**
     * Label marker for the most recently tapped geofence outline. The polygon and polyline click
     * handlers remove the old one before adding a new one, so at most one label shows through
     * these handlers.
     */
    private var markerGeofence: com.google.android.gms.maps.model.Marker? = null
    /**
     * Google cluster renderer built in onGoogleMapReady. showCluster toggles clustering on it.
     */
    var clusterRender: GoogleClusterRender? = null
    /**
     * osmdroid renderer that groups the vehicle markers added by addClusterItem. clearClusterItem
     * replaces it with a fresh instance.
     */
    var osmClusterRender: OsmClusterRender? = null
    /**
     * Storage permissions checked and, after the dialog, requested by checkPermissions.
     */
    val permissionList = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Google geofence shapes drawn by drawGeoFence. showHideGeoFence walks them and
     * clearGeofenceData empties them; clearing the map does not empty these lists.
     */
    private lateinit var alGeoCircle: ArrayList<Circle>
    private lateinit var alGeoPolyLine: ArrayList<Polyline>
    private lateinit var alGeoPolyGon: ArrayList<com.google.android.gms.maps.model.Polygon>
    /**
     * osmdroid geofence overlays. Circles are Polygon overlays built from pointsAsCircle, which is
     * why the circle and polygon lists share a type. clearGeofence removes these overlays from the
     * map without emptying the lists.
     */
    private lateinit var alGeoCircleOsm: ArrayList<Polygon>
    private lateinit var alGeoPolyLineOsm: ArrayList<org.osmdroid.views.overlay.Polyline>
    private lateinit var alGeoPolyGonOsm: ArrayList<Polygon>
    /**
     * Highest z-index handed out so far by onMarkerClick, so each tapped marker is drawn above
     * earlier ones.
     */
    private var iZIndex: Int = 0
    /**
     * osmdroid zoom saved by setMaxZoom and restored by setCurrentZoom around a tile source
     * change.
     */
    var currentZoom: Double = 0.0
    /**
     * Bottom pixel offset for osmdroid, recorded by setMapPadding and used by
     * animateCameraWithObject to shift the centre.
     */
    private var tooltipHeight = 0

    /**
     * Called with the tapped coordinate from both providers: the Google map-click listener and the
     * osmdroid single-tap helper.
     */
    var onBaseMapClick: ((LatLng) -> Unit)? = null
    var onBaseIdleClickIntegration: (() -> Unit)? = null
    /**
     * Receives the marker's position on drag start, on every drag step and on drag end, for both
     * providers.
     */
    var onBaseDragMarker: ((LatLng) -> Unit)? = null
    /**
     * Receives a MarkerItem from Google cluster-item taps, or the item behind an osmdroid cluster
     * marker.
     */
    var onBaseMarkerClick: ((Any) -> Unit)? = null
    /**
     * Receives the provider marker plus the PlayBackMarkerDetail attached to it by
     * addMarkerPlayback.
     */
    var onMarkerClickIntegration: ((Any, PlayBackMarkerDetail<Any?>) -> Unit)? = null

    /**
     * Resets the geofence lists, builds the child fragment for the active provider, registers this
     * fragment as its ready callback, and commits it into the subclass's container. The commit is
     * asynchronous, so the map becomes usable only when onGoogleMapReady or onOsmMapReady runs
     * later. A provider value that neither branch matches would leave mapFragment unassigned, and
     * the replace would then throw.
     */
    override fun initializeMap() {
        alGeoCircle = ArrayList()
        alGeoPolyLine = ArrayList()
        alGeoPolyGon = ArrayList()
        alGeoCircleOsm = ArrayList()
        alGeoPolyLineOsm = ArrayList()
        alGeoPolyGonOsm = ArrayList()

        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                mapFragment = BaseGoogleMapFragment()
                (mapFragment as BaseGoogleMapFragment).getMapAsync(this)
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                // osmdroid's global Configuration is set before the OSM fragment is created. The
                // base path and the tile cache both point at the directory returned by
                // StorageUtils.getStorage().
                Configuration.getInstance().userAgentValue = "com.example.mapapp"
                Configuration.getInstance().osmdroidBasePath = StorageUtils.getStorage()
                Configuration.getInstance().osmdroidTileCache = StorageUtils.getStorage()
                mapFragment = BaseOsmFragment()
                (mapFragment as BaseOsmFragment).getMapAsync(this)
            }
        }
        // replace rather than add, so calling initializeMap again swaps out any earlier map
        // fragment instead of stacking a second one.
        childFragmentManager.beginTransaction().replace(getMapLayoutResId(), mapFragment).commit()
    }

    /**
     * Stores the map, applies the raw-resource style and the saved traffic preference, and builds
     * the ClusterManager with its renderer. It then routes map events to this fragment's callbacks
     * and, last of all, notifies the subclass.
     */
    override fun onGoogleMapReady(googleMap: GoogleMap) {
        this.mGoogleMap = googleMap
        mapProviderView = googleMap
        mGoogleMap?.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                myContext!!, R.raw.custom_map_style
            )
        )
        googleMap.uiSettings.isMapToolbarEnabled = false
        mGoogleMap?.isTrafficEnabled = helper.isTrafficLayerEnable()
        clusterManager = ClusterManager<MarkerItem>(myContext, googleMap)
        clusterRender =
            GoogleClusterRender(myContext!!, mGoogleMap!!, clusterManager!!)

        // The ClusterManager takes the camera-idle and marker-click listeners. It therefore
        // reclusters whenever the camera settles and dispatches marker taps to onClusterItemClick
        // or onClusterClick, not to this fragment's onMarkerClick.
        mGoogleMap?.setOnCameraIdleListener(clusterManager)
        mGoogleMap?.setOnMarkerClickListener(clusterManager)
        mGoogleMap?.uiSettings?.isZoomControlsEnabled = false
        clusterManager?.setOnClusterItemClickListener(this)
        clusterManager?.setOnClusterClickListener(this)
        clusterManager?.setRenderer(clusterRender)
        // Map taps go to onBaseMapClick only. If that field is null, the tap is ignored.
        mGoogleMap?.setOnMapClickListener { onBaseMapClick?.invoke(it) }
        (mapFragment as BaseGoogleMapFragment).onIdleClickIntegration = {
            onBaseIdleClickIntegration?.invoke()
        }
        // All three drag phases report the marker's current position through onBaseDragMarker. A
        // null marker throws a NullPointerException instead of being skipped.
        googleMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragEnd(marker: com.google.android.gms.maps.model.Marker?) {
                onBaseDragMarker?.invoke(marker?.position ?: throw NullPointerException())
            }

            override fun onMarkerDragStart(marker: com.google.android.gms.maps.model.Marker?) {
                onBaseDragMarker?.invoke(marker?.position ?: throw NullPointerException())
            }

            override fun onMarkerDrag(marker: com.google.android.gms.maps.model.Marker?) {
                onBaseDragMarker?.invoke(marker?.position ?: throw NullPointerException())
            }
        })

        // On a geofence polygon tap, replaces the label marker. The bounds of all vertices and the
        // vertex list go to getFarthestPoint to choose where the label sits, and the polygon's tag
        // becomes the label text. drawGeoFence sets that tag to geoName; a polygon without a tag
        // throws.
        googleMap.setOnPolygonClickListener { polygon ->
            if (markerGeofence != null) markerGeofence!!.remove()
            val builder = LatLngBounds.Builder()
            // The cast assumes the points list is an ArrayList; any other list type throws
            // ClassCastException.
            val points = polygon.points as ArrayList<LatLng>
            for (latLng in points) {
                builder.include(latLng)
            }
            markerGeofence =
                MainUtility.addGeoFenceMarkerInMap(
                    MainUtility.getFarthestPoint(
                        builder.build(),
                        points
                    ),
                    myContext!!,
                    mGoogleMap!!,
                    (polygon.tag ?: throw NullPointerException()).toString(),
                    4
                )
        }

        // On a geofence route tap, places the label at the second vertex, points[1]. Routes from
        // drawGeoFence have five points, so that index exists, and they carry geoName as their
        // tag.
        googleMap.setOnPolylineClickListener { polyline ->
            if (markerGeofence != null) markerGeofence!!.remove()
            markerGeofence =
                MainUtility.addGeoFenceMarkerInMap(
                    polyline.points[1],
                    myContext!!,
                    mGoogleMap!!,
                    (polyline.tag ?: throw NullPointerException()).toString()
                )
        }
        // Runs after all listeners are set, so the subclass can draw and move the camera on a
        // fully wired map.
        onBaseMapReady()

    }

    /**
     * Stores the MapView, limits zoom to the range 3 to 18, enables pinch zoom and hides the zoom
     * buttons. It then creates the cluster renderer and adds a MapEventsOverlay before notifying
     * the subclass.
     */
    override fun onOsmMapReady(mapView: MapView) {
        mOsmMap = mapView
        mapProviderView = mOsmMap
        mOsmMap.setMinZoomLevel(3.0)
        mOsmMap.setMaxZoomLevel(18.0)
        mOsmMap.setMultiTouchControls(true)
        mOsmMap.zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
        osmClusterRender = OsmClusterRender(myContext!!)
        // The cluster click fits the camera to the tapped group's points.
        osmClusterRender?.setonClusterClickListener {
            boundCamera(100, it, true)
        }
        // This overlay delivers taps to singleTapConfirmedHelper and longPressHelper below.
        // clearMap re-adds it after wiping the overlays.
        mOsmMap.overlays.add(MapEventsOverlay(this))
        onBaseMapReady()
    }

    /**
     * Returning true consumes the tap, so only onBaseMarkerClick reacts. A null item throws on the
     * !!.
     */
    override fun onClusterItemClick(item: MarkerItem?): Boolean {
        onBaseMarkerClick?.invoke(item!!)
        return true
    }

    /**
     * Fits the camera to every item in the tapped cluster with 100 px padding, animated. For
     * example, three items spread across a city give bounds enclosing those three positions. A
     * null cluster throws.
     */
    override fun onClusterClick(cluster: Cluster<MarkerItem>?): Boolean {
        val list: ArrayList<LatLng> = ArrayList()
        (cluster?.items ?: throw NullPointerException()).forEach {
            list.add(it.position)
        }
        boundCamera(100, list, true)
        return true
    }

    /**
     * Converts the osmdroid tap point to a LatLng so subclasses get the same type from both
     * providers, and returns true to consume the tap. A null point throws.
     */
    override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
        onBaseMapClick?.invoke(
            LatLng(
                p!!.latitude,
                p.longitude
            )
        )
        return true
    }

    /**
     * Returning false leaves long presses unhandled here, so other overlays may still receive
     * them.
     */
    override fun longPressHelper(p: GeoPoint?): Boolean {
        return false
    }

    /**
     * Adds a flat, rotated marker with a drawable-resource icon and returns the provider's marker
     * object. Google markers get z-index 2. The Google branch throws if the map is not ready yet.
     * In the osmdroid branch the angle is stored as 360 - angle, so 90 becomes 270, and the marker
     * is added to the overlays immediately.
     */
    override fun addMarker(
        latLng: LatLng,
        imageId: Int,
        xAnchor: Float,
        yAnchor: Float,
        angle: Float
    ): Any {
        return when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                mGoogleMap?.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .flat(true)
                        .rotation(angle)
                        .zIndex(2.0F)
                        .icon(BitmapDescriptorFactory.fromResource(imageId))
                        .anchor(xAnchor, yAnchor)
                )!!
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val marker = org.osmdroid.views.overlay.Marker(mOsmMap)
                marker.position = (GeoPoint(latLng.latitude, latLng.longitude))
                // Decodes the resource into a new Bitmap on every call.
                marker.icon = BitmapDrawable(resources, BitmapFactory.decodeResource(resources, imageId))
                marker.isFlat = true
                marker.rotation = 360 - angle
                // A null info window means tapping this osmdroid marker opens no bubble.
                marker.infoWindow = null
                marker.setAnchor(xAnchor, yAnchor)
                mOsmMap.overlays.add(marker)

                marker
            }
        }
    }

    /**
     * Same as the resource variant but with a ready Bitmap and a title. The osmdroid marker keeps
     * its default info window, anchored at the icon centre, so the title can show when the marker
     * is tapped.
     */
    override fun addMarker(
        title: String,
        latLng: LatLng,
        imageId: Bitmap,
        xAnchor: Float,
        yAnchor: Float,
        angle: Float
    ): Any {
        return when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                mGoogleMap?.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .flat(true)
                        .title(title)
                        .rotation(angle)
                        .zIndex(2.0F)
                        .icon(BitmapDescriptorFactory.fromBitmap(imageId))
                        .anchor(xAnchor, yAnchor)
                )!!
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val marker = org.osmdroid.views.overlay.Marker(mOsmMap)
                marker.position = (GeoPoint(latLng.latitude, latLng.longitude))
                marker.icon = BitmapDrawable(resources, imageId)
                marker.isFlat = true
                marker.title = title
                marker.setInfoWindowAnchor(0.5F, 0.5F)
                marker.rotation = 360 - angle
                marker.setAnchor(xAnchor, yAnchor)
                mOsmMap.overlays.add(marker)
                marker
            }
        }
    }

    /**
     * Adds a marker whose info window shows markerName and status, and opens that window at once.
     * For Google, the layout is inflated here and handed out through a map-wide adapter.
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
        return when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                val infoView: View =
                    LayoutInflater.from(mContext).inflate(R.layout.lay_info_window, null)
                val tvMarkerName =
                    infoView.findViewById(R.id.tv_location) as TextView
                val tvStatus =
                    infoView.findViewById(R.id.tv_alerttype) as TextView
                tvMarkerName.text = markerName
                tvStatus.text = status
                // The adapter applies to every marker on this Google map. Each call replaces it,
                // so any marker's info window then shows the most recent name and status.
                // Returning null from getInfoWindow keeps the default frame around the returned
                // contents.
                mGoogleMap?.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                    override fun getInfoWindow(marker: com.google.android.gms.maps.model.Marker): View? {
                        return null
                    }

                    override fun getInfoContents(marker: com.google.android.gms.maps.model.Marker): View {
                        return infoView
                    }
                })
                val marker = mGoogleMap?.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .flat(true)
                        .rotation(angle)
                        .zIndex(2.0F)
                        .icon(BitmapDescriptorFactory.fromBitmap(imageId))
                        .anchor(xAnchor, yAnchor)
                )
                // Opens the window immediately. The !! throws if the map was not ready and
                // addMarker returned null.
                marker!!.showInfoWindow()
                marker
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val marker = org.osmdroid.views.overlay.Marker(mOsmMap)
                marker.position = (GeoPoint(latLng.latitude, latLng.longitude))
                marker.icon = BitmapDrawable(resources, imageId)
                marker.isFlat = true
                marker.rotation = 360 - angle
                marker.setAnchor(xAnchor, yAnchor)
                // Puts the osmdroid bubble's anchor at 70% of the icon height instead of the
                // centre used by addMarker with a title.
                marker.setInfoWindowAnchor(0.5F, 0.7F)
                marker.infoWindow = object :
                    InfoWindow(
                        R.layout.lay_info_window_osm,
                        mOsmMap
                    ) {
                    // Fills the bubble's text each time it opens, from the values captured when
                    // the marker was created.
                    override fun onOpen(item: Any?) {
                        val tvMarkerName =
                            mView.findViewById(R.id.tv_location) as TextView
                        val tvStatus =
                            mView.findViewById(R.id.tv_alerttype) as TextView
                        tvMarkerName.text = markerName
                        tvStatus.text = status
                    }

                    override fun onClose() {
                    }

                }
                // The window is opened before the marker is added to the overlays list.
                marker.showInfoWindow()
                mOsmMap.overlays.add(marker)
                marker
            }
        }
    }

    /**
     * Bitmap variant used for markers that may be dragged. Google drags are reported by the
     * map-level listener set in onGoogleMapReady; osmdroid needs the per-marker listener attached
     * below. Either way, drag events happen only after setDraggableMarker enables dragging.
     */
    override fun addMarker(
        latLng: LatLng,
        image: Bitmap,
        xAnchor: Float,
        yAnchor: Float,
        angle: Float
    ): Any {
        return when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                mGoogleMap?.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .flat(true)
                        .rotation(angle)
                        .icon(BitmapDescriptorFactory.fromBitmap(image))
                        .zIndex(2.0F)
                        .anchor(xAnchor, yAnchor)
                )!!

            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val marker = org.osmdroid.views.overlay.Marker(mOsmMap)
                marker.position = (GeoPoint(latLng.latitude, latLng.longitude))
                marker.icon = BitmapDrawable(resources, image)
                marker.isFlat = true
                marker.rotation = 360 - angle
                marker.infoWindow = null
                marker.setAnchor(xAnchor, yAnchor)
                marker.setOnMarkerDragListener(object :
                    org.osmdroid.views.overlay.Marker.OnMarkerDragListener {
                    override fun onMarkerDragEnd(marker: org.osmdroid.views.overlay.Marker?) {
                        // Converts the osmdroid position to a LatLng. A null marker or position
                        // throws.
                        onBaseDragMarker?.invoke(
                            LatLng(
                                marker?.position?.latitude ?: throw NullPointerException(),
                                marker.position?.longitude ?: throw NullPointerException()
                            )
                        )
                    }

                    override fun onMarkerDragStart(marker: org.osmdroid.views.overlay.Marker?) {
                        onBaseDragMarker?.invoke(
                            LatLng(
                                marker?.position?.latitude ?: throw NullPointerException(),
                                marker.position?.longitude ?: throw NullPointerException()
                            )
                        )
                    }

                    override fun onMarkerDrag(marker: org.osmdroid.views.overlay.Marker?) {
                        onBaseDragMarker?.invoke(
                            LatLng(
                                marker?.position?.latitude ?: throw NullPointerException(),
                                marker.position?.longitude ?: throw NullPointerException()
                            )
                        )
                    }
                })
                mOsmMap.overlays.add(marker)
                marker
            }
        }
    }

    /**
     * Builds a marker from a resource id without a z-index. For osmdroid, the marker is not added
     * to the overlays; the caller hands it to osmClusterRender, which decides how it is drawn. The
     * Google branch still adds it straight to the map.
     */
    private fun addClusterMarker(
        latLng: LatLng,
        image: Int,
        xAnchor: Float,
        yAnchor: Float,
        angle: Float
    ): Any {
        return when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                mGoogleMap?.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .flat(true)
                        .rotation(angle)
                        .icon(BitmapDescriptorFactory.fromResource(image))
                        .anchor(xAnchor, yAnchor)
                )!!
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val marker = org.osmdroid.views.overlay.Marker(mOsmMap)
                marker.position = (GeoPoint(latLng.latitude, latLng.longitude))
                marker.icon = BitmapDrawable(resources, BitmapFactory.decodeResource(resources, image))
                marker.isFlat = true
                marker.rotation = 360 - angle
                marker.infoWindow = null
                marker.setAnchor(xAnchor, yAnchor)
                marker
            }
        }
    }

    /**
     * Bitmap counterpart of the method above, with the same rule that osmdroid markers are
     * returned unattached.
     */
    private fun addClusterMarker(
        latLng: LatLng,
        image: Bitmap,
        xAnchor: Float,
        yAnchor: Float,
        angle: Float
    ): Any {
        return when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                mGoogleMap?.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .flat(true)
                        .rotation(angle)
                        .icon(BitmapDescriptorFactory.fromBitmap(image))
                        .anchor(xAnchor, yAnchor)
                )!!
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val marker = org.osmdroid.views.overlay.Marker(mOsmMap)
                marker.position = (GeoPoint(latLng.latitude, latLng.longitude))
                marker.icon = BitmapDrawable(resources, image)
                marker.isFlat = true
                marker.rotation = 360 - angle
                marker.infoWindow = null
                marker.setAnchor(xAnchor, yAnchor)
                marker
            }
        }
    }

    /**
     * Moves the marker, sets its icon and heading, and makes it visible again. Any exception,
     * including a cast failure when the marker belongs to the other provider, is logged and the
     * marker is left as it was at that point.
     */
    override fun changeMarkerPosition(
        marker: Any,
        position: LatLng,
        imageId: Int,
        angle: Float
    ) {
        try {
            when (RootApplication.getInstance().mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> {
                    (marker as com.google.android.gms.maps.model.Marker).setIcon(
                        BitmapDescriptorFactory.fromResource(imageId)
                    )
                    marker.position = position
                    marker.rotation = angle
                    marker.isVisible = true
                }

                MapProvider.MAP_PROVIDER_OSM -> {
                    (marker as org.osmdroid.views.overlay.Marker).icon =
                        (BitmapDrawable(resources, BitmapFactory.decodeResource(resources, imageId)))
                    marker.position = GeoPoint(position.latitude, position.longitude)
                    marker.rotation = 360 - angle
                    marker.setVisible(true)
                }
            }

        } catch (e: Exception) {
            Log.e("error", e.message)
        }
    }

    /**
     * Moves and unhides the marker, but changes its heading only when angle > 0. An angle of 0 or
     * below keeps the previous rotation. For example, 45 on osmdroid becomes a rotation of 315,
     * while 0 leaves the heading unchanged.
     */
    override fun changeMarkerPosition(marker: Any, position: LatLng, angle: Float) {
        try {
            when (RootApplication.getInstance().mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> {
                    (marker as com.google.android.gms.maps.model.Marker).position = position
                    marker.isFlat = true
                    if (angle > 0) marker.rotation = angle
                    marker.isVisible = true
                }

                MapProvider.MAP_PROVIDER_OSM -> {
                    (marker as org.osmdroid.views.overlay.Marker).position =
                        GeoPoint(position.latitude, position.longitude)
                    if (angle > 0) marker.rotation = 360 - angle
                    marker.setVisible(true)
                }
            }

        } catch (e: Exception) {
            Log.e("error", e.message)
        }
    }

    /**
     * Updates icon, position and heading without touching visibility. This variant has no try
     * block, so a wrong marker type throws to the caller.
     */
    override fun changeMarkerPosition(
        marker: Any,
        position: LatLng,
        bitmap: Bitmap,
        angle: Float
    ) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                (marker as com.google.android.gms.maps.model.Marker).apply {
                    setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    this.position = position
                    rotation = angle
                }
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                (marker as org.osmdroid.views.overlay.Marker).apply {
                    icon = (BitmapDrawable(resources, bitmap))
                    this.position = GeoPoint(position.latitude, position.longitude)
                    rotation = 360 - angle
                }
            }
        }
    }

    /**
     * Applies the heading and unhides the marker. Errors are logged and swallowed.
     */
    override fun changeMarkerAngle(
        marker: Any,
        angle: Float
    ) {
        try {
            when (RootApplication.getInstance().mapProvider) {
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
            Log.e("error", e.message)
        }
    }

    /**
     * Swaps the icon and unhides the marker. On osmdroid the resource is decoded again on each
     * call.
     */
    override fun changeMarkerIcon(
        marker: Any,
        imageId: Int
    ) {
        try {
            when (RootApplication.getInstance().mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> {
                    (marker as com.google.android.gms.maps.model.Marker).setIcon(
                        BitmapDescriptorFactory.fromResource(imageId)
                    )
                    marker.isVisible = true

                }

                MapProvider.MAP_PROVIDER_OSM -> {
                    (marker as org.osmdroid.views.overlay.Marker).icon =
                        (BitmapDrawable(resources, BitmapFactory.decodeResource(resources, imageId)))
                    marker.setVisible(true)
                }
            }

        } catch (e: Exception) {
            Log.e("error", e.message)
        }
    }

    /**
     * Sets visibility on the provider's marker. A marker from the other provider throws
     * ClassCastException.
     */
    override fun setVisibleMarker(marker: Any, isVisible: Boolean) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> (marker as com.google.android.gms.maps.model.Marker).isVisible =
                isVisible

            MapProvider.MAP_PROVIDER_OSM -> (marker as org.osmdroid.views.overlay.Marker).setVisible(
                isVisible)
        }
    }

    /**
     * Google reports the marker's isVisible flag; osmdroid reports isDisplayed.
     */
    override fun isVisibleMarker(marker: Any) = when (RootApplication.getInstance().mapProvider) {
        MapProvider.MAP_PROVIDER_GOOGLE -> (marker as com.google.android.gms.maps.model.Marker).isVisible
        MapProvider.MAP_PROVIDER_OSM -> (marker as org.osmdroid.views.overlay.Marker).isDisplayed
    }

    /**
     * Enables or disables dragging, which the drag listeners above depend on.
     */
    fun setDraggableMarker(marker: Any, isDraggable: Boolean) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> (marker as com.google.android.gms.maps.model.Marker).isDraggable =
                isDraggable

            MapProvider.MAP_PROVIDER_OSM -> (marker as org.osmdroid.views.overlay.Marker).isDraggable =
                isDraggable
        }
    }

    /**
     * Google markers remove themselves from the map. osmdroid markers are taken out of the
     * overlays list. A null marker throws on the Google cast.
     */
    override fun removeMarker(marker: Any?) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> (marker as com.google.android.gms.maps.model.Marker).remove()
            MapProvider.MAP_PROVIDER_OSM -> mOsmMap.overlays.remove(marker)
        }
    }

    /**
     * Wiping the Google map also removes geofence shapes and markers, but the geofence lists still
     * reference them until clearGeofenceData runs.
     */
    override fun clearMap() {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.clear()
            // This removes every overlay, including the tiles overlay, and puts back the
            // MapEventsOverlay added in onOsmMapReady.
            MapProvider.MAP_PROVIDER_OSM -> {
                mOsmMap.overlays.clear()
                mOsmMap.overlays.add(MapEventsOverlay(this))
            }
        }
    }

    /**
     * Clears only under Google; under osmdroid this does nothing.
     */
    fun clearGoogleMap() {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.clear()
            else -> {}
        }
    }

    /**
     * Google applies real map padding. osmdroid only records the bottom value as tooltipHeight and
     * ignores the other three sides; compare setPadding, which pads the MapView itself.
     */
    override fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.setPadding(left, top, right, bottom)
            MapProvider.MAP_PROVIDER_OSM -> tooltipHeight = bottom
        }
    }

    /**
     * Centres the map on the point, then reads back the coordinate of a pixel offset vertically by
     * half of bottomPxOffset. For a 1000 px tall map with an offset of 200 and bottomToTop false,
     * the offset is 500 + 100 = 600. The returned point lies 100 px below the target, so centring
     * on it shows the target 100 px above the middle.
     */
    private fun adjustCentreByPadding(
        lat: Double,
        lon: Double,
        bottomToTop: Boolean,
        bottomPxOffset: Int,
    ): GeoPoint {
        val offset =
            if (bottomToTop) mOsmMap.height / 2 - bottomPxOffset / 2
            else mOsmMap.height / 2 + bottomPxOffset / 2
        // Moves the map immediately; the projection below depends on this centre.
        mOsmMap.controller.setCenter(GeoPoint(lat, lon))
        val center =
            mOsmMap.projection.fromPixels(mOsmMap.width / 2, offset)
        return fromIGeoPointToGeoPoint(center)
    }

    private fun fromIGeoPointToGeoPoint(iGeoPoint: IGeoPoint) =
        GeoPoint(iGeoPoint.latitude, iGeoPoint.longitude)

    /**
     * Collects the points into both a Google bounds builder and an osmdroid point list, then fits
     * the camera so all of them are visible, with the given pixel padding and optional animation.
     * Empty data makes builder.build() throw IllegalStateException in the Google branch.
     */
    override fun boundCamera(
        padding: Int,
        data: ArrayList<LatLng>,
        animateCamera: Boolean
    ) {
        val builder = LatLngBounds.Builder()
        val boundingBox = ArrayList<LabelledGeoPoint>()
        for (latLng in data) {
            builder.include(latLng)
            boundingBox.add(LabelledGeoPoint(latLng.latitude, latLng.longitude))
        }
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                if (animateCamera) mGoogleMap?.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        builder.build(),
                        padding
                    )
                )
                else mGoogleMap?.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        builder.build(),
                        padding
                    )
                )
            }

            // osmdroid takes the animate flag and uses the padding as a pixel border around the
            // box.
            MapProvider.MAP_PROVIDER_OSM -> mOsmMap.zoomToBoundingBox(
                BoundingBox.fromGeoPoints(
                    boundingBox
                ), animateCamera, padding
            )
        }
    }

    /**
     * Draws an open line through all points and returns the provider object for removePolyline or
     * isVisiblePolyline. The Google branch throws if the map is not ready. The osmdroid line goes
     * on top of the overlays list.
     */
    override fun addPolyLine(color: Int, lineWidth: Int, data: ArrayList<LatLng>): Any {
        return when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                mGoogleMap?.addPolyline(
                    PolylineOptions()
                        .addAll(data)
                        .width(lineWidth.toFloat())
                        .color(color)
                )!!
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val geoPointList = ArrayList<GeoPoint>()
                for (latLng in data) {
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
     * Centres on the coordinate at fixed zoom 15.6. Google jumps there; osmdroid goes through
     * animateTo with 0 as its speed argument.
     */
    override fun moveCameraWithZoom(lat: Double, lon: Double) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 15.6F))
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val mapController = mOsmMap.controller
                mapController?.animateTo(GeoPoint(lat, lon), 15.6, 0)
            }
        }
    }

    /**
     * LatLng overload of the method above, with the same fixed zoom of 15.6.
     */
    override fun moveCameraWithZoom(latLng: LatLng) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                mGoogleMap?.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        latLng,
                        15.6F
                    )
                )
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val mapController = mOsmMap.controller
                mapController?.animateTo(
                    GeoPoint(latLng.latitude, latLng.longitude),
                    15.6,
                    0
                )
            }
        }
    }

    /**
     * Animates to the point at the caller's zoom. Google needs the zoom narrowed to Float.
     */
    override fun animateCameraWithZoom(latLng: LatLng, zoom: Double) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                mGoogleMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        latLng,
                        zoom.toFloat()
                    )
                )
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val mapController = mOsmMap.controller
                mapController?.animateTo(
                    GeoPoint(latLng.latitude, latLng.longitude),
                    zoom,
                    0)
            }
        }
    }

    /**
     * Adds zoom to the current level, for example 12.0 + 1.5 gives 13.5. The Google branch throws
     * if the map is not ready.
     */
    override fun setMapZoomLevelIncrease(zoom: Float) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                mGoogleMap?.moveCamera(
                    CameraUpdateFactory.zoomTo(
                        (mGoogleMap?.cameraPosition?.zoom ?: throw NullPointerException()) + zoom
                    )
                )
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                mOsmMap.controller.zoomTo(mOsmMap.zoomLevelDouble + zoom.toDouble())
            }
        }
    }

    /**
     * Subtracts zoom from the current level, for example 12.0 - 1.5 gives 10.5.
     */
    override fun setMapZoomLevelDecrease(zoom: Float) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                mGoogleMap?.moveCamera(
                    CameraUpdateFactory.zoomTo(
                        (mGoogleMap?.cameraPosition?.zoom ?: throw NullPointerException()) - zoom
                    )
                )
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                mOsmMap.controller.zoomTo(mOsmMap.zoomLevelDouble - zoom.toDouble())
            }
        }
    }

    /**
     * Draws one geofence and records it in the list for its provider and shape. type 1 is a circle
     * around points[0]. type 2 is a closed outline through the first four points. type 3 is a
     * filled polygon through all points. Other types draw nothing. radiusKm is converted to
     * metres, so 0.5 becomes 500. Shapes are tagged or titled with geoName for the click labels.
     * Any exception is printed, and a shape that failed is not recorded.
     */
    fun drawGeoFence(points: ArrayList<LatLng>?, radiusKm: Double, type: Int, geoName: String) {
        try {
            val radiusMeter = radiusKm * 1000
            when (RootApplication.getInstance().mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> {
                    var circle: Circle? = null
                    var polyline: Polyline? = null
                    var polygon: com.google.android.gms.maps.model.Polygon? = null
                    when (type) {
                        // circle
                        1 -> {
                            val circleOptions =
                                CircleOptions()
                                    .center(points!![0])
                            // A failure while styling or adding the Google circle is printed here
                            // and the circle is not recorded.
                            try {
                                circleOptions.radius(radiusMeter)
                                    .fillColor(
                                        ContextCompat.getColor(
                                            myContext!!,
                                            R.color.transparent_red
                                        )
                                    )
                                    .strokeColor(Color.RED).clickable(true).strokeWidth(5F)
                                circle =
                                    mGoogleMap?.addCircle(circleOptions)
                                circle?.tag = geoName
                                alGeoCircle.add(circle ?: throw NullPointerException())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // route
                        2 -> {
                            if (points != null) {
                                // At least four points are required. Extra points beyond index 3
                                // are ignored, and fewer than four draw nothing.
                                if (points.size > 3) {
                                    val polyLineOptions =
                                        PolylineOptions()
                                    polyLineOptions.add(points[0])
                                    polyLineOptions.add(points[1])
                                    polyLineOptions.add(points[2])
                                    polyLineOptions.add(points[3])
                                    // Repeating the first point closes the outline.
                                    polyLineOptions.add(points[0])
                                    polyLineOptions.color(Color.BLUE)
                                    polyLineOptions.width(5F)
                                    polyLineOptions.clickable(true)
                                    polyline =
                                        mGoogleMap?.addPolyline(polyLineOptions)
                                    polyline?.tag = geoName
                                    alGeoPolyLine.add(polyline ?: throw NullPointerException())
                                }
                            }
                        }
                        // polygon
                        3 -> {
                            val polygonOptions =
                                PolygonOptions()
                            polygonOptions.fillColor(
                                ContextCompat.getColor(
                                    myContext!!,
                                    R.color.transparent_blue
                                )
                            )
                                .strokeColor(Color.BLUE).clickable(true).strokeWidth(5F)
                            // Null points throws here, and the outer catch prints it.
                            polygonOptions.addAll(points ?: throw NullPointerException())
                            polygon =
                                mGoogleMap?.addPolygon(polygonOptions)
                            polygon?.tag = geoName
                            alGeoPolyGon.add(polygon ?: throw NullPointerException())
                        }
                    }
                }

                MapProvider.MAP_PROVIDER_OSM -> {
                    when (type) {
                        // circle
                        1 -> {
                            // osmdroid has no circle overlay here, so the circle is approximated
                            // by a polygon from pointsAsCircle using the radius in metres.
                            val polygon = Polygon()
                            polygon.points =
                                Polygon.pointsAsCircle(
                                    (GeoPoint(
                                        points!![0].latitude,
                                        points[0].longitude
                                    )),
                                    radiusMeter
                                )
                            polygon.strokeWidth = 5f
                            polygon.strokeColor = Color.RED
                            polygon.fillColor =
                                ContextCompat.getColor(myContext!!, R.color.transparent_red)
                            polygon.title = geoName
                            polygon.setInfoWindow(
                                BasicInfoWindow(
                                    R.layout.bonuspack_bubble,
                                    mOsmMap
                                )
                            )
                            // Index 2 places geofences above the two lowest overlays and below
                            // anything appended later, such as markers. If fewer than two overlays
                            // exist, the shape is appended after the existing ones.
                            mOsmMap.overlayManager.add(minOf(2, mOsmMap.overlayManager.size), polygon)
                            alGeoCircleOsm.add(polygon)
                        }
                        // route
                        2 -> {
                            if (points != null) {
                                if (points.size > 3) {
                                    val polyline =
                                        org.osmdroid.views.overlay.Polyline()
                                    polyline.color = Color.BLUE
                                    polyline.width = 5f
                                    polyline.addPoint(
                                        GeoPoint(
                                            points[0].latitude,
                                            points[0].longitude
                                        )
                                    )
                                    polyline.addPoint(
                                        GeoPoint(
                                            points[1].latitude,
                                            points[1].longitude
                                        )
                                    )
                                    polyline.addPoint(
                                        GeoPoint(
                                            points[2].latitude,
                                            points[2].longitude
                                        )
                                    )
                                    polyline.addPoint(
                                        GeoPoint(
                                            points[3].latitude,
                                            points[3].longitude
                                        )
                                    )
                                    polyline.addPoint(
                                        GeoPoint(
                                            points[0].latitude,
                                            points[0].longitude
                                        )
                                    )
                                    polyline.title = geoName
                                    polyline.setInfoWindow(
                                        BasicInfoWindow(
                                            R.layout.bonuspack_bubble,
                                            mOsmMap
                                        )
                                    )
                                    // Uses the same insertion index as the circle, so routes also
                                    // sit below later markers.
                                    mOsmMap.overlayManager.add(minOf(2, mOsmMap.overlayManager.size), polyline)
                                    alGeoPolyLineOsm.add(polyline)
                                }
                            }
                        }

                        // polygon
                        3 -> {
                            val geoPointList = ArrayList<GeoPoint>()
                            for (latLng in (points ?: throw NullPointerException())) {
                                geoPointList.add(GeoPoint(latLng.latitude, latLng.longitude))
                            }
                            val polygon = Polygon()
                            polygon.points = geoPointList
                            polygon.strokeColor = Color.BLUE
                            polygon.strokeWidth = 3f
                            polygon.fillColor =
                                ContextCompat.getColor(myContext!!, R.color.transparent_blue)
                            polygon.title = geoName
                            polygon.setInfoWindow(
                                BasicInfoWindow(
                                    R.layout.bonuspack_bubble,
                                    mOsmMap
                                )
                            )
                            // Polygons use the same index rule, so their fill does not cover
                            // markers added afterwards.
                            mOsmMap.overlayManager.add(minOf(2, mOsmMap.overlayManager.size), polygon)
                            alGeoPolyGonOsm.add(polygon)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows or hides every recorded geofence for the active provider. Shapes removed from the map
     * but still listed are updated without any visible effect.
     */
    fun showHideGeoFence(isGeofence: Boolean) {
        try {
            when (RootApplication.getInstance().mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> {
                    for (circle in alGeoCircle) {
                        circle.isVisible = isGeofence
                    }
                    for (polyline in alGeoPolyLine) {
                        polyline.isVisible = isGeofence
                    }
                    for (polygon in alGeoPolyGon) {
                        polygon.isVisible = isGeofence
                    }
                }

                MapProvider.MAP_PROVIDER_OSM -> {
                    for (polygon in alGeoCircleOsm) {
                        polygon.isVisible = isGeofence
                    }
                    for (polyline in alGeoPolyLineOsm) {
                        polyline.isVisible = isGeofence
                    }
                    for (polygon in alGeoPolyGonOsm) {
                        polygon.isVisible = isGeofence
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the recorded osmdroid geofence overlays from the map but keeps the lists;
     * clearGeofenceData empties them. Under Google this does nothing.
     */
    fun clearGeofence() {
        try {
            when (RootApplication.getInstance().mapProvider) {
                MapProvider.MAP_PROVIDER_OSM -> {
                    mOsmMap.overlayManager.removeAll(alGeoCircleOsm)
                    mOsmMap.overlayManager.removeAll(alGeoPolyLineOsm)
                    mOsmMap.overlayManager.removeAll(alGeoPolyGonOsm)
                }
                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Google throws if the map is not ready. osmdroid's Double zoom is narrowed to Float.
     */
    fun getZoomLevel(): Float {
        return when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.cameraPosition?.zoom
                ?: throw NullPointerException()
            MapProvider.MAP_PROVIDER_OSM -> mOsmMap.zoomLevelDouble.toFloat()
        }
    }

    /**
     * Empties all six lists without touching the map. Calling it before initializeMap throws,
     * because the lists are lateinit.
     */
    fun clearGeofenceData() {
        alGeoCircle.clear()
        alGeoPolyLine.clear()
        alGeoPolyGon.clear()
        alGeoCircleOsm.clear()
        alGeoPolyLineOsm.clear()
        alGeoPolyGonOsm.clear()
    }

    /**
     * Draws a single two-point segment, for example one step of a route, and returns it for later
     * removal.
     */
    override fun addPolyLine(
        prevLatLag: LatLng,
        nextLatLag: LatLng,
        color: Int,
        lineWidth: Int
    ): Any {
        return when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                mGoogleMap?.addPolyline(
                    PolylineOptions()
                        .add(prevLatLag, nextLatLag)
                        .width(lineWidth.toFloat())
                        .color(color)
                )!!
            }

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
     * Removes a line made by addPolyLine. The cast throws for a null value or the other provider's
     * type.
     */
    override fun removePolyline(polyline: Any?) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> (polyline as com.google.android.gms.maps.model.Polyline).remove()
            MapProvider.MAP_PROVIDER_OSM -> mOsmMap.overlays.remove(polyline as org.osmdroid.views.overlay.Polyline)
        }
    }

    /**
     * Batch removal for osmdroid lines; under Google nothing is removed.
     */
    fun removeAllOsmPolyline(polyLines: java.util.ArrayList<Any>) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_OSM -> mOsmMap.overlays.removeAll(polyLines)
            else -> {}
        }
    }

    /**
     * Sets the line's visibility to isVisible for the active provider.
     */
    override fun isVisiblePolyline(polyline: Any?, isVisible: Boolean) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> (polyline as com.google.android.gms.maps.model.Polyline).isVisible =
                isVisible

            MapProvider.MAP_PROVIDER_OSM -> (polyline as org.osmdroid.views.overlay.Polyline).isVisible =
                isVisible
        }
    }

    /**
     * Recentres on the point while keeping the current zoom. Google throws if the map is not
     * ready.
     */
    override fun moveCameraWithObject(latLng: LatLng) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(latLng, mGoogleMap?.cameraPosition?.zoom ?: throw NullPointerException())
            )
            MapProvider.MAP_PROVIDER_OSM -> {
                val mapController = mOsmMap.controller
                mapController?.animateTo(GeoPoint(latLng.latitude, latLng.longitude), mOsmMap.zoomLevelDouble, 0)
            }
        }
    }

    /**
     * Animates to the point at the current zoom. On osmdroid, the target is first shifted by half
     * of tooltipHeight through adjustCentreByPadding, so it stays visible above a bottom panel,
     * and 1000 is passed as the speed argument.
     */
    override fun animateCameraWithObject(latLng: LatLng) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(latLng, mGoogleMap?.cameraPosition?.zoom  ?: throw NullPointerException())
            )
            MapProvider.MAP_PROVIDER_OSM -> {
                val geoPoint = adjustCentreByPadding(latLng.latitude, latLng.longitude, false, tooltipHeight)
                val mapController = mOsmMap.controller
                mapController?.animateTo(GeoPoint(geoPoint.latitude, geoPoint.longitude), mOsmMap.zoomLevelDouble, 1000)
            }
        }
    }

    /**
     * Applies the padding to both providers. On osmdroid this pads the MapView view itself, unlike
     * setMapPadding.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.setPadding(left, top, right, bottom)
            MapProvider.MAP_PROVIDER_OSM -> mOsmMap.setPadding(left, top, right, bottom)
        }
    }

    /**
     * Adds a playback marker carrying its PlayBackMarkerDetail. On Google the detail goes into the
     * marker tag, which onMarkerClick reads back. On osmdroid a click listener captures the detail
     * directly and returns true to consume the tap.
     */
    fun addMarkerPlayback(
        playBackMarkerData: PlayBackMarkerDetail<Any?>,
        latLng: LatLng,
        bitmap: Bitmap,
        xAnchor: Float,
        yAnchor: Float,
        angle: Float
    ): Any {
        return when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                val marker = mGoogleMap?.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .flat(true)
                        .rotation(angle)
                        .zIndex(2.0F)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .anchor(xAnchor, yAnchor)
                )
                marker!!.tag = playBackMarkerData
                marker
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val marker = org.osmdroid.views.overlay.Marker(mOsmMap)
                marker.position = (GeoPoint(latLng.latitude, latLng.longitude))
                marker.icon = BitmapDrawable(resources, bitmap)
                marker.isFlat = true
                marker.rotation = 360 - angle
                marker.infoWindow = null
                marker.setAnchor(xAnchor, yAnchor)
                marker.setOnMarkerClickListener { thisMarker, mapView ->
                    onMarkerClickIntegration?.invoke(thisMarker, playBackMarkerData)
                    true
                }
                mOsmMap.overlays.add(marker)
                marker
            }
        }
    }

    /**
     * Forwards taps on tagged markers to onMarkerClickIntegration, then raises the tapped marker.
     * For example, with iZIndex 0 and a marker at z 2, the new z is max(0, 2) + 1 = 3; the next
     * tapped marker at z 2 gets 4. A non-null tag of another type throws ClassCastException.
     * Returning false lets the map's default tap behaviour continue.
     */
    override fun onMarkerClick(marker: com.google.android.gms.maps.model.Marker?): Boolean {
        val detail = marker?.tag as PlayBackMarkerDetail<Any?>?
        if (detail != null) {
            onMarkerClickIntegration?.invoke(marker!!, detail)
        }
        iZIndex = maxOf(iZIndex, marker?.zIndex?.toInt() ?: 0) + 1
        marker?.zIndex = iZIndex.toFloat()
        return false
    }

    /**
     * Zooms out to the provider's minimum; on osmdroid that is the 3.0 set in onOsmMapReady.
     */
    fun setMinimumZoom() {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.moveCamera(
                CameraUpdateFactory.zoomTo(
                    mGoogleMap?.minZoomLevel ?: throw NullPointerException()
                )
            )
            MapProvider.MAP_PROVIDER_OSM -> mOsmMap.controller.setZoom(mOsmMap.minZoomLevel)
        }
    }

    /**
     * osmdroid only. Saves the current zoom into currentZoom, then jumps to the maximum of 18.
     */
    fun setMaxZoom() {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_OSM -> {
                currentZoom = mOsmMap.zoomLevelDouble
                mOsmMap.controller.setZoom(mOsmMap.maxZoomLevel)
            }
            else -> {}
        }
    }

    /**
     * Restores the saved zoom only if the map is above 16. For example, after setMaxZoom reaches
     * 18, a saved 12 is restored; if the map is at 15 by then, it stays there.
     */
    fun setCurrentZoom() {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_OSM -> if (mOsmMap.zoomLevelDouble>16 ) mOsmMap.controller.setZoom(currentZoom)
            else -> {}
        }
    }

    /**
     * Container view id that initializeMap places the map fragment into.
     */
    protected abstract fun getMapLayoutResId(): Int

    /**
     * Called once the provider's map is stored and its listeners are set.
     */
    abstract fun onBaseMapReady()

    /**
     * Turns marker clustering on or off for the active provider, then nudges the zoom.
     */
    fun showCluster(isCluster: Boolean) {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> clusterRender?.setCluster(isCluster)
            // A radius of 0 when isCluster is false, otherwise 100. The renderer must exist or this
            // throws.
            MapProvider.MAP_PROVIDER_OSM -> (osmClusterRender ?: throw NullPointerException()).setRadius(if (isCluster) 100 else 0)
        }
        // A 0.001 zoom change moves the camera. On Google this fires camera idle, which the
        // ClusterManager listens to, so clusters are recomputed with the new setting.
        setMapZoomLevelIncrease(0.001F)
    }

    /**
     * Google only. Under osmdroid mGoogleMap is null and this throws.
     */
    fun getScreenBound(): LatLngBounds {
        return mGoogleMap?.projection?.visibleRegion?.latLngBounds
            ?: throw NullPointerException()
    }

    /**
     * item must be both a LiveTrackingModel and a MarkerItem, or the casts throw. Google adds it
     * to the ClusterManager only when its position lies inside bound, and a null bound throws.
     * This method does not call cluster(). osmdroid skips the bound check, builds a vehicle-icon
     * marker whose tap goes to onBaseMarkerClick, and hands it to the renderer.
     */
    fun addClusterItem(bound: LatLngBounds?, item: Any) {
        item as LiveTrackingModel
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                item as MarkerItem
                if ((bound ?: throw NullPointerException()).contains(item.position)) {
                    clusterManager?.addItem(item)
                }
            }
            MapProvider.MAP_PROVIDER_OSM -> {
                item as MarkerItem
                // Vehicle types for which isNeedAngleReset returns true are drawn unrotated, at
                // angle 0.
                val angle =
                    if (!MainUtility.isNeedAngleReset(item.vehicleType)) {
                        item.angle
                    } else 0.0F
                // addClusterMarker mirrors the angle for osmdroid, as for the other OSM markers.
                // For example, an angle of 30 is stored as 360 - 30 = 330.
                val marker = addClusterMarker(
                    item.position,
                        ImageHelper(myContext!!).getMapVehicleImage(
                            item.vehicleType,
                            item.vehicleStatus
                        ),
                    xAnchor = 0.5F,
                    yAnchor = 1.0F,
                    angle = angle
                ) as org.osmdroid.views.overlay.Marker
                marker.setOnMarkerClickListener { _, _ ->
                    onBaseMarkerClick?.invoke(item)
                    true
                }
                // The marker goes to the renderer, not to the overlays list, because
                // addClusterMarker returns it unattached.
                osmClusterRender?.add(marker)
            }
        }
    }

    /**
     * Google drops all items and reclusters, so their rendered markers disappear. osmdroid removes
     * the renderer's markers and the renderer itself from the overlays, empties its items, and
     * creates a new renderer with the same cluster-click fitting as onOsmMapReady.
     */
    fun clearClusterItem() {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                clusterManager?.clearItems()
                clusterManager?.cluster()
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                // Throws if no renderer exists.
                mOsmMap.overlays.removeAll(osmClusterRender?.items ?: throw NullPointerException())
                osmClusterRender?.items?.clear()
                mOsmMap.overlays.remove(osmClusterRender ?: throw NullPointerException())
                osmClusterRender =
                    OsmClusterRender(myContext!!)
                osmClusterRender?.setonClusterClickListener {
                    boundCamera(100, it, true)
                }
            }
        }
    }

    /**
     * Draws a red circle of radius metres and returns the provider object for removeCircle. It
     * returns null if an exception escapes or the provider matches no branch. The circle is not
     * recorded in the geofence lists.
     */
    fun drawCircle(point: LatLng?, radius: Double): Any? {
        return try {
            when (RootApplication.getInstance().mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> {
                    val circleOptions: CircleOptions =
                        CircleOptions()
                            .center(point)
                            .radius(radius)
                            .fillColor(
                                ContextCompat.getColor(
                                    myContext!!,
                                    R.color.transparent_red
                                )
                            )
                            .strokeColor(Color.RED).clickable(true).zIndex(2F)
                            .strokeWidth(2f)
                    mGoogleMap?.addCircle(circleOptions)
                }
                MapProvider.MAP_PROVIDER_OSM -> {
                    val circle = Polygon()
                    // A null point throws inside this try; the circle is then returned without
                    // being placed on the map.
                    try {
                        circle.points =
                            Polygon.pointsAsCircle(
                                GeoPoint(
                                    point?.latitude ?: throw NullPointerException(),
                                    point?.longitude ?: throw NullPointerException()
                                ), radius
                            )
                        circle.strokeWidth = 2f
                        circle.strokeColor = Color.RED
                        circle.fillColor =
                            ContextCompat.getColor(myContext!!, R.color.transparent_red)
                        // Index 1 puts the circle just above the bottom overlay, which is the tile
                        // layer once setCheckMapType has inserted one at index 0. An empty
                        // overlays list makes this insert throw, and the catch below handles it.
                        mOsmMap.overlayManager.add(1, circle)

                        circle
                    } catch (e: Exception) {
                        e.printStackTrace()
                        circle
                    }
                }
                else -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Removes a circle from drawCircle. On osmdroid the map then zooms in by 0.01 levels on every
     * call, for example from 12.0 to 12.01. Errors are printed and swallowed.
     */
    fun removeCircle(circle: Any?) {
        try {
            when (RootApplication.getInstance().mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> (circle as com.google.android.gms.maps.model.Circle).remove()
                MapProvider.MAP_PROVIDER_OSM -> {
                    mOsmMap.overlays.remove(circle as Polygon)
                    mOsmMap.controller.zoomTo(mOsmMap.zoomLevelDouble + 0.01)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Google clears everything. osmdroid keeps only overlay 0 and removes everything above it,
     * including the MapEventsOverlay, which this method does not add back.
     */
    fun clearMapOverlays() {
        try {
            when (RootApplication.getInstance().mapProvider) {
                MapProvider.MAP_PROVIDER_GOOGLE -> mGoogleMap?.clear()
                MapProvider.MAP_PROVIDER_OSM -> {
                    if (mOsmMap.overlays.size > 1) {
                        // Removes from the top index down, so the indices still to be visited stay
                        // valid after each removeAt.
                        for (i in mOsmMap.overlays.size - 1 downTo 1) {
                            val removed = mOsmMap.overlays.removeAt(i)
                            Log.e(
                                "map",
                                removed.toString() + (mOsmMap.overlays.size - 1).toString()
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Google delegates the map type to utility. osmdroid saves the zoom and goes to maximum,
     * clears cached tiles, and builds a tile provider from the saved MapTypeBean. It then swaps it
     * in as overlay 0 and restores the zoom through setCurrentZoom.
     */
    fun setCheckMapType() {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> utility.setCheckMapType(mGoogleMap)
            MapProvider.MAP_PROVIDER_OSM -> {
                setMaxZoom()
                mOsmMap.tileProvider.clearTileCache()
                val basicProvider: MapTileProviderBasic =
                    MapTileProviderBasic(context)
                // The bean may be null, which the check below handles by keeping the default tile
                // source.
                val bean =
                    Gson().fromJson(
                        helper.getMapProviderData(),
                        MapTypeBean::class.java
                    )
                var tileSource: ITileSource =
                    MapTileSourceUtil.getWelratecTileSource()
                // mapId 4 selects getHereMapTileSource. 3, any other id, or no saved bean keeps
                // getWelratecTileSource.
                if (bean != null) {
                    when (bean.mapId) {
                        3 -> {
                            tileSource = MapTileSourceUtil.getWelratecTileSource()
                        }

                        4 -> {
                            tileSource = MapTileSourceUtil.getHereMapTileSource(context)
                        }
                    }
                }
                basicProvider.tileSource = tileSource
                val tilesOverlay =
                    TilesOverlay(basicProvider, context)
                // Replaces an existing tile overlay at index 0 and detaches it from the map. Any
                // other overlay at index 0 is kept and shifted up by the insert below.
                if (mOsmMap.overlays.size > 0 && mOsmMap.overlays[0] is TilesOverlay) {
                    mOsmMap.overlays.removeAt(0).onDetach(mOsmMap)
                }
                // Index 0 draws the tiles beneath every other overlay.
                mOsmMap.overlays.add(0, tilesOverlay)
                setCurrentZoom()
            }
        }
    }


    /**
     * myContext must be an Activity, or the cast throws. The dialog appears only when a storage
     * permission is missing. Its negativeButtonPressed callback requests both permissions
     * together, and the empty subscribe() does not act on the result.
     */
    fun checkPermissions() {
        rxPermissions = RxPermissions(myContext as Activity)
        if (!utility.hasPermission(myContext!!, permissionList)) {
            DialogUtil.showSingleButtonDialog(
                myContext!!,
                getString(R.string.storage_permission),
                getString(R.string.storage_permission_application),
                getString(R.string.allow),
                false,
                object : DialogUtil.AlertButtonDialogInterface {
                    override fun negativeButtonPressed() {
                        rxPermissions.requestEachCombined(*permissionList)
                            .subscribe()
                    }
                }
            )
        }
    }
}
