/*
 * Shows one actual trip on a map, with its stoppages listed in a bottom sheet below it. onCreate
 * reads the intent extras into dates, ids and header views and sets up the list adapter. Once the
 * base map is ready, the code measures the top panel to size the bottom sheet and requests the
 * trip detail on a background thread. The reply fills the stoppage list and path points, and
 * drawOnMap then draws circles, path segments and numbered markers. Tapping a stoppage relies on
 * the marker that drawMarker stored on it, and the video menu item appears only when the reply
 * reports video.
 */
package com.welratec.btrackmanager.ui.masterReport.actualtrip

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.Constants
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.RootApplication
import com.welratec.btrackmanager.extra.utility.DateUtility
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.ActualTripItem
import com.welratec.btrackmanager.model.PlayBackMarkerDetail
import com.welratec.btrackmanager.model.TripDetailItem
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.session.SessionConstant
import com.welratec.btrackmanager.ui.activity.livecamera.mdvr.PlaybackVideoChannelListActivity
import com.welratec.btrackmanager.ui.adapter.TripDetailAdapter
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.ui_trip_detail.*

import welratec.trakzee.extra.MapProvider

/**
 * Acts as the adapter's stoppage listener and as the click listener for the sheet's top panel and
 * expand button, so onClick is overloaded for both.
 */
class TripDetail : BaseMapActivity(), TripDetailAdapter.OnStoppageClickListener, View.OnClickListener {

