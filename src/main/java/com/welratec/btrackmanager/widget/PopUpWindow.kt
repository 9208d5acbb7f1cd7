/*
 * Shows a draggable floating overlay window with a small map that follows one vehicle live, on
 * Google Maps or osmdroid depending on the application's map provider. setFollowData loads the
 * vehicle and its recent records, places a marker and a history line, adds the window and starts a
 * poll that fetches the vehicle's latest record about every 29.5 seconds. Each response either
 * moves the marker straight to the new point and draws one segment, or, in smooth mode, is queued
 * in alTooltipData and replayed by a second timer that walks the marker through interpolated
 * points between queued positions. The marker, trail lines and index state are shared by both
 * timers and the map helpers, which branch on mapProvider and cast the Any-typed handles to match.
 * close hides the window, followStop clears the map and all follow state, and terminate does both
 * and also stops the timers.
 */
package com.welratec.btrackmanager.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.Gson
import com.google.maps.android.SphericalUtil
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.Constants
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.NetworkHelper
import com.welratec.btrackmanager.extra.RootApplication
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.LiveTrackingModel
import com.welratec.btrackmanager.model.MapTypeBean
import com.welratec.btrackmanager.model.TooltipItem
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.remote.MyRetrofit
import com.welratec.btrackmanager.remote.VtsService
import com.welratec.btrackmanager.session.SessionConstant
import com.welratec.btrackmanager.session.SessionHelper
import com.welratec.btrackmanager.ui.activity.SingleVehicleActivity

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Hashtable
import java.util.concurrent.TimeUnit

import org.osmdroid.tileprovider.MapTileProviderBasic
import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.overlay.TilesOverlay

import welratec.trakzee.extra.MapProvider
import welratec.trakzee.extra.MapProvider.MAP_PROVIDER_GOOGLE
import welratec.trakzee.extra.MapProvider.MAP_PROVIDER_OSM
import welratec.trakzee.extra.MapTileSourceUtil

/**
 * Built with a BaseActivity, which supplies the context for inflation, resources, sessions and
 * starting activities; the window itself is added to the system WindowManager, not to the
 * activity's layout.
 */
class PopUpWindow(private val mContext: BaseActivity) : OnMapReadyCallback {

    /**
     * Per-tick trail segments drawn by the smooth timer, one provider line each; addRemovePolyline
     * replaces them with one line once more than 50 build up.
     */
    private val alPolyLine = ArrayList<Any?>()
    /**
     * Heading in degrees applied to the marker during smooth replay; updated only when two
     * consecutive interpolated points differ, so a pause keeps the last heading.
     */
    private var dummyAngle = 0.0
    /**
     * Smooth mode is read once from the session at construction; changing the setting later does
     * not affect this instance.
     */
    private var isSmooth = false
    /**
     * Window position and flags; created in setUpWindow at the end of init and changed in place
     * while dragging.
     */
    private var params: WindowManager.LayoutParams? = null
    private val mFloatingView: View
    private val tvVehicleSpeed: TextView
    private val tvCollectData: TextView
    private val iv_close: ImageView
    private val tvVehicleNo: TextView
    private var windowManager: WindowManager? = null
    private val mapViewLayout: ViewGroup
    /**
     * Number of poll responses in smooth mode since the last setFollowData; the collecting label
     * is hidden from the second one on.
     */
    private var countCollecting = 0

    /**
     * Handle of the in-flight tooltip request; close disposes it so a late response does not
     * update a closed window.
     */
    private var disposable: Disposable? = null
    private val helper: SessionHelper
    /**
     * Current interpolated position; each smooth tick shifts it into preLatLng, and the pair
     * becomes one trail segment.
     */
    private var curLatLng: LatLng? = null
    private var preLatLng: LatLng? = null
    /**
     * Holds a Google Maps Marker or an osmdroid Marker depending on mapProvider; every use casts
     * according to the same provider check, and null means no marker yet.
     */
    private var mainMarker: Any? = null
    private var mapView: com.google.android.gms.maps.MapView? = null
    private var utility: MainUtility
    /**
     * Last two polled positions in smooth mode, compared to decide whether a response is a new
     * point worth queuing.
     */
    private var preLiveLatLng: LatLng? = null
    private var liveLatLng: LatLng? = null
    /**
     * Trail points not yet folded into a consolidated line; holds the history on follow start and
     * two points per smooth tick afterwards.
     */
    private var alPolyLinesLatLng = ArrayList<LatLng>()
    /**
     * Consolidated trail lines made by addRemovePolyline, kept so followStop can remove them.
     */
    private val allPolyLines = ArrayList<Any?>()

    /**
     * Interpolated points between alTooltipData[prevIndex] and alTooltipData[nextIndex];
     * countSmooth walks through them one point per smooth tick.
     */
    private var alDummyLatLng: ArrayList<LatLng>? = ArrayList()
    /**
     * Indices into alTooltipData of the segment being replayed; nextIndex is normally prevIndex +
     * 1 and both move forward as segments finish.
     */
    private var prevIndex = 0
    private var nextIndex = 0
    /**
     * Latest record of the followed vehicle; getMarker reads its vehicle type, so it must be set
     * before icons are built.
     */
    var tooltipItem: TooltipItem? = null
    private var googleMap: GoogleMap? = null
    private var osmMapView: org.osmdroid.views.MapView? = null
    /**
     * History trail drawn at follow start; the first smooth tick removes it and folds its points
     * into a consolidated line.
     */
    private var historyPolyline: Any? = null

    private var imageHelper: ImageHelper

    /**
     * End of the last drawn segment in direct mode; the next response's point is joined to it.
     */
    private var lastLatLngPoly: LatLng? = null
    /**
     * Index of the next point in alDummyLatLng to show.
     */
    private var countSmooth = 0
    /**
     * Smooth tick period in milliseconds: 30000 divided by the number of interpolated points, so
     * one segment spans about 30 seconds.
     */
    private var interval = 0
    /**
     * Smooth ticks since the camera last followed the marker; reset at 20.
     */
    private var zoomCount = 0
    /**
     * Smooth replay subscription, replaced each time startSmoothTimer runs.
     */
    private var disposableTimer: Disposable? = null
    /**
     * Poll subscription from startTimer.
     */
    private var disposeTimer: Disposable? = null
    /**
     * True while no smooth replay runs; a poll response can start a new segment only in this
     * state.
     */
    private var isStop = true
    private var integration: clickIntegration? = null
    /**
     * Vehicle type of the latest response, used to decide whether replay headings are forced to 0.
     */
    private var mVehicleType: String? = null
    /**
     * Detects a single tap on the drag handle; it is fed from the handle's touch listener, which
     * consumes events for dragging.
     */
    private val mTapDetector: GestureDetector


