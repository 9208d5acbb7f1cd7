package com.welratec.btrackmanager.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonArray
import com.tooltip.Tooltip
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.RootApplication
import com.welratec.btrackmanager.model.PlayBackMarkerDetail
import com.welratec.btrackmanager.model.PlayPathItem
import com.welratec.btrackmanager.model.PlayStopItem
import com.welratec.btrackmanager.model.PlaybackTripsItem
import com.welratec.btrackmanager.model.TooltipItem
import com.welratec.btrackmanager.ui.adapter.PlaybackAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackStudentAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackTripAdapter
import com.welratec.btrackmanager.ui.dialog.DateTimePickerDialog
import com.welratec.btrackmanager.widget.DialogPlaybackSpeed
import com.welratec.btrackmanager.widget.DialogPlaybackStoppage
import com.welratec.btrackmanager.widget.MyRadioGroup
import com.welratec.btrackmanager.widget.RecyclerSectionItemDecoration
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity
import kotlinx.android.synthetic.main.activity_advance_playback1.*
import java.util.Calendar

/**
 * One activity implements every listener it registers, so all clicks, checked changes, marker taps
 * and dialog results for the playback screen arrive at this instance.
 */
class AdvancePlayBack : BaseMapActivity(), MyRadioGroup.OnCheckedChangeListener,
    DateTimePickerDialog.DateTimePickerClickIntegration, PlaybackAdapter.OnStoppageClickListener,
    GoogleMap.OnMarkerClickListener, DialogPlaybackStoppage.OnStoppageCheckIntegration,
    DialogPlaybackSpeed.OnSpeedClickIntegration, OnChartValueSelectedListener,
    CompoundButton.OnCheckedChangeListener, PlaybackTripAdapter.OnTripClickListener,
    View.OnClickListener {

    private var iPlaySpeed = 4
    private var dlOverSpeed: DialogPlaybackSpeed? = null
    private var arrPlaySpeed: Array<Int>? = null
    private var alIdleMarker: ArrayList<Any>? = null
    private var alCircle: ArrayList<Any>? = null
    private var alPolyLine: ArrayList<Any>? = null
    private var alMarker: ArrayList<Any>? = null
    private var alAlertMarker: ArrayList<Any>? = null
    private var markerVehicle: Any? = null
    private var alLatlng: ArrayList<LatLng>? = null
    private var bOverSpeedGreater = false
    private var bIdleDataCome = false
    private var missedCnt = 0
    private var unauthorisedCnt = 0
    private var visitedCnt = 0
    private var upcomingCnt = 0
    private var dlStoppage: DialogPlaybackStoppage? = null
    private var iStoppageGreaterThen = 0
    private var iVehicleId = 0
    private var sVehicleType: String? = null
    private var iOverSpeed = 0
    private var sSpeedUnit: String? = null
    private var bFromTripDetail = false
    private lateinit var bsDateSelect: BottomSheetBehavior<*>
    private var checkedRadioButtonId = R.id.rbToday
    private lateinit var calFrom: Calendar
    private lateinit var calTo: Calendar
    private var dateTimePickerDialog: DateTimePickerDialog? = null
    private lateinit var bsSetting: BottomSheetBehavior<*>
    private lateinit var bsTripList: BottomSheetBehavior<*>
    private var isFirstTime = true
    private var playbackTripsItem: PlaybackTripsItem? = null
    private lateinit var bsAlertTooltip: BottomSheetBehavior<*>
    private lateinit var bsIdleTooltip: BottomSheetBehavior<*>
    private lateinit var bsStopTooltip: BottomSheetBehavior<*>
    private var playbackTripAdapter: PlaybackTripAdapter? = null
    private val alTempLatLng = ArrayList<LatLng>()
    private lateinit var adapter: PlaybackAdapter
    private var alMarkerDetail: ArrayList<PlayBackMarkerDetail<Any>>? = null
    private lateinit var alPath: ArrayList<PlayPathItem>
    private var anchorMarker = 0f
    private var anglePlayBack = 0f
    private var arrStoppage: JsonArray? = null
    private var fromDate: String? = null
    private var toDate: String? = null
    private var iPlay = 0
    private lateinit var imageHelper: ImageHelper
    private var isDisplayTimeline = false
    private var isInfoClicked = false
    private var latLngLastPoly: LatLng? = null
    private var liveTrackingModel: TooltipItem? = null
    private var mStudentsList: ArrayList<PlayStopItem.Students>? = null
    private var menuItem: MenuItem? = null
    private var menuItemVideo: MenuItem? = null
    private var playbackStudentAdapter: PlaybackStudentAdapter? = null
    private var sectionItemDecoration: RecyclerSectionItemDecoration? = null
    private var startPosition: LatLng? = null
    private var timer: CountDownTimer? = null
    private var tooltip: Tooltip? = null
    private var tripId = 0
    private var statusColor = -16776961
    private var iZIndex = 150

    /**
     * Reads the launch extras, builds the dialogs, lists and bottom sheets, and picks the initial
     * date range. Listeners are attached last, after every list used here has been created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_playback1)
        bindToolBar()
        displayHomeButton()
        checkPermissions()
        initializeMap()
        playbackTripAdapter = PlaybackTripAdapter(this)
        sectionItemDecoration = RecyclerSectionItemDecoration(
            resources.getDimensionPixelSize(R.dimen.margin_20dp), true)

        intent?.let {
            title = it.getStringExtra("vehicleNo")
            setSubTitle(getString(R.string.history))
            // The cast is to a non-null type, so a launch without a "vehicleModel" extra throws
            // here.
            liveTrackingModel = it.getSerializableExtra("vehicleModel") as TooltipItem
            iVehicleId = it.getIntExtra("vehicleId", 0)
            sVehicleType = it.getStringExtra("vehicleType")
            sSpeedUnit = it.getStringExtra("speedUnit")
            bFromTripDetail = it.getBooleanExtra("fromTripDetail", false)
        }
        RootApplication.getInstance().activitys = this

        // Range starts at the beginning of today and ends now
        calFrom = Calendar.getInstance()
        calFrom[Calendar.SECOND] = 0
        calFrom[Calendar.MINUTE] = 0
        calFrom[Calendar.HOUR_OF_DAY] = 0
        calTo = Calendar.getInstance()

        // iStoppageGreaterThen is still 0 at this point, so the dialog starts from that value.
        dlStoppage = DialogPlaybackStoppage(this, iStoppageGreaterThen)
        dlStoppage?.setStoppageIntegration(this)
        updateOverSpeedText()
        setupOverSpeedDialog()
        dateTimePickerDialog = DateTimePickerDialog(this, R.style.FullScreenDialog)
        dateTimePickerDialog?.setClickIntegration(this, 31)

        rvStudents.layoutManager = LinearLayoutManager(this)
        playbackStudentAdapter = PlaybackStudentAdapter(this)
        rvStudents.adapter = playbackStudentAdapter

        setHeaderTextView()

        initDateSelection()
        initTripList()
        initSetting()
        initAlertTooltip()
        initIdleTooltip()
        initStopTooltip()

        setStoppageText()

        // These lists are nullable but are created here, before any listener is attached, so the
        // "!!" in the trip-list navigation handler finds a list.
        alMarkerDetail = ArrayList()
        rvTrips.layoutManager = LinearLayoutManager(this)
        // sectionItemDecoration was assigned above, so the "!!" cannot fail here.
        rvTrips.addItemDecoration(sectionItemDecoration!!)
        adapter = PlaybackAdapter(this)
        recyclerView.adapter = adapter
        initStickyHeader()

        alPath = ArrayList()
        alMarker = ArrayList()
        alAlertMarker = ArrayList()
        alIdleMarker = ArrayList()
        alPolyLine = ArrayList()
        alCircle = ArrayList()
        alLatlng = ArrayList()
        imageHelper = ImageHelper(this)

        ivHistoryInfo.setOnClickListener(this)

        // A launch from trip detail replaces the today-to-now range with the millisecond bounds
        // passed in. A missing extra reads as 0, the epoch.
        if (bFromTripDetail) {
            try {
                assert(intent != null)
                calFrom.timeInMillis = intent.getLongExtra("fromDate", 0)
                calTo.timeInMillis = intent.getLongExtra("toDate", 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Without trip-detail bounds, the user is asked for a range first.
            displayDateSelection(true)
        }
        // Runs before initSpeedController, so the controller is set up after the stored playback
        // speed values are removed.
        helper.removePlaybackSpeedValues()
        initSpeedController()

        toolbarSelectTrip.setNavigationOnClickListener {
            bsTripList.state = BottomSheetBehavior.STATE_COLLAPSED
            // When no playback points are loaded, closing the trip list reopens date selection
            // instead of leaving the map empty.
            if (alMarkerDetail?.size!! == 0) {
                displayDateSelection(true)
            }
        }

        cbVisited.setOnCheckedChangeListener(this)
        cbMissed.setOnCheckedChangeListener(this)
        cbUpcoming.setOnCheckedChangeListener(this)
        cbUnwanted.setOnCheckedChangeListener(this)
        rgDateSelect.setOnCheckedChangeListener(this)
        vgDateSetting.setOnClickListener(this)
        fabReset.setOnClickListener(this)
        fabSetting.setOnClickListener(this)
        fabSettingClose.setOnClickListener(this)
        fabAlertTooltipClose.setOnClickListener(this)
        fabStopTooltipClose.setOnClickListener(this)
        fabIdleTooltipClose.setOnClickListener(this)
        fabDateSelect.setOnClickListener(this)
        panelStoppageAlert.setOnClickListener(this)
        vgStoppage.setOnClickListener(this)
        vgSpeed.setOnClickListener(this)
        vgTrip.setOnClickListener(this)
        ivTripPoints.setOnClickListener(this)
        panelMenuTripPoints.setOnClickListener(this)
        switchAlert.setOnCheckedChangeListener(this)
        switchRoute.setOnCheckedChangeListener(this)
        tgPlay.setOnCheckedChangeListener(this)
    }

    companion object {
        private const val POLYLINE_WIDTH = 6
        /**
         * A mutable companion value is shared by every instance of this activity for the whole
         * process, not kept per screen.
         */
        var TEMP_VAL_FOR_PLAYBACK_ALERT = 0
    }

}
