/*
 * Shows one vehicle on a map with live position, a bottom-sheet tooltip of its details, and
 * actions such as playback, camera screens, location sharing, calling and immobilizing. onCreate
 * builds both dialogs and reads the LiveTrackingModel extra, and onResume starts a repeating poll
 * that sends tooltip requests to ToolTipDataObserver. followStart seeds alTooltipData with history
 * and draws it as a polyline. startSmoothTimer then steps the marker through interpolated points
 * in alDummyLatLng between the entries at prevIndex and nextIndex, drawing a segment each step.
 * followStop clears that shared list, polyline and index state and redraws the marker and
 * geofences. The screen also hands the vehicle to, or takes it back from, the floating popup
 * window held on RootApplication, which follows one vehicle id at a time.
 */
package com.welratec.btrackmanager.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.google.maps.android.SphericalUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.Constants
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.RootApplication
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.GeofenceDataBean
import com.welratec.btrackmanager.model.LiveTrackingModel
import com.welratec.btrackmanager.model.TooltipItem
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.session.SessionConstant
import com.welratec.btrackmanager.ui.activity.livecamera.dashcam.DashCamRecordActivity
import com.welratec.btrackmanager.ui.activity.livecamera.dashcam.DashCamSnapshotActivity
import com.welratec.btrackmanager.ui.activity.livecamera.dashcam.DashCamVideoActivity
import com.welratec.btrackmanager.ui.activity.livecamera.mdvr.LiveVideoPortraitActivity
import com.welratec.btrackmanager.ui.activity.livecamera.mdvr.LiveVideoSnapshotActivity
import com.welratec.btrackmanager.ui.adapter.PortTooltipAdapter
import com.welratec.btrackmanager.util.DialogUtil
import com.welratec.btrackmanager.widget.PopUpMenu
import com.welratec.btrackmanager.widget.PopUpWindow
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.annotations.NonNull
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.Float.parseFloat
import java.util.ArrayList
import java.util.Calendar
import java.util.Hashtable
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.android.synthetic.main.activity_single_vehicle.*
import welratec.trakzee.extra.MapProvider

/**
 * Activity for a single tracked vehicle; it receives popup-window close events through
 * PopUpWindow.clickIntegration and clicks from the share and call dialog buttons through
 * View.OnClickListener.
 */
class SingleVehicleActivity : BaseMapActivity(), PopUpWindow.clickIntegration, View.OnClickListener {

    /**
     * Bottom-sheet behaviour of panelTooltip, assigned in initializeTooltipSheet; onBackPressed
     * and followStart read it, so that setup must have succeeded first.
     */
    lateinit var bsTooltip: BottomSheetBehavior<ViewGroup>
    lateinit var imageHelper: ImageHelper
    /**
     * Ordered tooltip samples for the followed vehicle; prevIndex and nextIndex point into it, and
     * the smooth animation moves the marker from one entry's position to the next.
     */
    lateinit var alTooltipData: ArrayList<TooltipItem>
    /**
     * Tooltip currently shown; playback, sharing, camera screens and addSingleMarker read it,
     * several of them with !!, so they need it set first.
     */
    var tooltipItem: TooltipItem? = null
    /**
     * Interpolated positions between two consecutive samples; the smooth timer consumes one per
     * tick using countSmooth as the cursor.
     */
    lateinit var alDummyLatLng: ArrayList<LatLng>
    var liveLatLng: LatLng? = null
    /**
     * Endpoints of the short segments drawn since the last merge, stored in pre/cur pairs;
     * addRemovePolyline turns them into one polyline and empties the list.
     */
    internal var alPolyLinesLatLng = ArrayList<LatLng>()
    /**
     * Per-step polyline objects, typed Any so they can hold either the Google Maps or the OSM
     * polyline type.
     */
    var alPolyLine = ArrayList<Any>()

    /**
     * Whether this screen animates the vehicle itself; init sets it false when the popup window
     * already follows the same vehicle id.
     */
    var isFollow = true
    var mEmpName: String? = null
    /**
     * Immobilize and security flags kept as strings; setSecurityUI compares them to "TRUE"
     * ignoring case, so "true" and "TRUE" both count.
     */
    var mIsImmobilize = "FALSE"
    var mIsSecurity = "FALSE"
    var mImei: String? = null
    /**
     * Coordinates used by redirectOnMap; a pair of exactly 0.0 values is treated as having no
     * usable location.
     */
    var mLat: Double = 0.toDouble()
    var mLon: Double = 0.toDouble()
    /**
     * Driver phone number; the literal "NONUMBER" stops every call and SMS action with a toast.
     */
    var mMobileNumber = ""
    var mMobileNumber2 = ""

    var mVehicleType: String? = null
    lateinit var htLastLatLng: Hashtable<Int, LatLng>
    lateinit var htPrevAngle: Hashtable<Int, Int>
    /**
     * Reset to 0 whenever the collecting-data banner is shown again.
     */
    var countCollecting = 0
    var nextIndex: Int = 0
    var prevIndex: Int = 0
    lateinit var portVerticalAdapter: PortTooltipAdapter
    lateinit var portHorizontalAdapter: PortTooltipAdapter
    /**
     * Current vehicle marker, either a Google Maps Marker or an osmdroid Marker depending on
     * RootApplication's map provider, as setMarkerStatusChange shows.
     */
    var marker: Any? = null
    /**
     * Index of the next point of alDummyLatLng to draw; reset to 0 each time a new interpolation
     * list is built.
     */
    var countSmooth = 0
    /**
     * Milliseconds between smooth steps, computed as 30000 divided by the number of interpolated
     * points.
     */
    var interval: Int = 0
    /**
     * Polyline through all history positions loaded by followStart; the first smooth step replaces
     * it with a merged polyline kept in allPolyLines.
     */
    private var historyPolyline: Any? = null
    private var liveTrackingModel: LiveTrackingModel? = null
    var isOpenFromWindow = false
    private var mVehicleId: String? = null
    private var preLatLng: LatLng? = null
    private var curLatLng: LatLng? = null
    var preLiveLatlng: LatLng? = null
    /**
     * Last heading computed by SphericalUtil.computeHeading; it is kept when two consecutive
     * points are equal, so a stationary step does not rotate the marker.
     */
    private var dummyAngle: Double = 0.toDouble()
    /**
     * Counts smooth steps so the camera recentres only on every twentieth step.
     */
    private var zoomCount: Int = 0
    /**
     * Subscription of the tooltip polling timer started in startTimer.
     */
    private var disposeTimer: Disposable? = null
    /**
     * Subscription of the smooth-movement timer, kept separate so polling and animation can be
     * stopped independently.
     */
    private var disposableTimer: Disposable? = null
    /**
     * Read from the session under IS_SMOOTH; decides whether the collecting-data banner is shown
     * while a running vehicle is followed.
     */
    var isSmooth = false
    var isStop = true
    /**
     * Merged polylines that stay on the map until followStop removes them.
     */
    private val allPolyLines = ArrayList<Any>()
    /**
     * Last position drawn by addPolylineWithoutSmoothRide; null means the next call only records a
     * starting point.
     */
    private var lastLatLngPoly: LatLng? = null
    /**
     * True when the stored port info holds a single empty entry; it picks which panel sets the
     * sheet's peek height.
     */
    var isNoPort = false