    /**
     * Order matters: views and the map are created first, listeners then reference them, and
     * setUpWindow runs last so params exist before any touch arrives.
     */
    init {
        helper = SessionHelper(mContext)
        utility = MainUtility(mContext)
        isSmooth = helper.getBoolean(SessionConstant.IS_SMOOTH)
        imageHelper = ImageHelper(mContext)

        // Inflated without a parent because the root is added straight to the WindowManager in
        // showPopUp.
        mFloatingView = LayoutInflater.from(mContext).inflate(R.layout.lay_pop_up_window, null)
        val viewTouch = mFloatingView.findViewById<View>(R.id.view_touch)
        tvVehicleSpeed = mFloatingView.findViewById(R.id.tv_vehicle_speed)
        iv_close = mFloatingView.findViewById(R.id.iv_close)
        tvCollectData = mFloatingView.findViewById(R.id.tv_collect_data)
        tvVehicleNo = mFloatingView.findViewById(R.id.tv_vehicle_no)
        mapViewLayout = mFloatingView.findViewById(R.id.map_view)

        // In smooth mode the collecting label starts visible; a replay tick or the second poll
        // response hides it.
        if (isSmooth) {
            tvCollectData.visibility = View.VISIBLE
        }

        // Close button: notifies the registered listener with the current record, hides the
        // window, stops both timers and clears the follow on the popup instance held by the
        // application object.
        iv_close.setOnClickListener {

            if (integration != null)
                integration?.onCloseClick(tooltipItem)
            close()
            tvCollectData.visibility = View.GONE
            stopSmoothTimer()
            stopTimer()
            RootApplication.getInstance().popUpWindow?.followStop()
        }

        // A map view is made here for the chosen provider; addMarker swaps in a fresh one on each
        // follow.
        when (RootApplication.getInstance().mapProvider) {
            MAP_PROVIDER_GOOGLE -> {
                // A MapView outside a fragment needs its lifecycle forwarded by hand; onCreate
                // comes first, and the start, pause, resume sequence leaves it resumed so it
                // draws.
                mapView = com.google.android.gms.maps.MapView(mContext)
                mapView?.onCreate(null)
                mapView?.getMapAsync(this)
                mapView?.onStart()
                mapView?.onPause()
                mapView?.onResume()
                mapViewLayout.addView(mapView!!)
            }
            MAP_PROVIDER_OSM -> {
                osmMapView = org.osmdroid.views.MapView(mContext)
                // With destroy mode off, removing the view from the layout does not tear it down;
                // addMarker calls onDetach itself before discarding it.
                osmMapView?.setDestroyMode(false)
                osmMapView?.onResume()
                osmMapView?.onPause()
                mapViewLayout.addView(osmMapView)

                // The tile overlay is added before anything else, so it sits at overlay index 0,
                // which addPolyLine and setCheckMapType rely on.
                addWelratecMap()
            }
        }



        // onDown returns false, but the detector still sees every event because the touch listener
        // passes each one in; only onSingleTapUp acts.
        mTapDetector = GestureDetector(mContext, object : GestureDetector.OnGestureListener {
            override fun onDown(motionEvent: MotionEvent): Boolean {
                return false
            }

            override fun onShowPress(motionEvent: MotionEvent) {}
            // A tap on the handle opens the full single-vehicle screen for the followed vehicle,
            // then hides the popup and stops both timers.
            override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {

                tvCollectData.visibility = View.GONE
                // If the single-vehicle screen is alive it takes over the follow with the queued
                // records, then each non-destroyed activity in the application's list is finished
                // and the list is cleared.
                if (!SingleVehicleActivity.instance.isDestroyed()) {
                    SingleVehicleActivity.instance.followStart(alTooltipData, tooltipItem!!)
                    for (activity in RootApplication.getInstance().getActivity()) {
                        if (activity != null && !activity.isDestroyed())
                            activity.finish()
                    }
                    RootApplication.getInstance().getActivity().clear()
                } else {
                    // Otherwise the screen is started with a LiveTrackingModel built from the
                    // current record; vehicleId, lat and lon use !!, so tooltipItem and those
                    // fields must be non-null.
                    val intent = Intent(mContext, SingleVehicleActivity::class.java)
                    val model = LiveTrackingModel()
                    model.vehicleNumber = tooltipItem?.vehiclE_NUMBER.toString()
                    model.vehicleId = tooltipItem?.vehiclE_ID!!
                    model.lat = tooltipItem?.lat!!
                    model.lon = tooltipItem?.lon!!
                    model.insertedTime = tooltipItem?.datA_RECEIVED_TIME.toString()
                    model.vehicletype = tooltipItem?.vehicletype.toString()
                    model.vehiclestatus = tooltipItem?.vehiclestatus.toString()

                    intent.putExtra("openTooltipModel", model)
                    intent.putExtra("openFromWindow", true)
                    mContext.startActivity(intent)


                }
                // The same cleanup as the close button, except the listener is not told and
                // followStop is not called, so the trail and queue stay in memory.
                close()
                tvCollectData.visibility = View.GONE
                stopSmoothTimer()
                isStop = true
                stopTimer()
                return false
            }

            override fun onScroll(motionEvent: MotionEvent, motionEvent1: MotionEvent, v: Float, v1: Float): Boolean {
                return false
            }

            override fun onLongPress(motionEvent: MotionEvent) {}
            override fun onFling(motionEvent: MotionEvent, motionEvent1: MotionEvent, v: Float, v1: Float): Boolean {
                return false
            }
        })

        // Drags the floating window around the screen
        viewTouch?.setOnTouchListener(object : View.OnTouchListener {
            // Window position and raw touch point captured on ACTION_DOWN; each move is measured
            // against these, not against the previous move.
            private var initialX = 0
            private var initialY = 0
            private var initialTouchX = 0f
            private var initialTouchY = 0f
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Every event reaches the tap detector first, so a tap without movement still
                // opens the full screen.
                mTapDetector.onTouchEvent(event)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // params is set in setUpWindow during init, so it is non-null by the first
                        // touch.
                        initialX = params!!.x
                        initialY = params!!.y
                        initialTouchX = event.rawX
                        initialTouchY = event.rawY
                    }
                    MotionEvent.ACTION_UP -> {
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Example: window at (0, 100), touch down at raw (200, 300), finger now at
                        // (250, 280), so the window moves to (50, 80). Raw coordinates are
                        // screen-based, so the window moving under the finger does not skew them.
                        params?.x = initialX + (event.rawX - initialTouchX).toInt()
                        params?.y = initialY + (event.rawY - initialTouchY).toInt()
                        if (windowManager != null) windowManager!!.updateViewLayout(mFloatingView, params)
                    }
                    else -> return false
                }
                // Returning true for down, up and move keeps the gesture's later events coming
                // here; other actions return false.
                return true
            }
        })
        setUpWindow(mContext)
    }

    private var followedVehicleId = ""
    var vehicleId = "0"
    var vehicleNumber = ""
    fun setFollowData(followData: TooltipItem?, tooltipModelList: ArrayList<TooltipItem>) {
        // Switching to a different vehicle (compared as text, ignoring case) tears down the
        // previous follow first. The same vehicle keeps its trail and queue. Because followedVehicleId
        // starts empty, the first call always tears down.
        if (!followedVehicleId.equals(followData?.vehiclE_ID.toString(), true)) {
            stopSmoothTimer()
            stopTimer()
            close()
            followStop()
        }
        tooltipItem = followData
        vehicleNumber = tooltipItem?.vehiclE_NUMBER.toString()

        // Resetting the count keeps the collecting label on until the second response after this
        // call.
        countCollecting = 0
        // The collecting label shows only in smooth mode for a vehicle whose status is running,
        // ignoring case; a null status hides it.
        if (isSmooth) {
            if (followData?.vehiclestatus.equals("running", true)) {

                tvCollectData.visibility = View.VISIBLE
            } else {
                tvCollectData.visibility = View.GONE
            }
        } else {
            tvCollectData.visibility = View.GONE
        }

        // This is the id the poll sends; toString turns a null id into the text null.
        vehicleId = tooltipItem?.vehiclE_ID.toString()
        followedVehicleId = vehicleId


        // Appended, not replaced: a new vehicle was cleared by followStop above, but for the same
        // vehicle these records are added after what is already queued.
        alTooltipData.addAll(tooltipModelList)
        // A trail needs at least two points. Replay starts from the last given record: 5 records
        // give prevIndex 4 and nextIndex 5, the first record queued after them; one record gives 0
        // and 1.
        if (tooltipModelList.size > 1) {
            for (i in tooltipModelList.indices) {
                alPolyLinesLatLng.add(tooltipModelList[i].position)
            }
            prevIndex = tooltipModelList.size - 1
        } else {
            prevIndex = 0
        }
        nextIndex = prevIndex + 1

        tvVehicleNo.text = followData?.vehiclE_NUMBER

        // Both parts go through toString, so a missing speed or unit shows as the text null.
        tvVehicleSpeed.text = followData?.speed.toString() + " " + followData?.speedunit.toString()

        preLatLng = followData?.position

        dummyAngle = followData?.angle?.toDouble()!!



        if (MainUtility.isNeedAngleReset(followData!!.vehicletype)) {
            dummyAngle = 0.0
        }


        // On Google the marker is made asynchronously, so this is usually null and the ready
        // callback stores the marker in mainMarker itself.
        mainMarker = addMarker(followData)
        // On Google, addMarker has just cleared googleMap, so until the new map is ready this call
        // does nothing and the ready callback moves the camera instead.
        moveCameraWithZoom(followData.position)

        // curLatLng is kept for the same vehicle, so the next replay segment joins the marker's
        // last shown point.
        if (curLatLng == null)
            curLatLng = followData.position
        lastLatLngPoly = followData.position

        countSmooth = 0
        // If googleMap is still null here, as right after addMarker on Google, addPolyLine returns
        // null and no history line is kept; the points stay in alPolyLinesLatLng for the next
        // consolidation.
        if (alPolyLinesLatLng.size > 0) {
            historyPolyline = addPolyLine(alPolyLinesLatLng)
        }

        showPopUp()
    }

    /**
     * Attaches the floating view with the prepared params and starts the poll, whose first tick
     * fires at once.
     */
    private fun showPopUp() {
        if (windowManager != null)
            windowManager!!.addView(mFloatingView, params)
        startTimer()
    }

    /**
     * Full shutdown for outside callers: hides the window, stops replay and polling, and clears
     * the map and follow state.
     */
    fun terminate() {
        close()
        tvCollectData.visibility = View.GONE
        stopSmoothTimer()

        followStop()
        stopTimer()
    }

    /**
     * Builds a tile provider from the map choice saved as JSON in the session and adds it as an
     * overlay on the osmdroid view; when Gson gets null text it returns null and the default
     * source stays.
     */
    private fun addWelratecMap() {
        val welratecMap: MapTileProviderBasic = MapTileProviderBasic(mContext)
        val helper = SessionHelper(mContext)
        val mapBean = Gson().fromJson<MapTypeBean>(helper.getMapProviderData(), MapTypeBean::class.java)
        var tileSource: ITileSource = MapTileSourceUtil.welratecTileSource

        // mapId 4 selects getHereMapTileSource. Any other id, or no saved data, uses
        // welratecTileSource.
        if (mapBean != null) {
            when (mapBean.mapId) {
                3 -> tileSource = MapTileSourceUtil.welratecTileSource
                4 -> tileSource = MapTileSourceUtil.getHereMapTileSource(mContext)
            }
        }

        welratecMap.setTileSource(tileSource)
        val tileoverlay = TilesOverlay(welratecMap, mContext)

        // Called before any marker or line exists on this view, so the overlay lands at index 0.
        osmMapView?.overlays?.add(tileoverlay)
    }

    /**
     * Swaps in a fresh map view and places a marker for followData, returning the provider's
     * marker object. The Google marker exists only once the async ready callback runs, so the
     * value returned there is usually null.
     */
    private fun addMarker(followData: TooltipItem): Any? {
        var marker: Any? = null
        when (RootApplication.getInstance().mapProvider) {
            MAP_PROVIDER_GOOGLE -> {

                if (mapView != null) {
                    // The old Google view is stepped down in reverse lifecycle order before
                    // removal, and googleMap is cleared so no calls reach the destroyed map.
                    mapView?.onPause()
                    mapView?.onStop()
                    mapView?.onDestroy()
                    mapViewLayout.removeView(mapView)
                    googleMap = null
                }
                mapView = com.google.android.gms.maps.MapView(mContext)
                mapView?.onCreate(null)
                mapView?.getMapAsync(object : OnMapReadyCallback {
                    override fun onMapReady(googleMap: GoogleMap?) {
                        this@PopUpWindow.googleMap = googleMap
                        // Rotation follows the reported angle except for types that need a reset;
                        // flat keeps the icon lying on the map, the anchor centres it on the
                        // point, and zIndex 100 keeps it above the trail.
                        marker = googleMap?.addMarker(
                                MarkerOptions()
                                        .position(followData.position)
                                        .anchor(0.5f, 0.5f)
                                        .zIndex(100f)
                                        .flat(true)
                                        .rotation(if (MainUtility.isNeedAngleReset(followData.vehicletype)) 0f else followData.angle.toFloat())
                                        .icon(BitmapDescriptorFactory.fromBitmap(getMarker(followData.vehiclestatus))))

                        // Set here because the outer return usually happened before this callback
                        // ran.
                        mainMarker = marker
                        // Zoom 17.6 on first show, closer than the 15.6 used by later camera
                        // moves.
                        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(followData.position, 17.6f))
                    }
                })
                mapView?.onStart()
                mapView?.onPause()
                mapView?.onResume()
                mapViewLayout.addView(mapView!!)

            }
            MAP_PROVIDER_OSM -> {

                if (osmMapView != null) {
                    // onDetach frees the old osmdroid view, which destroy mode off leaves to the
                    // caller.
                    osmMapView?.onDetach()
                    mapViewLayout.removeView(osmMapView)
                }
                osmMapView = org.osmdroid.views.MapView(mContext)
                osmMapView?.setDestroyMode(false)
                osmMapView?.onResume()
                osmMapView?.onPause()
                // Zoom buttons are hidden; the small window shows only map and marker.
                osmMapView?.zoomController?.setVisibility(CustomZoomButtonsController.Visibility.NEVER)

                // Tiles first, so the marker added below sits at index 1, and lines later inserted
                // at 1 fall between tiles and marker.
                addWelratecMap()

                mapViewLayout.addView(osmMapView)

                val osmMarker = org.osmdroid.views.overlay.Marker(osmMapView!!)
                marker = osmMarker
                osmMarker.setPosition(GeoPoint(followData.LAT, followData.LON))
                // The anchor differs from the centred Google marker.
                osmMarker.setAnchor(0.2f, 0.2f)
                // No info window, so tapping the marker opens nothing.
                osmMarker.setInfoWindow(null)
                osmMarker.setFlat(true)

                // osmdroid gets 360 minus the heading while Google gets the heading itself; e.g.
                // 90 becomes 270. Unlike the Google branch, no angle reset is applied here.
                osmMarker.setRotation(360 - followData.angle.toFloat())
                osmMarker.setIcon(BitmapDrawable(mContext.resources, getMarker(followData.vehiclestatus)))
                osmMapView?.overlays?.add(osmMarker)
            }
        }
        return marker
    }

    /**
     * Moves the current marker and refreshes its icon and rotation, with the reset check based on
     * tooltipItem's vehicle type; does nothing while no marker exists, such as before the Google
     * map is ready.
     */
    private fun changeMarkerPosition(position: LatLng, vehicleStatus: String, angle: Float) {
        when (RootApplication.getInstance().mapProvider) {
            MAP_PROVIDER_GOOGLE -> {
                if (mainMarker != null) {
                    (mainMarker as Marker).setIcon(BitmapDescriptorFactory.fromBitmap(getMarker(vehicleStatus)))
                    (mainMarker as Marker).position = position
                    (mainMarker as Marker).setRotation(if (MainUtility.isNeedAngleReset(tooltipItem?.vehicletype)) 0f else angle)
                }
            }
            MAP_PROVIDER_OSM -> {
                if (mainMarker != null) {
                    (mainMarker as org.osmdroid.views.overlay.Marker).setIcon(BitmapDrawable(mContext.resources, getMarker(vehicleStatus)))
                    (mainMarker as org.osmdroid.views.overlay.Marker).setPosition(GeoPoint(position.latitude, position.longitude))
                    (mainMarker as org.osmdroid.views.overlay.Marker).setRotation(if (MainUtility.isNeedAngleReset(tooltipItem?.vehicletype)) 0f else (360 - angle))
                }
            }
        }
    }


    /**
     * Removes the marker and every trail line from the map, then resets all follow state so the
     * next setFollowData starts fresh. A second call finds empty lists and a null marker, so it
     * only clears the maps again.
     */
    fun followStop() {
        when (RootApplication.getInstance().mapProvider) {
            MAP_PROVIDER_GOOGLE -> {
                if (mainMarker != null) {
                    (mainMarker as Marker).remove()
                }
                for (i in alPolyLine.indices) {
                    (alPolyLine[i] as Polyline).remove()
                }
                for (i in allPolyLines.indices) {
                    (allPolyLines[i] as Polyline).remove()
                }

                if (historyPolyline != null) {
                    removePolyLine(historyPolyline)
                    historyPolyline = null
                }
            }

            MAP_PROVIDER_OSM -> {
                if (mainMarker != null) {
                    osmMapView?.overlays?.remove(mainMarker)
                }
                for (i in alPolyLine.indices) {
                    osmMapView?.overlayManager?.remove(alPolyLine[i])
                }
                for (i in allPolyLines.indices) {
                    osmMapView?.overlayManager?.remove(allPolyLines[i])
                }

                if (historyPolyline != null) {
                    removePolyLine(historyPolyline)
                    historyPolyline = null
                }
            }
        }


        // State is cleared after the map objects are removed, since the loops above need these
        // lists.
        isStop = true
        mainMarker = null
        tooltipItem = null
        // Stops replay; a pending tick would also skip, since mainMarker is now null.
        stopSmoothTimer()
        alTooltipData.clear()
        lastLatLngPoly = null
        htLastLatLng.clear()
        htPrevAngle.clear()
        alDummyLatLng?.clear()
        alPolyLine.clear()
        allPolyLines.clear()
        alPolyLinesLatLng.clear()
        curLatLng = null
        preLatLng = null
        // vehicleId goes back to 0, but followedVehicleId is kept, so setFollowData still compares
        // against the last vehicle followed.
        vehicleId = "0"
        preLiveLatLng = null
        nextIndex = 0
        prevIndex = 0

        // Clears anything left on either map; for osmdroid this also drops the tile overlay, which
        // the next addMarker replaces along with the view.
        googleMap?.clear()

        osmMapView?.overlays?.clear()
    }

    private fun addPolyLine(polyData: ArrayList<LatLng>): Any? {
        var polyline: Any? = null
        when (RootApplication.getInstance().mapProvider) {
            MAP_PROVIDER_GOOGLE -> {
                polyline = googleMap?.addPolyline(PolylineOptions()
                        .addAll(polyData)
                        .width(6f)
                        .color(Color.BLUE))
            }
            MAP_PROVIDER_OSM -> {
                val geopoints = ArrayList<GeoPoint>()

                for (i in polyData.indices) {
                    geopoints.add(GeoPoint(polyData[i].latitude, polyData[i].longitude))
                }

                polyline = org.osmdroid.views.overlay.Polyline(osmMapView)
                polyline.color = Color.BLUE
                polyline.width = 6f
                polyline.setPoints(geopoints)
                // Index 1 puts the line right after the tile overlay at 0, so it draws over the
                // tiles and under the marker, which moves up one place.
                osmMapView?.overlayManager?.add(1, polyline)
            }
        }
        return polyline
    }

    /**
     * Draws one segment between two points; on osmdroid both points must be non-null, since the !!
     * throw otherwise.
     */
    private fun addPolyLine(prevLatLng: LatLng?, nextLatLng: LatLng?): Any? {
        var polyline: Any? = null
        when (RootApplication.getInstance().mapProvider) {
            MAP_PROVIDER_GOOGLE -> {
                polyline = googleMap?.addPolyline(PolylineOptions()
                        .add(prevLatLng, nextLatLng)
                        .width(6f)
                        .color(Color.BLUE))
            }
            MAP_PROVIDER_OSM -> {

                polyline = org.osmdroid.views.overlay.Polyline(osmMapView)

                polyline.let { polyline ->
                    polyline.color = Color.BLUE
                    polyline.width = 6f

                    polyline.addPoint(GeoPoint(prevLatLng?.latitude!!, prevLatLng.longitude))
                    polyline.addPoint(GeoPoint(nextLatLng?.latitude!!, nextLatLng.longitude))

                    osmMapView?.overlayManager?.add(1, polyline)
                }
            }
        }
        return polyline
    }

    /**
     * Removes a line returned by addPolyLine; on Google the value must be a non-null Polyline for
     * the cast.
     */
    private fun removePolyLine(polyline: Any?) {
        when (RootApplication.getInstance().mapProvider) {
            MAP_PROVIDER_GOOGLE -> {
                (polyline as Polyline).remove()
            }
            MAP_PROVIDER_OSM -> {
                osmMapView?.overlayManager?.remove(polyline)
            }
        }
    }

    /**
     * Prepares WindowManager params for a system overlay window, which needs the overlay
     * permission; from Android O apps must use TYPE_APPLICATION_OVERLAY, earlier versions use
     * TYPE_PHONE.
     */
    private fun setUpWindow(activity: Activity) {
        windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val LAYOUT_FLAG: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT)
        // Top-start gravity makes x and y offsets from the top-left corner, which the drag math
        // assumes; the window starts 100 pixels down.
        params?.gravity = Gravity.TOP or Gravity.START
        params?.x = 0
        params?.y = 100
    }

    /**
     * Detaches the floating view if attached and cancels any pending tooltip request; the timers
     * keep running unless the caller stops them.
     */
    fun close() {
        try {
            if (mFloatingView != null) {
                // On KitKat and later the attachment is checked first; on older versions removal
                // is tried directly, and the IllegalArgumentException from an unattached view is
                // caught.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (mFloatingView.isAttachedToWindow) {
                        windowManager?.removeView(mFloatingView)
                    }
                } else {
                    windowManager?.removeView(mFloatingView)
                }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        if (disposable != null)
            disposable!!.dispose()
    }


    /**
     * Ready callback for the map view made in init; addMarker's replacement views use their own
     * callback.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
    }

    /**
     * Last known position per vehicle id, used to derive a heading from movement between polls.
     */
    private val htLastLatLng = Hashtable<Int?, LatLng?>()
    /**
     * Last derived heading per vehicle id, reused while the vehicle does not move.
     */
    private val htPrevAngle = Hashtable<Int?, Int?>()
    /**
     * Queue of records for replay, seeded by setFollowData and grown by poll responses; prevIndex
     * and nextIndex point into it, and the tap handler hands it to the single-vehicle screen.
     */
    val alTooltipData = ArrayList<TooltipItem>()
    /**
     * Fetches the vehicle's latest record off the main thread and handles it on the main thread.
     * Without a network it opens the connection dialog instead, on each poll tick while offline.
     */
    private fun getToolTipData(vehicleId: String) {
        if (NetworkHelper.isNetworkAvailable(mContext)) {
            MyRetrofit.getInstance(mContext)
                    .create(VtsService::class.java)
                    .getToolTipData("getToolTipData", helper.getUserId(), vehicleId, "VTS", Constants.PROJECT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<ApiResponse<ArrayList<TooltipItem>>> {
                        override fun onSubscribe(d: Disposable) {
                            // Kept so close can cancel this request.
                            disposable = d
                        }

                        override fun onSuccess(response: ApiResponse<ArrayList<TooltipItem>>) {

                            // Only the first record of the response is used; an empty list changes
                            // nothing.
                            if (response.data.size > 0) {

                                tooltipItem = response.data[0]
                                try {
                                    // The API angle is text; a non-numeric value throws here, and
                                    // the catch leaves the record's angle as received.
                                    var angle = tooltipItem?.angle!!.toInt()

                                    // The heading comes from movement when possible. If the
                                    // vehicle moved since the last response, it is the bearing
                                    // from the old point to the new one, with negatives wrapped:
                                    // -45 becomes 315. If it did not move, a reported 0 is
                                    // replaced by the last derived heading, so a parked vehicle
                                    // keeps facing the same way.
                                    if (htLastLatLng != null && htPrevAngle != null) {
                                        if (htLastLatLng.containsKey(tooltipItem!!.vehiclE_ID)) {
                                            // Arguments go as (lat1, lat2, lon1, lon2), matching
                                            // GetDistance's parameter order.
                                            val dist: Double = GetDistance(htLastLatLng[tooltipItem!!.vehiclE_ID]!!.latitude, tooltipItem!!.lat,
                                                    htLastLatLng[tooltipItem!!.vehiclE_ID]!!.longitude, tooltipItem!!.lon)
                                            if (dist > 0) {
                                                angle = MainUtility.getAngleFromTwoCordinate(htLastLatLng[tooltipItem!!.vehiclE_ID],
                                                        tooltipItem?.position).toInt()
                                                if (angle < 0) {
                                                    angle = 360 + angle
                                                }
                                                htPrevAngle[tooltipItem!!.vehiclE_ID] = angle
                                            } else {
                                                if (angle == 0) {
                                                    angle = htPrevAngle[tooltipItem!!.vehiclE_ID]!!
                                                }
                                                if (angle < 0) {
                                                    angle = 360 + angle
                                                }
                                            }
                                        } else {
                                            // First sighting of this id: the reported angle is
                                            // stored as the fallback.
                                            htPrevAngle[tooltipItem!!.vehiclE_ID] = angle
                                        }
                                        // The position is recorded after every response, so the
                                        // next distance is measured from this one.
                                        htLastLatLng[tooltipItem?.vehiclE_ID] = tooltipItem!!.position
                                        tooltipItem?.angle = angle.toString()
                                    }
                                } catch (e: Exception) {
                                    Log.e("AngleProblem", e.message)
                                }

                                mVehicleType = tooltipItem?.vehicletype
                                vehicleNumber = tooltipItem?.vehiclE_NUMBER!!
                                // Smooth mode queues moved points for replay instead of moving the
                                // marker directly.
                                if (isSmooth) {
                                    countCollecting++
                                    if (countCollecting > 1) {
                                        tvCollectData.visibility = View.GONE
                                    }
                                    // LatLng compares by value, so a response at the same point as
                                    // the previous one is not queued again.
                                    preLiveLatLng = liveLatLng
                                    liveLatLng = tooltipItem?.position
                                    if (preLiveLatLng != null) {
                                        if (preLiveLatLng != liveLatLng) {
                                            alTooltipData.add(tooltipItem!!)
                                        } else {
                                            // A stationary vehicle with fewer than 3 queued
                                            // records only gets its labels and icon updated.
                                            if (alTooltipData.size < 3) {
                                                setToolTipData(tooltipItem!!)
                                                setMarkerStatusChange(tooltipItem?.vehiclestatus!!)
                                            }
                                        }
                                    } else {
                                        // With no previous polled point, the record is queued only
                                        // when the queue is empty, that is when setFollowData gave
                                        // no records.
                                        if (alTooltipData.size == 0) {
                                            alTooltipData.add(tooltipItem!!)
                                            setToolTipData(tooltipItem!!)
                                        }
                                    }

                                    // Replay starts only with at least 3 queued records and none
                                    // running. Example: one seed record leaves prevIndex 0 and
                                    // nextIndex 1; the first poll is not queued, two later moved
                                    // points make the queue 3 long, 3 > 1 + 1, so the marker
                                    // replays record 0 to record 1 while the newest waits.
                                    if (alTooltipData.size > 2) {
                                        if (isStop) {
                                            if (alTooltipData.size > nextIndex + 1) {
                                                countSmooth = 0
                                                // Guards against a segment from a record to itself
                                                // when nextIndex is 0.
                                                if (nextIndex == 0)
                                                    nextIndex++
                                                alDummyLatLng =
                                                    utility.duplicateLatlngs(alTooltipData[prevIndex].position, alTooltipData[nextIndex].position)

                                                // Example: 300 interpolated points give a 100 ms
                                                // tick, so the segment takes 30 s, about one poll
                                                // period.
                                                interval = 30000 / alDummyLatLng?.size!!
                                                // True with more than 2 interpolated points, since 2
                                                // give exactly 15000. status stays the text RUNNING
                                                // unless the target's status matches it ignoring
                                                // case, in which case its own spelling is used.
                                                if (interval < 15000) {
                                                    var status = "RUNNING"
                                                    if (alTooltipData[nextIndex].vehiclestatus.equals("RUNNING", true)) {
                                                        status = alTooltipData[nextIndex].vehiclestatus!!
                                                    }
                                                    setToolTipData(tooltipItem!!)
                                                    setMarkerStatusChange(status)
                                                }
                                                // A tick of 1 ms or less, from more than 15000
                                                // points, is not started and isStop stays true.
                                                if (interval > 1) {
                                                    isStop = false

                                                    startSmoothTimer(interval)
                                                }
                                            } else {
                                                // No record after nextIndex yet: only labels and
                                                // icon follow the latest response.
                                                setToolTipData(tooltipItem!!)
                                                setMarkerStatusChange(tooltipItem?.vehiclestatus!!)
                                            }
                                        }
                                    }

                                } else {
                                    // Direct mode: each response moves the marker, centres the
                                    // camera and adds one trail segment from the previous point.
                                    alTooltipData.add(tooltipItem!!)
                                    changeMarkerPosition(tooltipItem?.position!!, tooltipItem?.vehiclestatus!!, tooltipItem?.angle!!.toFloat())
                                    animateCameraWithZoom(tooltipItem!!.position)
                                    setToolTipData(tooltipItem!!)
                                    setMarkerStatusChange(tooltipItem!!.vehiclestatus)
                                    addPolylineWithoutSmoothRide(tooltipItem)
                                }
                            }
                        }

                        override fun onError(e: Throwable) {}
                    })
        } else {
            NetworkHelper.openInternetDialog(mContext)
        }
    }

    /**
     * Joins the previous direct-mode point to item's position, then remembers item's position;
     * after a follow start the first join is from the followed record's position set by
     * setFollowData.
     */
    private fun addPolylineWithoutSmoothRide(item: TooltipItem?) {
        if (lastLatLngPoly != null) {
            addPolyLine(lastLatLngPoly, item?.position)
        }
        lastLatLngPoly = item?.position
    }


    /**
     * Replays alDummyLatLng one point per tick, first tick at once, period in ms. The subscription
     * goes into disposableTimer, so any previous replay should be stopped before calling, as the
     * end-of-segment code does.
     */
    private fun startSmoothTimer(period: Int) {
        Observable.interval(0, period.toLong(), TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        disposableTimer = d
                    }

                    override fun onNext(o: Any) {
                        val count: Long = o as Long
                        Log.e("TIME", "Call : $count")
                        // Ticks do nothing once all points are shown or the marker is gone, as
                        // after followStop.
                        if (alDummyLatLng?.size!! > 0 && countSmooth < alDummyLatLng?.size!! && mainMarker != null) {
                            tvCollectData.visibility = View.GONE
                            Log.e("TIME", "Marker")

                            preLatLng = curLatLng
                            curLatLng = alDummyLatLng!![countSmooth]
                            if (curLatLng != null && preLatLng != null) {
                                // The first tick drops the separate history line and folds the
                                // history points, still in alPolyLinesLatLng, into one
                                // consolidated line.
                                if (historyPolyline != null) {
                                    removePolyLine(historyPolyline)
                                    historyPolyline = null
                                    addRemovePolyline()
                                }
                                // Past 50 segments the per-tick lines are merged into one, so at
                                // most about 51 segment lines exist at once.
                                if (alPolyLine.size > 50) {
                                    addRemovePolyline()
                                }
                                // Each segment is drawn at once and its endpoints are kept so
                                // consolidation can redraw them as one line.
                                alPolyLine.add(addPolyLine(preLatLng, curLatLng)!!)
                                alPolyLinesLatLng.add(preLatLng!!)
                                alPolyLinesLatLng.add(curLatLng!!)
                                if (preLatLng != curLatLng) {
                                    // computeHeading gives degrees clockwise from north in [-180,
                                    // 180); equal points are skipped so the marker keeps its last
                                    // heading.
                                    dummyAngle = SphericalUtil.computeHeading(preLatLng!!, curLatLng!!)

                                    // Replay is started only from a poll response, which sets
                                    // mVehicleType first.
                                    if (MainUtility.isNeedAngleReset(mVehicleType!!)) {
                                        dummyAngle = 0.0
                                    }
                                }
                            }

                            // The camera follows on every 20th tick: it jumps when the segment has
                            // more than 400 points and animates otherwise.
                            zoomCount++
                            if (zoomCount == 20) {
                                zoomCount = 0
                                if (alDummyLatLng?.size!! > 400) {
                                    moveCameraWithZoom(alDummyLatLng!![countSmooth])
                                } else {
                                    animateCameraWithZoom(alDummyLatLng!![countSmooth])
                                }
                            }
                            // During replay the marker gets the RUNNING icon on each tick; the
                            // record's real status is shown only when a segment ends.
                            changeMarkerPosition(alDummyLatLng!![countSmooth], "RUNNING", dummyAngle.toFloat())
                            countSmooth++
                            Log.d("start", "ListSize Timer" + alDummyLatLng?.size!! + " " + countSmooth)
                            // End of segment: the target record's status and labels are shown.
                            if (countSmooth == alDummyLatLng!!.size) {
                                if (alTooltipData.get(nextIndex) != null) {
                                    setMarkerStatusChange(alTooltipData.get(nextIndex).vehiclestatus)
                                    setToolTipData(alTooltipData.get(nextIndex))
                                }
                                alDummyLatLng?.clear()
                                // Another record is queued beyond nextIndex, so the next segment
                                // starts right away with its own period.
                                if (alTooltipData.size > nextIndex + 1) {
                                    Log.d("start", "ListSize Timer" + alTooltipData.size)
                                    prevIndex = nextIndex
                                    nextIndex++

                                    var status = "RUNNING"

                                    if (alTooltipData.get(nextIndex).vehiclestatus.equals("RUNNING", true)) {
                                        status = alTooltipData.get(nextIndex).vehiclestatus!!
                                    }
                                    setMarkerStatusChange(status)
                                    setToolTipData(alTooltipData.get(nextIndex))

                                    alDummyLatLng =
                                        utility.duplicateLatlngs(
                                            alTooltipData[prevIndex].position, alTooltipData[nextIndex].position)
                                    // Stop comes before start because both use disposableTimer;
                                    // the reverse order would dispose the new timer. Stopping also
                                    // ends the subscription delivering this tick.
                                    stopSmoothTimer()
                                    countSmooth = 0
                                    interval = 30000 / alDummyLatLng?.size!!
                                    startSmoothTimer(interval)
                                } else {
                                    // Queue caught up: replay stops and nextIndex moves past the
                                    // shown record. Example: queue of 3 after segment 1 to 2
                                    // leaves prevIndex 2 and nextIndex 3, and replay resumes with
                                    // segment 2 to 3 once a poll makes the queue 5 long.
                                    Log.d("start", "isStop$isStop")
                                    isStop = true
                                    prevIndex = nextIndex
                                    nextIndex++
                                    setMarkerStatusChange(alTooltipData[alTooltipData.size - 1].vehiclestatus)
                                    setToolTipData(alTooltipData[alTooltipData.size - 1])
                                    stopSmoothTimer()
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.d("start", "ListSize " + e.message)
                    }

                    override fun onComplete() {
                        Log.e("TIME", "Call : onComplete")
                    }
                })
    }

    /**
     * Disposing an already disposed timer has no effect, so this may be called repeatedly.
     */
    private fun stopSmoothTimer() {
        if (disposableTimer != null)
            disposableTimer!!.dispose()
    }


    /**
     * Removes every per-tick line, draws all pending points as one line kept in allPolyLines, and
     * empties the pending points; the !! expects a line, which on Google needs googleMap set.
     */
    private fun addRemovePolyline() {
        for (i in alPolyLine.indices) {
            removePolyLine(alPolyLine[i])
        }
        alPolyLine.clear()
        val polyline = addPolyLine(alPolyLinesLatLng)
        alPolyLinesLatLng.clear()
        allPolyLines.add(polyline!!)
    }

    /**
     * Changes only the icon, built from the current vehicle type and the given status; position
     * and rotation stay.
     */
    private fun setMarkerStatusChange(status: String) {
        when (RootApplication.getInstance().mapProvider) {
            MAP_PROVIDER_GOOGLE -> {
                if (mainMarker != null)
                    (mainMarker as Marker).setIcon(BitmapDescriptorFactory.fromBitmap(getMarker(status)))
            }
            MAP_PROVIDER_OSM -> {
                if (mainMarker != null)
                    (mainMarker as org.osmdroid.views.overlay.Marker).setIcon(BitmapDrawable(mContext.resources, getMarker(status)))
            }
        }

    }

    /**
     * Updates only the labels: speed with its unit, and the vehicle number.
     */
    private fun setToolTipData(item: TooltipItem) {
        tvVehicleSpeed.text = item.speed + " " + item.speedunit
        tvVehicleNo.text = item.vehiclE_NUMBER
    }

    /**
     * Haversine distance in meters. Example: points 0.001 degrees of latitude apart give about 111
     * m. The square root of the square equals d itself, since d is never negative.
     */
    private fun GetDistance(lat1: Double, lat2: Double, lon1: Double, lon2: Double): Double {
        val R = 6371 // Radius of the earth
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = (Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + (Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2)))
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        val d = R * c * 1000 // convert to meters
        return Math.sqrt(Math.pow(d, 2.0))
    }

    /**
     * Polls immediately and then every 29.5 s on the main thread, reading vehicleId at each tick;
     * each call subscribes anew and overwrites disposeTimer.
     */
    private fun startTimer() {
        try {
            Observable.interval(0, 29500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {
                            disposeTimer = d
                        }

                        override fun onNext(o: Any) {
                            try {
                                // An exception while starting the request is printed, and the next
                                // tick tries again.
                                getToolTipData(vehicleId)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun onError(e: Throwable) {}
                        override fun onComplete() {}
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops polling; a request already in flight is cancelled only by close.
     */
    private fun stopTimer() {
        if (disposeTimer != null)
            disposeTimer!!.dispose()
    }

    /**
     * Scales the icon for tooltipItem's vehicle type and the given status to fit a 70 by 70 box,
     * keeping its aspect ratio. Example: a 140 by 100 image gives scale min(0.5, 0.7) = 0.5 and a
     * 70 by 50 bitmap. The drawable must be a BitmapDrawable for the cast.
     */
    private fun getMarker(status: String): Bitmap {
        val height: Int
        val width: Int
        val bitmapdraw = mContext.resources.getDrawable(imageHelper.getMapVehicleImage(tooltipItem?.vehicletype, status)) as BitmapDrawable
        val smallMarker = bitmapdraw.bitmap
        val scaleWidth: Int = 70
        val scaleHeight: Int = 70
        width = smallMarker.width
        height = smallMarker.height
        val scale = Math.min(
                scaleWidth.toFloat() / width,
                scaleHeight.toFloat() / height)
        return Bitmap.createScaledBitmap(smallMarker, Math.round(width * scale), Math.round(height * scale), true)
    }

    /**
     * Reapplies the saved map type: Google delegates to MainUtility; osmdroid rebuilds the tile
     * overlay from the saved choice, as the init-time tile setup does, and swaps it in at index 0.
     */
    fun setCheckMapType() {
        when (RootApplication.getInstance().mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> utility.setCheckMapType(googleMap)
            MapProvider.MAP_PROVIDER_OSM -> {

                // The zoom is saved and pushed to the maximum before the tile cache is cleared,
                // then restored by setCurrentZoom at the end.
                setMaxZoom()

                osmMapView?.tileProvider?.clearTileCache()

                val welratecMap: MapTileProviderBasic = MapTileProviderBasic(mContext)
                val mapBean = Gson().fromJson<MapTypeBean>(helper.getMapProviderData(), MapTypeBean::class.java)
                var tileSource: ITileSource = MapTileSourceUtil.welratecTileSource
                if (mapBean != null) {
                    when (mapBean.mapId) {
                        3 -> tileSource = MapTileSourceUtil.welratecTileSource
                        4 -> tileSource = MapTileSourceUtil.getHereMapTileSource(mContext)
                    }
                }
                welratecMap.setTileSource(tileSource)
                val tileoverlay = TilesOverlay(welratecMap, mContext)

                if (osmMapView != null) {
                    // Overlay 0 is taken to be the tile overlay, since the tile setup adds it
                    // first; it is detached and replaced in place so lines and marker stay above
                    // it.
                    if (osmMapView?.overlays?.size!! > 0)
                        osmMapView?.overlays?.removeAt(0)?.onDetach(osmMapView)

                    osmMapView?.overlays?.add(0, tileoverlay)
                }

                setCurrentZoom()
            }
        }
    }

    /**
     * Registers the listener told about close-button taps; only one is kept.
     */
    fun setClickIntegration(integration: clickIntegration) {
        this.integration = integration
    }

    /**
     * Callback for the close button; it receives the record shown when tapped, which may be null.
     */
    interface clickIntegration {
        fun onCloseClick(tooltipItem: TooltipItem?)
    }

    /**
     * Centres on position at zoom 15.6 without animation; on Google nothing happens while
     * googleMap is null.
     */
    private fun moveCameraWithZoom(position: LatLng) {
        when (RootApplication.getInstance().mapProvider) {
            MAP_PROVIDER_GOOGLE -> {
                if (googleMap != null)
                    googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.6f))
            }
            MAP_PROVIDER_OSM -> {
                osmMapView?.controller?.animateTo(GeoPoint(position.latitude, position.longitude), 15.6, 0)
            }
        }

    }

    /**
     * On Google this is the same instant move as moveCameraWithZoom; on osmdroid it animates over
     * 1000 ms.
     */
    private fun animateCameraWithZoom(position: LatLng) {
        when (RootApplication.getInstance().mapProvider) {
            MAP_PROVIDER_GOOGLE -> {
                if (googleMap != null)
                    googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.6f))
            }
            MAP_PROVIDER_OSM -> {
                osmMapView?.controller?.animateTo(GeoPoint(position.latitude, position.longitude), 15.6, 1000)
            }
        }

    }

    /**
     * Zoom saved by setMaxZoom for setCurrentZoom; used only with osmdroid.
     */
    var currentZoom = 0.0

    /**
     * Saves the zoom only when the view reports one, then jumps to the view's maximum.
     */
    private fun setMaxZoom() {
        if (RootApplication.getInstance().mapProvider == MAP_PROVIDER_OSM) {
            if (osmMapView?.zoomLevelDouble != null) {
                currentZoom = osmMapView?.zoomLevelDouble!!

                osmMapView?.controller?.setZoom(osmMapView?.maxZoomLevel!!)
            }
        }
    }

    /**
     * Restores the saved zoom only when the view now reports more than 16, which holds after
     * setMaxZoom if the maximum is above 16.
     */
    private fun setCurrentZoom() {
        if (RootApplication.getInstance().mapProvider == MAP_PROVIDER_OSM) {
            if (osmMapView?.zoomLevelDouble != null) {
                if (osmMapView!!.zoomLevelDouble > 16) {
                    osmMapView?.controller?.setZoom(currentZoom)
                }
            }
        }
    }
}