    private lateinit var menuVideo: MenuItem
    private lateinit var tripDetailItem: TripDetailItem
    private lateinit var imageHelper: ImageHelper
    private var tripId: String = ""
    /**
     * Holds whatever drawCircle returns: one entry for the trip source, one for the destination
     * and one for each stoppage that is not "unwanted".
     */
    private val alCircleTrip = ArrayList<Any>()
    /**
     * One entry per path point, as returned by addPolyLine.
     */
    private val alPolylineTrip = ArrayList<Any>()
    /**
     * Measured height of layPanelTop, used both as the sheet's peek height and as the map's bottom
     * padding; it stays 0 until the first layout pass that gives the panel a positive height.
     */
    private var height = 0
    private var sheetTripDetail: BottomSheetBehavior<View>? = null
    private var adapter: TripDetailAdapter? = null
    /**
     * calFrom and calTo keep the raw millis from the intent and are forwarded unchanged to the
     * video screen, unlike fromDate, which is moved to the start of the day.
     */
    private val calFrom: Calendar = Calendar.getInstance()
    private val calTo: Calendar = Calendar.getInstance()
    private var imeiNo: String = ""
    private lateinit var alPaths: ArrayList<TripDetailItem.Path>
    private var alStoppage: ArrayList<TripDetailItem.Stoppages>? = null
    private var source: LatLng? = null
    private var destination: LatLng? = null
    private var disposable: Disposable? = null
    /**
     * One entry per stoppage, in list order, tagged "typeFlag" for start or end points and
     * "typeStop" for the rest.
     */
    private val alMarkerDetail = ArrayList<PlayBackMarkerDetail<Any>>()
    /**
     * The marker added most recently by drawMarker, copied onto that stoppage's model.
     */
    private var marker: Any? = null
    /**
     * Running number for stoppages that are not start or end points; drawMarker increments it
     * before use, so the first such stoppage is labelled "1".
     */
    private var label: Int = 0
    private var fromDate: String? = null
    private var toDate: String? = null
    private var vehicleId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_trip_detail)
        init()
    }

    private fun init() {
        bindToolBar()
        displayHomeButton()
        checkPermissions()
        initializeMap()
        imageHelper = ImageHelper(this)
        intent?.let {
            vehicleId = it.getIntExtra("vehicleId", 0)
            imeiNo = it.getStringExtra("imeiNo")
            calFrom.timeInMillis = it.getLongExtra("fromDate", 0)
            calTo.timeInMillis = it.getLongExtra("toDate", 0)
            // fromDate is moved to the start of its day before formatting, whereas toDate is
            // formatted at the exact millis given.
            fromDate = DateUtility.getFormatDate(DateUtility.mainFormat, DateUtility.getStartOfDay(it.getLongExtra("fromDate", 0)))
            toDate = DateUtility.getFormatDate(DateUtility.mainFormat, it.getLongExtra("toDate", 0))

            // The caller must put an ActualTripItem under "modelActual"; otherwise this cast
            // throws and the screen does not open.
            val actualTripItem = it.getSerializableExtra("modelActual") as ActualTripItem
            tripId = actualTripItem.tripId
            setTitle(
                actualTripItem.tripName,
                "${actualTripItem.vehicleNumber} - ${DateUtility.getFormatDate(
                    "dd-MM-yyyy",
                    actualTripItem.tripTime
                )}"
            )
            imgArrow.setImageResource(imageHelper.getTripTypeImage(actualTripItem.tripType))
            if (actualTripItem.tripCategory.equals("emergency", true)) {
                tvEmergency?.visibility = View.VISIBLE
            } else {
                tvEmergency?.visibility = View.GONE
            }
            // An empty trip type shows "--" in black; otherwise only its first character is shown,
            // so "Pickup" would display "P".
            if (actualTripItem.tripType.equals("", true)) {
                tvTripType?.text = "--"
                tvTripType?.setTextColor(Color.BLACK)
            } else {
                tvTripType?.text = actualTripItem.tripType.get(0).toString()
            }
            // With the 24-hour setting, times use HH:mm. Otherwise they use hh:mm plus separate
            // am/pm labels, so 14:05 shows "02:05" and "PM".
            var timeFormat = "HH:mm"
            if (!MainUtility.is24Hour(this)) {
                tvStartTimeAmpm?.text = DateUtility.getFormatDate("a", actualTripItem.startTime)
                tvEndTimeAmpm?.text = DateUtility.getFormatDate("a", actualTripItem.endTime)
                timeFormat = "hh:mm"
            }
            tvStartTime?.text = DateUtility.getFormatDate(timeFormat, actualTripItem.startTime)
            tvEndTime?.text = DateUtility.getFormatDate(timeFormat, actualTripItem.endTime)
            tvDelay?.text = actualTripItem.delayTime
        }
        // Both views route to onClick(View), which toggles the bottom sheet.
        layPanelTop?.setOnClickListener(this)
        btnExpandSheet?.setOnClickListener(this)
        recycleTripDetail?.layoutManager = LinearLayoutManager(this)
        adapter = TripDetailAdapter(this)
        recycleTripDetail?.adapter = adapter
    }

    override fun onClick(stoppages: TripDetailItem.Stoppages) {
        // Zooms to level 18 on the tapped stoppage, then opens the info window of the marker that
        // drawMarker stored on it.
        animateCameraWithZoom(LatLng(stoppages.lat, stoppages.lng), 18.0)
        // The stored marker's class depends on the active map provider, so the cast must match it:
        // a Google Maps marker here, an osmdroid marker in the other branch.
        if (RootApplication.getInstance().mapProvider == MapProvider.MAP_PROVIDER_GOOGLE) {
            val m = stoppages.marker as com.google.android.gms.maps.model.Marker
            m.showInfoWindow()
        } else {
            val m = stoppages.marker as org.osmdroid.views.overlay.Marker
            m.showInfoWindow()
        }
    }

    /**
     * Called only from the layout listener in onBaseMapReady, after height holds the panel's real
     * height, so the peek height is never 0.
     */
    private fun initBottomSheet() {
        sheetTripDetail = BottomSheetBehavior.from(panel_trip_detail)

        sheetTripDetail?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // When expanded, the map is padded by the full sheet height so the camera
                        // fit below avoids the area the sheet covers.
                        setPadding(0, 0, 0, bottomSheet.height)
                        btnExpandSheet?.rotation = 0f
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        // When collapsed, the peek height and padding go back to the panel height,
                        // the arrow flips, and the list returns to its first row.
                        sheetTripDetail?.peekHeight = height
                        setPadding(0, 0, 0, height)
                        btnExpandSheet?.rotation = 180f
                        recycleTripDetail.smoothScrollToPosition(0)
                    }
                }
                // Refits the camera to the path after every state change, using the padding just
                // set.
                animateMap()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
        sheetTripDetail?.peekHeight = height
    }

    override fun onDestroy() {
        // Cancels a trip request still running, so its callbacks do not touch this activity's
        // views after it is destroyed.
        disposable?.dispose()
        super.onDestroy()
    }

    /**
     * The request runs on a new thread, and its result is delivered on the main thread because
     * every callback updates views.
     */
    private fun getTripDetailData() {
        showProgressDialog(true)
        remote
            .getActualTripDetailData(
                "getActualTripDetail",
                helper.getInt(SessionConstant.USERID),
                fromDate,
                toDate,
                tripId,
                "Open",
                Constants.SCREEN_ID_ACTUAL_TRIP_DETAIL,
                "Overview",
                "",
                "0"
            ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ApiResponse<TripDetailItem>> {
                override fun onNext(response: ApiResponse<TripDetailItem>) {
                    showProgressDialog(false)
                    // A failed reply and a successful reply without data both end in the no-data
                    // label, with nothing drawn.
                    if (response.isSuccess) {
                        if (response.data != null) {
                            setDataTripData(response)
                        } else {
                            tvNoData.visibility = View.VISIBLE
                        }
                    } else {
                        tvNoData.visibility = View.VISIBLE
                    }
                }

                override fun onError(e: Throwable) {
                    tvNoData.visibility = View.VISIBLE
                    showProgressDialog(false)
                    makeToast(getString(R.string.oops_something_wrong_server))
                }

                override fun onComplete() {

                }

                // Kept so that onDestroy can cancel the request.
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }
            })
    }

    fun setDataTripData(response: ApiResponse<TripDetailItem>) {
        tripDetailItem = response.data
        // The reply can arrive before onCreateOptionsMenu has run; the menu then reads isVideo
        // itself. The video item stays hidden until a response arrives, so tripDetailItem is set
        // whenever that item can be tapped.
        if (::menuVideo.isInitialized) menuVideo.isVisible = tripDetailItem.isVideo
        // If any of these five parts is missing, only the no-data label is shown. The video item
        // has already been updated by then.
        if (tripDetailItem.tripStatus == null || tripDetailItem.destination == null || tripDetailItem.source == null || tripDetailItem.stoppages == null || tripDetailItem.path == null) {
            tvNoData.visibility = View.VISIBLE
            return
        }
        tvStatus.setBackgroundResource(imageHelper.getTripStatusBackground(tripDetailItem.tripStatus))
        tvStatus.text = MainUtility.getTripStatusText(this, tripDetailItem.tripStatus)
        source = tripDetailItem.source.sourceLatLng
        destination = tripDetailItem.destination.destinationLatLng
        alStoppage = tripDetailItem.stoppages
        // Builds each stoppage's LatLng from lat and lng. Start and end points, matched without
        // regard to case, are tagged as flags, and all other stoppages as stops, each with its
        // reach time.
        alStoppage!!.indices.forEach {
            alStoppage!![it].latLng = LatLng(alStoppage!![it].lat, alStoppage!![it].lng)
            if (alStoppage!![it].pointName.equals("start", true) || alStoppage!![it].pointName.equals(
                    "end",
                    true
                )
            ) {
                alMarkerDetail.add(PlayBackMarkerDetail(alStoppage!![it].reachTime, "typeFlag", alStoppage!![it]))
            } else {
                alMarkerDetail.add(PlayBackMarkerDetail(alStoppage!![it].reachTime, "typeStop", alStoppage!![it]))
            }
        }
        adapter?.addData(alStoppage)
        alPaths = tripDetailItem.path
        // Each path point needs its LatLng before drawOnMap, because animateMap and drawPath read
        // only latLng.
        alPaths.indices.forEach {
            alPaths[it].latLng = LatLng(alPaths[it].latitude, alPaths[it].longitude)
        }
        drawOnMap()
    }

    private fun drawOnMap() {
        // Clears existing overlays before drawing. Circles come first, then the camera fit, the
        // path segments and finally the markers.
        clearMapOverlays()
        alCircleTrip.add(drawCircle(source, 100.0))
        alCircleTrip.add(drawCircle(destination, 100.0))
        animateMap()
        drawPath()
        alMarkerDetail.indices.forEach { index ->
            drawMarker(alMarkerDetail[index])
        }
    }

    private fun animateMap() {
        // Runs only after the reply has set source and destination. It fits the camera around
        // every path point, with 10 as the padding argument.
        if (source != null && destination != null) {
            val latLngs = ArrayList<LatLng>()
            alPaths.indices.forEach {
                latLngs.add(alPaths[it].latLng)
            }
            boundCamera(10, latLngs, true)
        }
    }

    private fun drawPath() {
        // Each point draws a segment to the next one, and the last point draws a zero-length
        // segment to itself. So three points give 0→1, 1→2 and 2→2.
        alPaths.indices.forEach { index ->
            var fromPosition: LatLng? = null
            var toPosition: LatLng? = null
            if (index == alPaths.size - 1) {
                fromPosition = alPaths[index].latLng
                toPosition = alPaths[index].latLng
            } else {
                fromPosition = alPaths[index].latLng
                toPosition = alPaths[index + 1].latLng
            }
            alPolylineTrip.add(
                addPolyLine(
                    fromPosition,
                    toPosition,
                    if (alPaths[index].isHistoryPath) resources.getColor(R.color.colorHistoryData) else Color.BLUE,
                    5
                )
            )
        }
    }

    private fun drawMarker(tripPoints: PlayBackMarkerDetail<Any>) {
        val model = tripPoints.actualDetailItem
        // Start and end points get the playback icon chosen by pointName and no number. Every
        // other stoppage gets a numbered stoppage icon.
        if (model.pointName.equals("start", true) || model.pointName.equals("end", true)) {
            marker = addMarkerActualTrip(
                tripPoints,
                model.latLng,
                imageHelper.getPlaybackStatusIcon(this, model.pointName),
                0.0f,
                1.0f,
                0.0f
            )
        } else {
            label++
            model.counter = label.toString()
            marker = addMarkerActualTrip(
                tripPoints,
                model.latLng,
                imageHelper.getStoppageStatusIcon(this, model.stoppageType, label.toString()),
                0.0f,
                1.0f,
                0.0f
            )
        }
        // Every point except an "unwanted" stoppage, start and end included, gets a circle of
        // radius 100 around it.
        if (!model.stoppageType.equals("unwanted", true)) {
            alCircleTrip.add(drawCircle(model.latLng, 100.0))
        }
        // onClick(stoppages) later reads this marker to open its info window.
        model.marker = marker
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layPanelTop, R.id.btnExpandSheet -> {
                // Only a collapsed sheet expands. Expanded, dragging or settling states all fall
                // to the collapse branch, which also hides the adapter's history tooltip.
                if (sheetTripDetail?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    // The padding update is posted rather than run at once, so it runs after this
                    // click is handled. The STATE_EXPANDED callback then replaces it with the full
                    // sheet height.
                    Handler().post { setPadding(0, 0, 0, sheetTripDetail!!.peekHeight) }
                    sheetTripDetail?.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    adapter?.hideHistoryInfoTooltip()
                    sheetTripDetail?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        }
    }

    /**
     * The map is placed inside the view with this id.
     */
    override fun getMapLayoutResId(): Int {
        return R.id.mapContainer
    }

    override fun onBaseMapReady() {
        // Tapping a map marker hides the adapter's history tooltip and logs the marker title.
        setOnBaseMarkerClick {
            val m = it as Marker
            adapter?.hideHistoryInfoTooltip()
            Log.e("marker", "${m.title}\t")
        }
        // Waits for the first layout pass in which the top panel has a positive height. It then
        // pads the map, builds the bottom sheet and removes itself, so this runs only once.
        layPanelTop.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    height = layPanelTop.height
                    if (height > 0) {
                        setPadding(0, 0, 0, height)
                        initBottomSheet()
                        layPanelTop.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        // Starts the camera at the stored region, and only then fetches the trip, so the drawing
        // that follows always has a ready map.
        moveCameraWithZoom(helper.regionLatLng)
        getTripDetailData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_playback, menu)
        // The timeline item from the shared playback menu is always hidden here.
        menu.findItem(R.id.menu_timeline).isVisible = false
        menuVideo = menu.findItem(R.id.menu_video)
        // The video item shows only if trip data has already arrived and reports video; otherwise
        // setDataTripData updates it later.
        menuVideo.isVisible = ::tripDetailItem.isInitialized && tripDetailItem.isVideo
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_video -> {
                // Without a network connection, the settings dialog opens instead of the video
                // screen.
                if (isInternetAvailable()) {
                    startActivity(
                        Intent(this, PlaybackVideoChannelListActivity::class.java)
                            .putExtra("vehicleId", vehicleId)
                            .putExtra("imeiNo", imeiNo)
                            .putExtra("videoData", tripDetailItem.videoData as Serializable)
                            .putExtra("fromDate", calFrom.time.time)
                            .putExtra("toDate", calTo.time.time)
                    )
                } else {
                    openSettingDialog()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