    /**
     * Speed unit handed to the playback screen.
     */
    var mSpeedUnit = "Km/h"
    private lateinit var callDialog: AppCompatDialog
    private var dialog: AppCompatDialog? = null
    /**
     * Values collected from the share dialog on send and passed to the share request.
     */
    private var shareLocation: String? = null
    private var shareValidity: String? = null
    private var shareEmail: String? = null
    private var shareMobileNumber: String? = null
    private var spinerValidity: AppCompatSpinner? = null
    private var edEmail: AppCompatEditText? = null
    private var edMobilenumber: AppCompatEditText? = null
    /**
     * Validity options from resources; the spinner's selected position indexes into this list, so
     * both must keep the same order.
     */
    private var validity: ArrayList<String>? = null
    /**
     * Title view shared by both dialogs; callDialog() runs after shareLocationDialog() in
     * onCreate, so this ends up referring to the call dialog's title, which is why the
     * mobile-number click writes the number into it.
     */
    private var tvTitle: TextView? = null
    /**
     * Calendars created in init; calFrom is later moved to midnight of the current day in init().
     */
    private val calFrom: Calendar
    private val calTo: Calendar
    private var selectionPosition = -1
    /**
     * Video menu item, assigned only once the options menu is inflated.
     */
    lateinit var liveVideoMenu: MenuItem

    val permissionListLocation = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

    init {
        calFrom = Calendar.getInstance()
        calTo = Calendar.getInstance()
    }

    /**
     * Order matters here: the layout must be set before ButterKnife binds views, both dialogs must
     * exist before any click handler can show them, and init() reads the intent before
     * initializeTooltipSheet measures panels.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_vehicle)
        ButterKnife.bind(this)
        // Publishes this activity through the companion field so other classes can reach the live
        // screen.
        instance = this
        bindToolBar()
        displayHomeButton()
        initializeMap()
        shareLocationDialog()
        callDialog()
        init()

        initializeTooltipSheet()
    }

    /**
     * Polling stops while the screen is not visible; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    /**
     * startTimer's interval has a zero initial delay, so returning to the screen triggers an
     * immediate tooltip request.
     */
    override fun onResume() {
        super.onResume()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        startTimer()
    }

    /**
     * Reads the launch extras, sets up the port lists and wires the on-screen buttons; it runs
     * once from onCreate.
     */
    private fun init() {

        checkPermissions()

        rxPermissions = RxPermissions(this)
        // When storage permission is missing, a one-button dialog is shown whose button triggers
        // the request through the negativeButtonPressed callback.
        if (!utility.hasPermission(this, permissionList))
            DialogUtil.showSingleButtonDialog(
                this,
                getString(R.string.storage_permission),
                getString(R.string.storage_permission_application),
                getString(R.string.allow),
                false,
                object : DialogUtil.AlertButtonDialogInterface {
                    override fun negativeButtonPressed() {
                        rxPermissions.requestEachCombined(*permissionList).subscribe()
                    }
                }
            )

        if (intent != null) {
            isOpenFromWindow = intent.getBooleanExtra("openFromWindow", false)
            // The openTooltipModel extra is required: casting a missing extra to the non-null type
            // throws, and lat and lon below are also unwrapped with !!.
            liveTrackingModel = intent.getSerializableExtra("openTooltipModel") as LiveTrackingModel
            mVehicleId = liveTrackingModel?.vehicleId.toString()
            title = liveTrackingModel?.vehicleNumber
            mVehicleType = liveTrackingModel?.vehicleType
            isSmooth = helper.getBoolean(SessionConstant.IS_SMOOTH)
            var tempIsFollow = false
            mLat = liveTrackingModel?.lat!!
            mLon = liveTrackingModel?.lon!!

            // isFollow ends up false only when the popup window already follows this same vehicle
            // id, compared ignoring case; for example popup id "12" and vehicle id "12" give
            // false, while a null popup window gives true.
            if (mVehicleId != null)
                tempIsFollow = !mVehicleId.equals(RootApplication.instance.popUpWindow?.vehicleId, true)
            this.isFollow = tempIsFollow

            // The collecting-data banner appears only when smoothing is on, this screen follows
            // the vehicle, and vehicleType equals "running".
            if (isSmooth && isFollow)
                if (liveTrackingModel?.vehicleType?.toLowerCase().equals("running", true))
                    tvCollectData.visibility = View.VISIBLE

            setToolbarTitle(liveTrackingModel?.vehicleNumber.toString())
        }

        // Sets calFrom to 00:00:00 of today; milliseconds are left as they were.
        calFrom.set(Calendar.HOUR_OF_DAY, 0)
        calFrom.set(Calendar.MINUTE, 0)
        calFrom.set(Calendar.SECOND, 0)

        imageHelper = ImageHelper(this)
        htLastLatLng = Hashtable()
        htPrevAngle = Hashtable()
        alTooltipData = ArrayList()
        alDummyLatLng = ArrayList()

        // Two adapters share one data model: layout 0 feeds the horizontal list shown while the
        // sheet is collapsed, and layout 1 feeds the list shown while it is expanded.
        portHorizontalAdapter = PortTooltipAdapter(this)
        portVerticalAdapter = PortTooltipAdapter(this)
        portHorizontalAdapter.setLayout(0)
        portVerticalAdapter.setLayout(1)

        rvPortHorizontal.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvPortHorizontal.adapter = portHorizontalAdapter
        rvPortVertical.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvPortVertical.adapter = portVerticalAdapter


        // Registers for popup-window callbacks so onCloseClick runs when the popup is closed.
        RootApplication.instance.popUpWindow?.setClickIntegration(this)

        // The on-screen buttons all go through onViewClicked, while the dialog buttons go through
        // onClick.
        btnShareLocation.setOnClickListener {
            onViewClicked(it)
        }
        panelImmobilze.setOnClickListener {
            onViewClicked(it)
        }
        ivMobile.setOnClickListener {
            onViewClicked(it)
        }
        fab.setOnClickListener {
            onViewClicked(it)
        }

        // The navigation button is handled by LocationPermissionClickListener, which gets this
        // activity and the system LocationManager.
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        findViewById<FloatingActionButton>(R.id.fabNavigation).setOnClickListener(LocationPermissionClickListener(this, lm))
    }


    fun redirectOnMap() {
        if (mLat == 0.0 && mLon == 0.0)
            makeLongToast(getString(R.string.location_not_proper))
        else {
            val url = String.format(Locale.ENGLISH, "geo:0,0?q=", *arrayOfNulls<Any>(0))
            val label = String.format("%s@%f,%f", "Source", mLat, mLon)
            val uriBegin = url + Uri.encode(label, "UTF-8")
            val uriNavigate = if (utility.isGoogleMapsInstalled(this)) "http://maps.google.com/maps?daddr=$mLat,$mLon" else uriBegin

            val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uriNavigate))
            startActivity(Intent.createChooser(mapIntent, "Select an application"))
        }
    }

    /**
     * Asks the settings client whether high-accuracy location (10 s interval, 5 s fastest) is
     * enabled. When a resolution is required, it shows the system dialog with request code 1, and
     * onActivityResult then calls redirectOnMap after RESULT_OK. On success nothing further
     * happens here.
     */
    fun displayLocationSettingsRequest() {
        val googleApiClient = GoogleApiClient.Builder(this)
            .addApi(LocationServices.API).build()
        googleApiClient.connect()

        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = (10000).toLong()
        locationRequest.fastestInterval = (5000).toLong()

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        builder.setAlwaysShow(true)

        val result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
        // The temporary API client is disconnected as soon as the settings check completes,
        // whatever the outcome.
        result.addOnCompleteListener { task ->
            googleApiClient.disconnect()
            try {
                val response = task.getResult(ApiException::class.java)
            } catch (ex: ApiException) {
                when (ex.statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        val resolvableApiException = ex as ResolvableApiException
                        // Both a failed resolution intent and an exception that is not resolvable
                        // are swallowed silently, so the user simply sees no dialog.
                        resolvableApiException.startResolutionForResult(this@SingleVehicleActivity, 1)
                    } catch (th: IntentSender.SendIntentException) {
                    } catch (e: ClassCastException) {
                    }

                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Log.d("---Api", "SETTINGS_CHANGE_UNAVAILABLE")
                }
            }
        }
    }

    /**
     * Sets up the tooltip bottom sheet and its peek height. Port info is split on commas with
     * trailing empty pieces dropped, so "1,2," becomes ["1","2"].
     */
    private fun initializeTooltipSheet() {
        val ports = helper.getPortInfo().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        isNoPort = ports.size == 1 && ports[0] == ""

        try {
            bsTooltip = BottomSheetBehavior.from<ViewGroup>(panelTooltip)
            bsTooltip.setBottomSheetCallback(MyBottomSetTooltipBehavior())

            // Get value for peek height goes here.
            if (findViewById<View>(R.id.panelLocation) != null) {
                // This layout listener is never removed, so on every layout pass it reapplies a
                // peek height of panelLocation plus fab height plus a 16-unit margin.
                findViewById<View>(R.id.panelLocation).viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            if (findViewById<View>(R.id.panelLocation) != null) {
                                bsTooltip.setPeekHeight((findViewById<View>(R.id.panelLocation) as LinearLayout).measuredHeight + fab.measuredHeight + MainUtility.convertPixelsToDp(16f, context!!))
                            }
                        }
                    })
            }

            // Set Peek height value.
            panelPort.post {
                // After the first layout, the peek height is set to the no-port panel or the port
                // panel height, depending on isNoPort.
                bsTooltip.setPeekHeight(if (isNoPort) findViewById<View>(R.id.panelNoPort).height else panelPort.height)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Keeps the right port list on top and cross-fades the two lists while the sheet moves.
     */
    private inner class MyBottomSetTooltipBehavior : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_COLLAPSED -> try {
                    // In the collapsed state the horizontal list must be above the vertical panel
                    // to receive touches.
                    rvPortHorizontal.bringToFront()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                BottomSheetBehavior.STATE_EXPANDED -> try {
                    panelPortVertical.bringToFront()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * slideOffset runs from 0 (collapsed) to 1 (expanded); at 0.25 the vertical panel is 25%
         * opaque and the horizontal list 75%.
         */
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            panelPortVertical.alpha = slideOffset
            rvPortHorizontal.alpha = 1 - slideOffset
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_video_and_playback_and_window, menu)
        // Keeps the video item so it can be referenced after the menu is built.
        liveVideoMenu = menu.findItem(R.id.menu_video)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Handles playback, popup-window and live-video menu items; each branch falls through to
     * super, so the method returns whatever the base class returns.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.getItemId()) {
            // Opens playback with the current tooltip's vehicle, unit and map zoom, the same as
            // the fab click.
            R.id.menu_playback -> {
                if (isInternetAvailable) {
                    val intent = Intent(applicationContext, AdvancePlayBack::class.java)
                    intent.putExtra("vehicleNo", tooltipItem?.VEHICLE_NUMBER)
                    intent.putExtra("vehicleId", tooltipItem?.VEHICLE_ID)
                    intent.putExtra("speedUnit", mSpeedUnit)
                    intent.putExtra("vehicleType", tooltipItem?.VEHICLETYPE)
                    intent.putExtra("vehicleModel", tooltipItem)
                    intent.putExtra("zoomLevel", zoomLevel)
                    startActivity(intent)
                } else
                    openSettingDialog()
            }

            // The popup window draws over other apps, so API 23 and above first requires overlay
            // permission. Popup id "0" means it is free, so this vehicle is handed over and
            // following stops here; the same id needs nothing, and another id asks before
            // unfollowing it.
            R.id.menu_window -> {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.canDrawOverlays(this)) { // Ask for Permission.
                        setPermissionDialog()
                    } else {
                        if (RootApplication.instance.popUpWindow?.vehicleId.equals("0", ignoreCase = true)) {
                            tvCollectData.visibility = View.GONE
                            RootApplication.instance.popUpWindow?.setFollowData(tooltipItem, alTooltipData)
                            followStop()
                        } else {
                            if (RootApplication.instance.popUpWindow?.vehicleId.equals(mVehicleId!!, ignoreCase = true)) {
                                // Do Nothings
                            } else {
                                setUnFollowDialog()
                            }
                        }
                    }
                } else {
                    if (RootApplication.instance.popUpWindow?.vehicleId.equals("0", ignoreCase = true)) {
                        tvCollectData.visibility = View.GONE
                        RootApplication.instance.popUpWindow?.setFollowData(tooltipItem, alTooltipData)
                        followStop()
                    } else {
                        if (RootApplication.instance.popUpWindow?.vehicleId.equals(mVehicleId!!, ignoreCase = true)) {
                            // Do Nothings
                        } else {
                            setUnFollowDialog()
                        }
                    }
                }
            }

            R.id.menu_video -> {

                if (isInternetAvailable) {

                    // Turns the comma-separated camera feature ids into integers, for example
                    // "1,3" into [1, 3], for the popup menu; a non-numeric piece throws.
                    val featureIds = ArrayList<Int>()
                    val cameraFeatureIds = tooltipItem?.videoData!!.cameraFeatureIds.split(",")
                    for (i in cameraFeatureIds.indices)
                        featureIds.add(cameraFeatureIds[i].toInt())

                    PopUpMenu.showPopUpMenu(this, R.menu.menu_live_video_popup, toolbar, Gravity.END, featureIds).setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem): Boolean {

                            when (item.getItemId()) {

                                // cameraTypeId 4107 routes live view and snapshot to the portrait
                                // screens that get the whole tooltip; other types get the dash-cam
                                // screens with video data, vehicle id and IMEI.
                                R.id.menu_live -> if (tooltipItem?.videoData?.cameraTypeId!! == 4107) {

                                    startActivity(
                                        Intent(this@SingleVehicleActivity, LiveVideoPortraitActivity::class.java)
                                            .putExtra("vehicleModel", tooltipItem))
                                } else {

                                    startActivity(
                                            Intent(this@SingleVehicleActivity, DashCamVideoActivity::class.java)
                                                    .putExtra("videoData", tooltipItem?.videoData!!)
                                                    .putExtra("vehicleId", tooltipItem?.VEHICLE_ID)
                                                    .putExtra("imeiNo", tooltipItem?.IMEINO))
                                }

                                // Recording is offered only for camera types other than 4107; for
                                // 4107 the item does nothing.
                                R.id.menu_recording -> if (tooltipItem?.videoData?.cameraTypeId!! != 4107) {
                                    startActivity(
                                            Intent(this@SingleVehicleActivity, DashCamRecordActivity::class.java)
                                                    .putExtra("vehicleId", tooltipItem?.VEHICLE_ID)
                                                    .putExtra("imeiNo", tooltipItem?.IMEINO)
                                                    .putExtra("videoData", tooltipItem?.videoData))
                                }

                                R.id.menu_snap -> if (tooltipItem?.videoData?.cameraTypeId!! == 4107) {

                                    startActivity(
                                            Intent(this@SingleVehicleActivity, LiveVideoSnapshotActivity::class.java)
                                                    .putExtra("vehicleModel", tooltipItem))
                                } else {
                                    startActivity(
                                            Intent(this@SingleVehicleActivity, DashCamSnapshotActivity::class.java)
                                                    .putExtra("vehicleId", tooltipItem?.VEHICLE_ID)
                                                    .putExtra("imeiNo", tooltipItem?.IMEINO)
                                                    .putExtra("videoData", tooltipItem?.videoData))
                                }
                            }

                            // Returning true marks the popup item as handled.
                            return true
                        }
                    })

                } else
                    openSettingDialog()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // For setting over draw permission from user.
    private fun setPermissionDialog() {
        try {
            DialogUtil.showMultipleButtonDialog(this, getString(R.string.permission_draw_over_application), getString(R.string.permission_draw_over_application_messege), getString(R.string.grant_permission), getString(R.string.cancel), false,
                    object : DialogUtil.AlertButtonsDialogInterface {
                        override fun positiveButtonPressed() {
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (!Settings.canDrawOverlays(this@SingleVehicleActivity)) {
                                    val i = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName))
                                    startActivityForResult(i, 1002)
                                }
                            }
                        }

                        override fun negativeButtonPressed() {

                        }
                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * For request 1002, it checks overlay permission again. When granted, it applies the same
     * popup hand-over rules as the window menu item; otherwise it shows the permission dialog
     * again. Request 1 with RESULT_OK comes from the location-settings resolution and continues to
     * navigation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1002) {
            if (Build.VERSION.SDK_INT >= 23)
                if (Settings.canDrawOverlays(this)) {
                    if (RootApplication.instance.popUpWindow?.vehicleId.equals("0", ignoreCase = true)) {
                        tvCollectData.visibility = View.GONE
                        RootApplication.instance.popUpWindow?.setFollowData(tooltipItem, alTooltipData)
                        followStop()
                    } else {
                        if (RootApplication.instance.popUpWindow?.vehicleId.equals(mVehicleId!!, ignoreCase = true)) {
                            // Do Nothings
                        } else {
                            setUnFollowDialog()
                        }
                    }
                } else setPermissionDialog()

        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK)
            redirectOnMap()
    }

    // Function for show unfollow dialog box.
    private fun setUnFollowDialog() {
        try {
            // With no popup vehicle number this throws, the exception is caught below, and no
            // dialog appears.
            val nameCar = RootApplication.instance.popUpWindow?.vehicleNumber!!

            DialogUtil.showMultipleButtonDialog(this, nameCar, getString(R.string.are_you_sure_want_to_unfollow) + " " + RootApplication.instance.popUpWindow?.vehicleNumber + " " + getString(R.string.vehicle) + " ?", getString(R.string.yes), getString(R.string.no), false,
                    object : DialogUtil.AlertButtonsDialogInterface {
                        override fun positiveButtonPressed() {

                            if (isInternetAvailable) {
                                tvCollectData.visibility = View.GONE
                                RootApplication.instance.popUpWindow?.setFollowData(tooltipItem, alTooltipData)
                                followStop()
                            } else
                                makeToast(getString(R.string.no_internet))
                        }

                        override fun negativeButtonPressed() {

                        }
                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Resets all following state. The smooth timer is stopped first so a pending tick cannot draw
     * into the lists being cleared. Polylines are removed both one by one and through the OSM bulk
     * call so either map provider is cleaned up.
     */
    private fun followStop() {
        isFollow = false
        isStop = true
        lastLatLngPoly = null

        stopSmoothTimer()

        if (historyPolyline != null) {
            removePolyline(historyPolyline!!)
            historyPolyline = null
        }

        for (obj in alPolyLine)
            removePolyline(obj)

        for (obj in allPolyLines)
            removePolyline(obj)

        removeAllOsmPolyline(alPolyLine)
        removeAllOsmPolyline(allPolyLines)

        alPolyLine.clear()
        allPolyLines.clear()
        alPolyLinesLatLng.clear()
        alTooltipData.clear()
        alDummyLatLng.clear()

        curLatLng = null
        preLatLng = null
        liveLatLng = null
        preLiveLatlng = null

        nextIndex = 0
        prevIndex = 0

        // Only when a marker existed, the whole map is cleared and rebuilt; marker is nulled first
        // because addSingleMarker adds a marker only when none exists.
        if (marker != null) {
            removeMarker(marker)
            marker = null
            clearGoogleMap()
            clearGeofence()
            setGeofence()
            addSingleMarker()
        }
    }

    /**
     * Redraws geofences saved in preferences as JSON under "geofenceData"; the default "[]" means
     * none, so nothing is parsed. Visibility follows the stored "isGeofence" flag.
     */
    private fun setGeofence() {
        try {
            if (!helper.getString("geofenceData", "[]").equals("[]", ignoreCase = true)) {
                // A TypeToken is needed because Gson cannot recover the ArrayList element type
                // from a plain class literal.
                val itemType = object : TypeToken<ArrayList<GeofenceDataBean>>() {}.type
                val gsonGeofenceDataBean = Gson().fromJson<ArrayList<GeofenceDataBean>>(helper.getString("geofenceData", "[]"), itemType)
                createGeoFence(gsonGeofenceDataBean)
                showHideGeoFence(helper.getBoolean("isGeofence"))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Converts each bean's geopoints into LatLng values and draws the fence with its region, type
     * and name. A null list or a null geopoint list throws, the exception is caught, and the
     * fences already drawn stay.
     */
    private fun createGeoFence(arrayList: ArrayList<GeofenceDataBean>?) {
        try {
            for (geofenceDataBean in arrayList!!) {
                val geotype = geofenceDataBean.geotype
                val region = geofenceDataBean.region
                val latLngs = ArrayList<LatLng>()
                for (geopointBean in geofenceDataBean.geopoint!!)
                    latLngs.add(LatLng(geopointBean.lat, geopointBean.lon))

                drawGeoFence(latLngs, region, geotype, geofenceDataBean.geoname)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Polls tooltip data every 29.5 seconds, starting at once; ticks are delivered on the main
     * thread so the observer can touch views. Callers stop the previous subscription before
     * calling this again.
     */
    private fun startTimer() {
        try {
            io.reactivex.Observable.interval(0, 29500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Long> {
                        override fun onSubscribe(@NonNull d: Disposable) {
                            disposeTimer = d
                        }

                        override fun onNext(@NonNull t: Long) {
                            try {
                                if (isInternetAvailable) {
                                    getToolTipData(mVehicleId)
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                        }

                        override fun onError(@NonNull e: Throwable) {
                            Log.e("TOOLTIPTIME", "Call : " + e.message)
                        }

                        override fun onComplete() {
                            Log.e("TOOLTIPTIME", "OnComplete")
                        }
                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Disposes the polling subscription; disposing an already disposed one has no effect.
     */
    private fun stopTimer() {
        if (disposeTimer != null)
            disposeTimer!!.dispose()
    }

    /**
     * Both timers are stopped so no tick reaches views after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        RootApplication.instance.getActivity().clear()
        stopTimer()
        stopSmoothTimer()
    }

    /**
     * Requests tooltip data for the vehicle from the remote service and delivers the response on
     * the main thread to ToolTipDataObserver; when offline, the settings dialog opens instead.
     */
    private fun getToolTipData(vehicleId: String?) {

        if (isInternetAvailable) {

            remote.getToolTipData("getToolTipData", helper.userId, vehicleId, "VTS", Constants.PROJECT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ToolTipDataObserver(this))

        } else
            openSettingDialog()
    }

    /**
     * Moves the marker one interpolated point per tick. Each run spreads a sample gap over about
     * 30 seconds, close to the 29.5 s poll period; for example, 60 points give a 500 ms interval.
     * When the list is used up, it shows the next sample and either builds the next list and
     * restarts itself or stops at the last sample.
     */
    fun startSmoothTimer(timeInterval: Int) {
        Observable.interval(0, timeInterval.toLong(), TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(@NonNull d: Disposable) {
                    disposableTimer = d
                }

                override fun onNext(@NonNull t: Long) {
                    Log.e("TIME", "Call : $t")
                    try {


                        // A tick does nothing while the list is empty or fully consumed, and also
                        // while there is no marker.
                        if (alDummyLatLng.size > 0 && countSmooth < alDummyLatLng.size) {

                            if (marker != null) {

                                tvCollectData.visibility = View.GONE

                                Log.e("TIME", "Marker")
                                preLatLng = curLatLng
                                curLatLng = alDummyLatLng[countSmooth]

                                if (curLatLng != null && preLatLng != null) {

                                    // On the first step after followStart, the history polyline is
                                    // swapped for a merged polyline built from alPolyLinesLatLng,
                                    // which still holds the history positions.
                                    if (historyPolyline != null) {
                                        removePolyline(historyPolyline!!)
                                        addRemovePolyline()
                                        historyPolyline = null
                                    }

                                    // Above 50 short segments, they are merged into one polyline
                                    // so the map keeps fewer objects.
                                    if (alPolyLine.size > 50)
                                        addRemovePolyline()

                                    alPolyLine.add(addPolyLine(preLatLng!!, curLatLng!!))
                                    alPolyLinesLatLng.add(preLatLng!!)
                                    alPolyLinesLatLng.add(curLatLng!!)

                                    if (preLatLng != curLatLng) {
                                        // computeHeading gives degrees clockwise from north in the
                                        // range -180 to 180, and the marker is rotated by it;
                                        // vehicle types flagged by isNeedAngleReset always use 0.
                                        dummyAngle = SphericalUtil.computeHeading(preLatLng!!, curLatLng!!)

                                        if (MainUtility.isNeedAngleReset(mVehicleType!!))
                                            dummyAngle = 0.0
                                    }
                                }

                                zoomCount++
                                if (zoomCount == 20) {
                                    zoomCount = 0
                                    // Recentres every 20 steps; lists longer than 400 points move
                                    // the camera instantly instead of animating.
                                    if (alDummyLatLng.size > 400)
                                        moveCameraWithObject(alDummyLatLng[countSmooth])
                                    else
                                        animateCameraWithObject(alDummyLatLng[countSmooth])
                                }
                                // The marker is replaced rather than moved, always with the
                                // RUNNING icon while animating.
                                removeMarker(marker)
                                marker = addMarker(alDummyLatLng[countSmooth], imageHelper.getMapVehicleImage(tooltipItem?.VEHICLETYPE, "RUNNING"), 0.5f, 0.5f, if (MainUtility.isNeedAngleReset(tooltipItem!!.VEHICLETYPE)) 0f else dummyAngle.toFloat())
                                countSmooth++
                                Log.d("start", "ListSize Timer" + alDummyLatLng.size + " " + countSmooth)
                                // Once the last interpolated point is drawn, the tooltip and icon
                                // of the sample just reached are applied.
                                if (countSmooth == alDummyLatLng.size) {
                                    if (alTooltipData[nextIndex] != null) {
                                        setMarkerStatusChange(alTooltipData[nextIndex].VEHICLESTATUS!!, alTooltipData[nextIndex].VEHICLETYPE!!)
                                        setToolTipData(alTooltipData[nextIndex])
                                    }

                                    alDummyLatLng.clear()

                                    // If another sample exists, the indexes advance and a new
                                    // point list is built between the two positions. The timer is
                                    // restarted so the new interval, for example 30000 / 30 = 1000
                                    // ms, takes effect.
                                    if (alTooltipData.size > nextIndex + 1) {
                                        Log.d("start", "ListSize Timer" + alTooltipData.size)
                                        prevIndex = nextIndex
                                        ++nextIndex
                                        setMarkerStatusChange(if (alTooltipData[nextIndex].VEHICLESTATUS.equals("RUNNING", ignoreCase = true)) alTooltipData[nextIndex].VEHICLESTATUS!! else "RUNNING", alTooltipData[nextIndex].VEHICLETYPE!!)
                                        setToolTipData(alTooltipData[nextIndex])
                                        alDummyLatLng = utility.duplicateLatlngs(alTooltipData[prevIndex].position, alTooltipData[nextIndex].position)
                                        stopSmoothTimer()
                                        countSmooth = 0
                                        interval = 30000 / alDummyLatLng.size
                                        startSmoothTimer(interval)
                                    } else {
                                        Log.d("start", "isStop$isStop")
                                        isStop = true
                                        prevIndex = nextIndex
                                        ++nextIndex
                                        setMarkerStatusChange(alTooltipData[alTooltipData.size - 1].VEHICLESTATUS, alTooltipData[alTooltipData.size - 1].VEHICLETYPE)
                                        setToolTipData(alTooltipData[alTooltipData.size - 1])
                                        stopSmoothTimer()
                                    }
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onError(@NonNull e: Throwable) {
                    Log.d("start", "ListSize " + e.message)
                }

                override fun onComplete() {
                    Log.e("TIME", "Call : onComplete")
                }
            })
    }

    fun stopSmoothTimer() {
        disposableTimer?.dispose()
    }

    /**
     * Replaces the per-step segments with one polyline through their recorded endpoints; for
     * example, 51 segments, or 102 stored points, become a single entry in allPolyLines.
     */
    fun addRemovePolyline() {
        for (obj in alPolyLine)
            removePolyline(obj)

        alPolyLine.clear()
        allPolyLines.add(addPolyLine(alLatLng = alPolyLinesLatLng))
        alPolyLinesLatLng.clear()
    }

    /**
     * Fills every tooltip view from one item; calling it again overwrites all of them.
     */
    fun setToolTipData(tooltipItem: TooltipItem) {
        setDynamicText(tooltipItem.ODOMETER)
        tvLocation.text = tooltipItem.LOCATION
        tvDuartion.text = tooltipItem.DATA_RECEIVED_TIME
        tvSpeed.text = tooltipItem.SPEED + " " + tooltipItem.SPEEDUNIT
        tvFuel.text = tooltipItem.FUEL + " " + tooltipItem.FUELUNIT
        tvParkingTotal.text = tooltipItem.STOPDURATION
        tvParking.text = tooltipItem.LASTPARKDURATION
        tvDistance.text = tooltipItem.LASTRUNNINGDISTANCE
        tvDistanceTotal.text = tooltipItem.TRAVELDISTANCE
        tvCountAlert.text = tooltipItem.ALERT
        // Without an employee name the literal "NODATA" is shown.
        tvDriverName.text = if (mEmpName == null) "NODATA" else mEmpName
        rvPortHorizontal.visibility = tooltipItem.allPortCheck
        setTripTypeText(tooltipItem)
        setSecurityUI()

        // The adapter's no-port flag has the final say on both port lists, overriding the
        // allPortCheck visibility set above.
        if (portHorizontalAdapter.isNoPortSelected) {
            rvPortHorizontal.visibility = View.GONE
            rvPortVertical.visibility = View.GONE
        } else {
            rvPortHorizontal.visibility = View.VISIBLE
            rvPortVertical.visibility = View.VISIBLE
        }
    }

    /**
     * The immobilize panel is shown when either the immobilize or the security flag is "TRUE",
     * ignoring case.
     */
    private fun setSecurityUI() {

        try {

            if (mIsImmobilize.equals("TRUE", true) || mIsSecurity.equals("TRUE", true))
                panelImmobilze.visibility = View.VISIBLE
            else
                panelImmobilze.visibility = View.GONE
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Draws a straight segment from the last recorded position to the item's position and then
     * records it; the first call after a reset only records. A null item throws.
     */
    fun addPolylineWithoutSmoothRide(item: TooltipItem?) {
        if (lastLatLngPoly != null)
            allPolyLines.add(addPolyLine(lastLatLngPoly!!, item!!.position))

        lastLatLngPoly = item!!.position
    }

    /**
     * Haversine distance in metres, with the arguments ordered lat1, lat2, lon1, lon2. With an
     * Earth radius of 6371 km, a 0.01° latitude change gives about 1112 m. Squaring and taking the
     * square root returns the same non-negative value.
     */
    fun getDistance(lat1: Double, lat2: Double, lon1: Double,
                    lon2: Double): Double {

        val R = 6371 // Radius of the earth

        val latDistance = Math.toRadians(lat2 - lat1)
        val lonDistance = Math.toRadians(lon2 - lon1)
        val a = (sin(latDistance / 2) * sin(latDistance / 2)
                + (cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2))
                * sin(lonDistance / 2) * sin(lonDistance / 2)))
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        var distance = R * c * 1000 // convert to meters

        distance = distance.pow(2.0)

        return sqrt(distance)
    }

    /**
     * Draws the odometer as one boxed TextView per digit. The decimal part is dropped and the
     * number is left-padded with zeros to 7 digits, so "1234.56" shows 0001234 and "12345678"
     * shows all 8 digits.
     */
    fun setDynamicText(odoValue: String) {
        var odoValue = odoValue
        if (odoValue.contains("."))
            odoValue = odoValue.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]

        var len = 7
        if (odoValue.length < 7) {
            for (i in 0 until 7 - odoValue.length)
                odoValue = "0" + odoValue
        } else if (odoValue.length > 7)
            len = odoValue.length

        // Old digit views are removed first so repeated updates do not pile up.
        findViewById<LinearLayout>(R.id.llOdometer).removeAllViews()
        for (i in 0 until len) {
            val textView = TextView(this@SingleVehicleActivity)
            // Defines layout width and height
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(2, 0, 0, 0)

            textView.text = "" + odoValue[i]
            textView.setBackgroundResource(R.drawable.bg_textview)
            textView.setPadding(8, 0, 8, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            textView.layoutParams = params
            textView.setTextColor(ContextCompat.getColor(this@SingleVehicleActivity, android.R.color.white))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            findViewById<LinearLayout>(R.id.llOdometer).addView(textView)
        }
    }

    /**
     * Sends the share request with the values collected from the dialog; tooltipItem must be set.
     * On success it reports the SMS and EMAIL results from the response data, resets the form and
     * closes the dialog.
     */
    private fun sendShareLocationData() {
        if (isInternetAvailable) {
            showProgressDialog(true)

            remote.getShareLocation(
                "getShareLocation", helper.userId, tooltipItem!!.IMEINO, shareLocation, shareValidity, tooltipItem?.VEHICLE_ID.toString(), shareMobileNumber, shareEmail,
                tooltipItem!!.VEHICLETYPE
            )
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<ApiResponse<JsonObject>> {
                        override fun onSubscribe(@NonNull d: Disposable) {}

                        override fun onNext(@NonNull objectApiResponse: ApiResponse<JsonObject>) {
                            showProgressDialog(false)
                            try {
                                var message = ""

                                // A null result shows a server-error toast, and a result without
                                // success asks the user to try again.
                                if (objectApiResponse.result != null) {
                                    if (objectApiResponse.isSuccess) {

                                        val jsonObject = objectApiResponse.data
                                        val SMS = jsonObject.get("SMS").asString
                                        val E_MAIL = jsonObject.get("EMAIL").asString

                                        // Each result line is added only when its value is
                                        // non-empty, so both present gives two lines of the form
                                        // "label : value".
                                        if (!SMS.equals("", true)) {
                                            message = getString(R.string.sms) + " : " + SMS
                                            if (!E_MAIL.equals("", true))
                                                message = message + "\n" + getString(R.string.email) + " : " + E_MAIL
                                        } else {
                                            if (!E_MAIL.equals("", true)) {
                                                message = getString(R.string.email) + " : " + E_MAIL
                                            }
                                        }
                                        makeLongToast(message)
                                        edEmail!!.setText("")
                                        edMobilenumber!!.setText("")
                                        spinerValidity!!.setSelection(0)
                                        dialog!!.dismiss()

                                    } else {
                                        makeToast(getString(R.string.try_again))
                                    }
                                } else
                                    makeToast(getString(R.string.oops_something_wrong_server))
                            } catch (e: Exception) {
                                e.printStackTrace()
                                makeToast("error")
                                showProgressDialog(false)
                            }

                        }

                        override fun onError(@NonNull e: Throwable) {
                            showProgressDialog(false)
                            makeToast(getString(R.string.oops_something_wrong_server))
                        }

                        override fun onComplete() {
                        }
                    })
        } else
            openSettingDialog()
    }

    /**
     * Click handler for the buttons wired in init; its branches follow the same rules as onClick,
     * which serves the dialog buttons.
     */
    fun onViewClicked(view: View) {
        when (view.id) {

            com.myschoolbusmanager.myschoolbusmanager.R.id.fab -> {
                if (isInternetAvailable) {
                    val intent = Intent(applicationContext, AdvancePlayBack::class.java)
                    intent.putExtra("vehicleNo", tooltipItem?.VEHICLE_NUMBER)
                    intent.putExtra("vehicleId", tooltipItem?.VEHICLE_ID)
                    intent.putExtra("speedUnit", mSpeedUnit)
                    intent.putExtra("vehicleType", tooltipItem?.VEHICLETYPE)
                    intent.putExtra("vehicleModel", tooltipItem)
                    intent.putExtra("zoomLevel", zoomLevel)
                    startActivity(intent)
                } else
                    openSettingDialog()
            }

            // Opens the immobilize screen; mVehicleId must be numeric, or parseInt throws and the
            // exception is caught.
            com.myschoolbusmanager.myschoolbusmanager.R.id.panelImmobilze -> try {

                if (isInternetAvailable) {
                    val intent = Intent(this, ImmobilizeActivity::class.java)
                    intent.putExtra("vehicleId", Integer.parseInt(mVehicleId!!))
                    intent.putExtra("imeiNo", mImei)
                    intent.putExtra("vehicleNumber", liveTrackingModel?.vehicleNumber)
                    intent.putExtra("isImmobilize", mIsImmobilize)
                    intent.putExtra("isSecurity", mIsSecurity)

                    startActivity(intent)
                } else
                    openSettingDialog()

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // Writes the number into the shared tvTitle, which belongs to the call dialog, before
            // showing it.
            com.myschoolbusmanager.myschoolbusmanager.R.id.ivMobile ->
                if (mMobileNumber.equals("NONUMBER", true))
                    makeLongToast(getString(R.string.mobile_number_not_available))
                else {
                    tvTitle!!.text = mMobileNumber
                    callDialog.show()
                }

            com.myschoolbusmanager.myschoolbusmanager.R.id.btnShareLocation -> dialog!!.show()

            // Validation order: at least one contact is required, a given email must be valid, and
            // a given mobile number needs at least 10 characters, so "98765" is rejected. Only
            // then is the request sent.
            R.id.tv_send -> {
                shareEmail = edEmail!!.text.toString()
                shareMobileNumber = edMobilenumber!!.text.toString()
                shareValidity = validity!![spinerValidity!!.selectedItemPosition]

                if (shareEmail!!.equals("", true) && shareMobileNumber!!.equals("", true)) {
                    makeToast(getString(R.string.mobile_or_email_cannot_be_blank))
                    return
                }

                // The shared location is written as "lat,lon" from the current tooltip.
                shareLocation = "" + tooltipItem?.LAT + ',' + tooltipItem?.LON

                if (shareEmail!!.isNotEmpty()) {
                    if (!MainUtility.isValidEmail(shareEmail)) {
                        makeToast(getString(R.string.enter_valid_email))
                        return
                    }
                    MainUtility.hideKeyboard(this, edMobilenumber)
                }

                if (shareMobileNumber!!.isNotEmpty())
                    if (shareMobileNumber!!.length < 10) {
                        makeToast(getString(R.string.mobile_number_must_be_between_10_to_15))
                        return
                    }

                sendShareLocationData()
            }

            // Both dialogs contain iv_cross, so the share dialog is dismissed when it is showing
            // and the call dialog otherwise.
            R.id.tv_discard, R.id.iv_cross -> {
                edEmail!!.setText("")
                edMobilenumber!!.setText("")
                spinerValidity!!.setSelection(0)

                if (dialog!!.isShowing) {
                MainUtility.hideKeyboard(this, edMobilenumber)
                dialog!!.dismiss()
                } else callDialog.dismiss()
            }

            R.id.iv_call ->
                if (!mMobileNumber.equals("NONUMBER", true)) {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:$mMobileNumber")
                    startActivity(intent)
                    callDialog.dismiss()
                } else
                    makeLongToast(getString(R.string.mobile_number_not_available))

            R.id.iv_sms ->
                if (!mMobileNumber.equals("NONUMBER", true)) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + mMobileNumber)))
                    callDialog.dismiss()
                } else
                    makeLongToast(getString(R.string.mobile_number_not_available))
        }
    }

    /**
     * Shows a Call/SMS choice for the given number: index 0 opens the dialer and any other index
     * opens the SMS app. "NONUMBER" only produces a toast.
     */
    fun callDialog(mobileNumber: String) {
        val callBack = arrayOf(getString(R.string.call), getString(R.string.sms))

        DialogUtil.singleSelectionDialog(this, mobileNumber, getString(R.string.ok), getString(R.string.cancel), callBack, false,
                object : DialogUtil.singleSelectionDialogInterface {
                    override fun positiveButtonPressed(selectedIndex: Int) {

                        if (selectedIndex == 0) {
                            if (mobileNumber.equals("NONUMBER", true))
                                makeLongToast(getString(R.string.mobile_number_not_available))
                            else {
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = Uri.parse("tel:" + mobileNumber)
                                startActivity(intent)
                            }
                        } else {
                            if (mobileNumber.equals("NONUMBER", true))
                                makeLongToast(getString(R.string.mobile_number_not_available))
                            else
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + mobileNumber)))
                        }
                    }

                    override fun negativeButtonPressed() {

                    }
                })
    }

    /**
     * Starts following from a history list plus the latest item. Any previous follow is reset
     * first, and a different vehicle id swaps the marker and restarts polling. The history is then
     * appended and drawn, and the marker is placed with the item's status icon and angle.
     */
    fun followStart(tooltipModelList: ArrayList<TooltipItem>, tooltipItem: TooltipItem) {
        try {
            if (isFollow)
                followStop()

            setToolbarTitle(tooltipItem.VEHICLE_NUMBER)
            isFollow = true
            if (isSmooth && tooltipItem.VEHICLESTATUS.equals("RUNNING", true)) {
                tvCollectData.visibility = View.VISIBLE
                countCollecting = 0
            }

            // mVehicleId must be set here; a null value makes !! throw, and the catch skips the
            // rest of the setup.
            if (!mVehicleId?.equals(tooltipItem.VEHICLE_ID.toString(), ignoreCase = true)!!) {
                if (marker != null)
                    removeMarker(marker)
                mVehicleId = tooltipItem.VEHICLE_ID.toString()
                stopTimer()
                startTimer()
            }

            alTooltipData.addAll(tooltipModelList)

            if (tooltipModelList.size > 0) {
                for (obj in tooltipModelList) {
                    alPolyLinesLatLng.add(obj.position)
                    preLiveLatlng = obj.position
                    // Every loop pass assigns the same item, so tooltipItem becomes the latest
                    // item whenever the list is not empty.
                    this.tooltipItem = tooltipItem
                }

                // With 5 history items, prevIndex is 4 and nextIndex 5, so animation waits for the
                // next sample; an empty list gives 0 and 1.
                prevIndex = tooltipModelList.size - 1
                lastLatLngPoly = tooltipItem.position
            } else
                prevIndex = 0

            nextIndex = prevIndex + 1
            historyPolyline = addPolyLine(alLatLng = alPolyLinesLatLng)

            if (bsTooltip.state == BottomSheetBehavior.STATE_EXPANDED) {
                bsTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
            }

            // The popup window stops following so only this screen animates the vehicle.
            RootApplication.instance.popUpWindow?.followStop()

            if (marker != null) {
                removeMarker(marker)
                // ANGLE is parsed as a float; a non-numeric value throws and the catch skips the
                // tooltip update.
                marker = addMarker(tooltipItem.position, imageHelper.getMapVehicleImage(tooltipItem.VEHICLETYPE, tooltipItem.VEHICLESTATUS), 0.5f, 0.5f, if (MainUtility.isNeedAngleReset(tooltipItem.VEHICLETYPE)) 0f else parseFloat(tooltipItem.ANGLE!!))
                moveCameraWithZoom(tooltipItem.position)
            } else
                addSingleMarker()

            setToolTipData(tooltipItem)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Places the marker from tooltipItem and zooms to it, only when no marker exists; tooltipItem,
     * its position and ANGLE must be present.
     */
    fun addSingleMarker() {
        if (marker == null) {
            marker = addMarker(tooltipItem?.position!!, imageHelper.getMapVehicleImage(tooltipItem?.VEHICLETYPE, tooltipItem?.VEHICLESTATUS), 0.5f, 0.5f, if (MainUtility.isNeedAngleReset(tooltipItem!!.VEHICLETYPE)) 0f else parseFloat(tooltipItem?.ANGLE!!))
            moveCameraWithZoom(tooltipItem!!.position)
        }
    }

    /**
     * Called when the popup window is closed. When the popup was following this screen's vehicle
     * id, this screen takes over: it follows again, restarts polling, redraws the marker from the
     * given item and updates the title.
     */
    override fun onCloseClick(tooltipItem: TooltipItem?) {

        try {

            if (RootApplication.instance.popUpWindow?.vehicleId.equals(mVehicleId!!, ignoreCase = true)) {

                isFollow = true
                if (isSmooth && tooltipItem?.VEHICLESTATUS.equals("RUNNING", true)) {
                    tvCollectData.visibility = View.VISIBLE
                    countCollecting = 0
                }
                if (marker != null) {
                    removeMarker(marker)
                    marker = null
                }
                mVehicleId = tooltipItem?.VEHICLE_ID.toString()
                RootApplication.instance.popUpWindow?.followStop()
                stopTimer()
                startTimer()
                this.tooltipItem = tooltipItem
                addSingleMarker()
                title = tooltipItem?.VEHICLE_NUMBER
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * The first back press only collapses the tooltip sheet; a second one leaves the screen.
     */
    override fun onBackPressed() {
        if (bsTooltip.state != BottomSheetBehavior.STATE_COLLAPSED) {
            bsTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
            return
        }

        super.onBackPressed()
    }

    /**
     * Tells BaseMapActivity which container hosts the map.
     */
    override fun getMapLayoutResId(): Int {
        return R.id.map_container
    }

    /**
     * Once the map is ready, geofences are drawn and, when online, a progress dialog is shown. The
     * port panel's height is passed as bottom map padding after layout, when the height is known.
     */
    override fun onBaseMapReady() {
        setGeofence()
        if (isInternetAvailable)
            showProgressDialog(true)

        panelPort.post {
            setPadding(0,0,0,panelPort.height)
        }
    }

    /**
     * Swaps the marker icon for the given type and status; the marker is cast to the Google or
     * osmdroid class matching the current provider, and nothing happens without a marker.
     */
    fun setMarkerStatusChange(vehicleStatus: String, vehicleType: String) {

        when (RootApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> if (marker != null)
                (marker as Marker).setIcon(BitmapDescriptorFactory.fromResource(imageHelper.getMapVehicleImage(vehicleType, vehicleStatus)))

            MapProvider.MAP_PROVIDER_OSM -> if (marker != null)
                (marker as org.osmdroid.views.overlay.Marker).setIcon(BitmapDrawable(resources, BitmapFactory.decodeResource(resources, imageHelper.getMapVehicleImage(vehicleType, vehicleStatus))))
        }
    }

    /**
     * Click handler for the share and call dialog buttons; unknown ids are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_call -> {
                if (mMobileNumber.equals("NONUMBER", true))
                    makeLongToast(getString(R.string.mobile_number_not_available))
                else {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:$mMobileNumber")
                    startActivity(intent)
                    callDialog.dismiss()
                }
            }

            R.id.iv_sms -> if (mMobileNumber.equals("NONUMBER", true))
                makeLongToast(getString(R.string.mobile_number_not_available))
            else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + mMobileNumber)))
                callDialog.dismiss()
            }

            com.myschoolbusmanager.myschoolbusmanager.R.id.panelImmobilze -> try {
                if (isInternetAvailable) {
                    val intent = Intent(this, ImmobilizeActivity::class.java)
                    intent.putExtra("vehicleId", Integer.parseInt(mVehicleId!!))
                    intent.putExtra("imeiNo", mImei)
                    intent.putExtra("vehicleNumber", liveTrackingModel?.vehicleNumber)
                    intent.putExtra("isImmobilize", mIsImmobilize)
                    intent.putExtra("isSecurity", mIsSecurity)

                    startActivity(intent)
                } else
                    openSettingDialog()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            R.id.tv_send -> {
                shareEmail = edEmail!!.text.toString()
                shareMobileNumber = edMobilenumber!!.text.toString()
                shareValidity = validity!![spinerValidity!!.selectedItemPosition]

                if (shareEmail!!.equals("", true) && shareMobileNumber!!.equals("", true)) {
                    makeToast(getString(R.string.mobile_or_email_cannot_be_blank))
                    return
                }

                // The shared location is written as "lat,lon" from the current tooltip.
                shareLocation = "" + tooltipItem?.LAT + ',' + tooltipItem?.LON

                if (shareEmail!!.isNotEmpty()) {
                    if (!MainUtility.isValidEmail(shareEmail)) {
                        makeToast(getString(R.string.enter_valid_email))
                        return
                    }
                    MainUtility.hideKeyboard(this, edMobilenumber)
                }

                if (shareMobileNumber!!.isNotEmpty())
                    if (shareMobileNumber!!.length < 10) {
                        makeToast(getString(R.string.mobile_number_must_be_between_10_to_15))
                        return
                    }

                sendShareLocationData()
            }

            R.id.tv_discard, R.id.iv_cross -> {
                edEmail!!.setText("")
                edMobilenumber!!.setText("")
                spinerValidity!!.setSelection(0)

                if (dialog!!.isShowing) {
                    MainUtility.hideKeyboard(this, edMobilenumber)
                    dialog!!.dismiss()
                } else
                    callDialog.dismiss()
            }

            com.myschoolbusmanager.myschoolbusmanager.R.id.ivMobile -> if (mMobileNumber.equals("NONUMBER", true))
                makeLongToast(getString(R.string.mobile_number_not_available))
            else {
                tvTitle!!.text = mMobileNumber
                callDialog.show()
            }

            com.myschoolbusmanager.myschoolbusmanager.R.id.btnShareLocation -> dialog!!.show()

            else -> {
            }
        }
    }

    /**
     * Builds the non-cancelable share dialog, so it closes only through its own buttons. The
     * layout it shares with the call dialog has its call panel hidden, and the validity spinner is
     * filled from resources.
     */
    private fun shareLocationDialog() {
        dialog = AppCompatDialog(this)
        dialog!!.setCancelable(false)
        dialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val view = LayoutInflater.from(this).inflate(R.layout.dailog_share_location, null)
        dialog!!.setContentView(view)

        val panelShareLocation = view.findViewById<ViewGroup>(R.id.panel_share_location)
        val panelCall = view.findViewById<ViewGroup>(R.id.panel_call)
        panelShareLocation.visibility = View.VISIBLE
        panelCall.visibility = View.GONE

        val tvSend = view.findViewById<TextView>(R.id.tv_send)
        val tvDiscard = view.findViewById<TextView>(R.id.tv_discard)
        spinerValidity = view.findViewById<AppCompatSpinner>(R.id.spiner_Validity)
        val validityData = resources.getStringArray(R.array.validity_list)
        validity = ArrayList(listOf(*validityData))
        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, validity!!)
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinerValidity!!.setAdapter(dataAdapter)

        edEmail = view.findViewById(R.id.ed_email)
        edMobilenumber = view.findViewById(R.id.ed_mobile_number)
        tvTitle = view.findViewById(R.id.tv_title)
        tvTitle!!.text = getString(R.string.share_location)
        val ivCross = view.findViewById<ImageView>(R.id.iv_cross)
        (view.findViewById<View>(R.id.tv_title) as TextView).text = getString(R.string.share_location)
        tvSend?.setOnClickListener(this)
        tvDiscard?.setOnClickListener(this)
        ivCross?.setOnClickListener(this)
    }

    /**
     * Builds the non-cancelable call dialog from the same layout with only the call panel visible,
     * and rebinds tvTitle to this dialog's title.
     */
    private fun callDialog() {
        callDialog = AppCompatDialog(this)
        callDialog.setCancelable(false)
        callDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val view = LayoutInflater.from(this).inflate(R.layout.dailog_share_location, null)
        callDialog.setContentView(view)

        val panelShareLocation = view.findViewById<ViewGroup>(R.id.panel_share_location)
        val panelCall = view.findViewById<ViewGroup>(R.id.panel_call)
        panelShareLocation.visibility = View.GONE
        panelCall.visibility = View.VISIBLE

        tvTitle = view.findViewById(R.id.tv_title)
        val ivCancel = view.findViewById<ImageView>(R.id.iv_cross)
        val tvCall = view.findViewById<TextView>(R.id.iv_call)
        val tvSms = view.findViewById<TextView>(R.id.iv_sms)
        ivCancel?.setOnClickListener(this)
        tvCall?.setOnClickListener(this)
        tvSms?.setOnClickListener(this)
    }

    /**
     * Shows the trip icon and category: "na" in any case means off trip with the icon hidden. Any
     * other value means on trip and shows its first character, for example "Pickup" gives "P";
     * tripType must not be null.
     */
    private fun setTripTypeText(tooltipItem: TooltipItem) {
        ivTripType.setImageResource(imageHelper.getTripTypeImage(tooltipItem.tripType))

        val tripCategory: String
        var tripType = ""

        if (tooltipItem.tripType!!.toLowerCase().equals("na", ignoreCase = true)) {
            tripCategory = getString(R.string.off_trip)
            ivTripType.visibility = View.GONE
        } else {
            ivTripType.visibility = View.VISIBLE
            tripCategory = getString(R.string.on_trip)
            if (!tooltipItem.tripType.equals("", true))
                tripType = tooltipItem.tripType!![0].toString()
        }

        tvTripType.text = tripType
        tvTripCategory.text = tripCategory
    }

    companion object {

        /**
         * Last created instance, set in onCreate; reading it before any onCreate throws because
         * the property is lateinit.
         */
        lateinit var instance: SingleVehicleActivity
    }
}
