/*
 * Plays back a vehicle's recorded trip on a map. The user picks a time range, the activity lists
 * the trips in that range, and choosing a trip loads its path, stoppages, alerts and start/end
 * flags, with idle periods loaded on demand. getTripList and getPlayBackData fetch from the remote
 * API; the path lands in alPath and every timed event in alMarkerDetail, which feeds both the
 * timeline adapter and the marker-placing methods. setPlayBackData then draws the colored route,
 * alert markers and stoppage markers and fits the camera. Playback is a CountDownTimer that steps
 * the vehicle marker along alPath with iPlay as its cursor, while click and toggle listeners open
 * and close the bottom sheets for dates, trips, settings and tooltips.
 */
package com.welratec.btrackmanager.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetBehavior.STATE_COLLAPSED
import android.support.design.widget.BottomSheetBehavior.STATE_DRAGGING
import android.support.design.widget.BottomSheetBehavior.STATE_EXPANDED
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonArray
import com.tooltip.Tooltip
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.RootApplication
import com.welratec.btrackmanager.extra.utility.DateUtility
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.AlertDetailItem
import com.welratec.btrackmanager.model.PlayBackMarkerDetail
import com.welratec.btrackmanager.model.PlayIdleItem
import com.welratec.btrackmanager.model.PlayPathItem
import com.welratec.btrackmanager.model.PlayStopItem
import com.welratec.btrackmanager.model.PlaybackFlag
import com.welratec.btrackmanager.model.PlaybackTripsItem
import com.welratec.btrackmanager.model.TooltipItem
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.remote.ApiResult
import com.welratec.btrackmanager.ui.activity.livecamera.mdvr.PlaybackVideoChannelListActivity
import com.welratec.btrackmanager.ui.adapter.PlaybackAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackStudentAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackTripAdapter
import com.welratec.btrackmanager.ui.dialog.DateTimePickerDialog
import com.welratec.btrackmanager.widget.DialogPlaybackSpeed
import com.welratec.btrackmanager.widget.DialogPlaybackStoppage
import com.welratec.btrackmanager.widget.MyRadioGroup
import com.welratec.btrackmanager.widget.MyRecyclerView
import com.welratec.btrackmanager.widget.RecyclerSectionItemDecoration
import com.welratec.btrackmanager.widget.RecyclerStickyItemDecoration
import com.welratec.btrackmanager.widget.UserLockBottomSheetBehavior
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.math.pow
import kotlinx.android.synthetic.main.activity_advance_playback1.*
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own listener for the date radio group, the date-time picker, the timeline
 * adapter, map markers, the stoppage and speed dialogs, the speed pie chart, every switch and
 * checkbox, the trip list and plain view clicks. There are two onCheckedChanged overloads, so
 * radio-group changes and compound-button changes arrive in different methods.
 */
class AdvancePlayBack : BaseMapActivity(), MyRadioGroup.OnCheckedChangeListener,
    DateTimePickerDialog.DateTimePickerClickIntegration, PlaybackAdapter.OnStoppageClickListener,
    GoogleMap.OnMarkerClickListener, DialogPlaybackStoppage.OnStoppageCheckIntegration,
    DialogPlaybackSpeed.OnSpeedClickIntegration, OnChartValueSelectedListener,
    CompoundButton.OnCheckedChangeListener, PlaybackTripAdapter.OnTripClickListener,
    View.OnClickListener {

    /**
     * Index into arrPlaySpeed and also the label value of the selected pie-chart slice; the slice
     * index is this value minus 1. The default 4 gives a 150 ms tick.
     */
    private var iPlaySpeed = 4
    private lateinit var dlOverSpeed: DialogPlaybackSpeed
    /**
     * Tick intervals in milliseconds, indexed by iPlaySpeed. The chart yields only values 1 to 6,
     * so playback runs between 800 ms and 30 ms per path point.
     */
    private var arrPlaySpeed: Array<Int>? = null
    /**
     * Map handles returned by the base map helpers are kept in these lists so they can later be
     * hidden, shown or removed without a rebuild. Each list is filled only by its matching place
     * or draw method and emptied by clearMapData, removeOldPolyLine or updateStoppageMarker.
     */
    private lateinit var alIdleMarker: ArrayList<Any>
    private lateinit var alCircle: ArrayList<Any>
    private lateinit var alPolyLine: ArrayList<Any>
    private lateinit var alMarker: ArrayList<Any>
    private lateinit var alAlertMarker: ArrayList<Any>
    /**
     * The moving vehicle marker. It is null until the map is ready or a start flag is placed, and
     * it is set back to null when new playback data replaces the map.
     */
    private var markerVehicle: Any? = null
    /**
     * Positions of every path point, rebuilt in setPlayBackData and used only to fit the camera to
     * the whole route.
     */
    private lateinit var alLatlng: ArrayList<LatLng>
    /**
     * Direction of the over-speed comparison: true paints points with speed >= iOverSpeed red,
     * false paints points with speed <= iOverSpeed red. drawPolyLine ignores it while iOverSpeed
     * is 0.
     */
    private var bOverSpeedGreater = false
    /**
     * Set once the idle summary for the current trip has been merged into alMarkerDetail.
     * getPlayBackData clears it, and showIdle fetches the summary while it is false.
     */
    private var bIdleDataCome = false
    /**
     * Per-type stoppage counts for the trip-points summary; countPoints increases them and
     * onTripClick resets them to 0.
     */
    private var missedCnt = 0
    private var unauthorisedCnt = 0
    private var visitedCnt = 0
    private var upcomingCnt = 0
    private var dlStoppage: DialogPlaybackStoppage? = null
    /**
     * Minimum stoppage duration in minutes for a stoppage marker to be placed; 0 places all of
     * them.
     */
    private var iStoppageGreaterThen = 0
    private var iVehicleId = 0
    private var sVehicleType: String? = null
    /**
     * Over-speed threshold from the speed dialog. 0 means the filter is off, and the route is then
     * colored only as history or normal.
     */
    private var iOverSpeed = 0
    private var sSpeedUnit: String? = null
    private var bFromTripDetail = false
    private lateinit var bsDateSelect: BottomSheetBehavior<*>
    /**
     * The date option last applied, kept so onCancelClick can check it again after the custom
     * picker is dismissed.
     */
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
    /**
     * Points of the route run currently being built in one color. drawPolyLine flushes it into a
     * polyline whenever the color changes, and placePolylinesOnMap flushes the final run.
     */
    private val alTempLatLng = ArrayList<LatLng>()
    private lateinit var adapter: PlaybackAdapter
    /**
     * Every timed item for the loaded trip, tagged "typeStop", "typeAlert", "typeFlag" or
     * "typeIdle". The timeline adapter and all marker placement read from this one list.
     */
    private var alMarkerDetail: ArrayList<PlayBackMarkerDetail<Any>>? = null
    private lateinit var alPath: ArrayList<PlayPathItem>
    /**
     * Anchor for vehicle markers added during playback. It stays 0 until a vehicle type without
     * angle reset sets it to 0.5.
     */
    private var anchorMarker = 0f
    private var anglePlayBack = 0f
    private var arrStoppage: JsonArray? = null
    private var fromDate: String? = null
    private var toDate: String? = null
    /**
     * Index of the next path point to play. Pausing keeps it, so playing again continues from the
     * same point; reaching the end, fabReset and a new trip load set it back to 0.
     */
    private var iPlay = 0
    private lateinit var imageHelper: ImageHelper
    private var isDisplayTimeline = false
    private var isInfoClicked = false
    /**
     * Previous point, shared by route drawing, which uses it to join color runs, and by playback,
     * which uses it to derive a heading. Each of them sets it to null at the end of the path so
     * the next pass starts without a stale point.
     */
    private var latLngLastPoly: LatLng? = null
    private var liveTrackingModel: TooltipItem? = null
    private var mStudentsList: ArrayList<PlayStopItem.Students>? = null
    private var menuItem: MenuItem? = null
    private var menuItemVideo: MenuItem? = null
    private var playbackStudentAdapter: PlaybackStudentAdapter? = null
    private var sectionItemDecoration: RecyclerSectionItemDecoration? = null
    /**
     * Position of the "start" flag. The vehicle marker is sent back here when playback ends or is
     * reset.
     */
    private var startPosition: LatLng? = null
    private var timer: CountDownTimer? = null
    private var tooltip: Tooltip? = null
    private var tripId = 0
    /**
     * Color of the run held in alTempLatLng; a point that needs a different color closes that run.
     */
    private var statusColor = Color.BLUE
    private var iZIndex = 150

    /**
     * The order matters. The layout and map are set up first. Intent extras must be read before
     * the dialogs that use sSpeedUnit. The bottom-sheet behaviors must exist before
     * displayDateSelection or getTripList touch them, and the marker lists must be created before
     * any callback can place markers.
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
            // The launching intent must carry a TooltipItem under "vehicleModel"; the non-null
            // cast throws if it does not.
            liveTrackingModel = it.getSerializableExtra("vehicleModel") as TooltipItem
            iVehicleId = it.getIntExtra("vehicleId", 0)
            sVehicleType = it.getStringExtra("vehicleType")
            sSpeedUnit = it.getStringExtra("speedUnit")
            bFromTripDetail = it.getBooleanExtra("fromTripDetail", false)
        }
        RootApplication.instance.setActivitys(this)

        // Range starts at the beginning of today and ends now
        calFrom = Calendar.getInstance()
        calFrom[Calendar.SECOND] = 0
        calFrom[Calendar.MINUTE] = 0
        calFrom[Calendar.HOUR_OF_DAY] = 0
        calTo = Calendar.getInstance()

        // The stoppage dialog starts from the current threshold of 0 and reports changes through
        // onStoppageSelect.
        dlStoppage = DialogPlaybackStoppage(this, iStoppageGreaterThen)
        dlStoppage?.setStoppageIntegration(this)
        updateOverSpeedText()
        // Builds the speed dialog with the unit read from the intent; its results come back
        // through onSpeedSelected and onSpeedDialogCancel.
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

        // alMarkerDetail must exist before the trip-list toolbar handler and onBackPressed read
        // its size.
        alMarkerDetail = ArrayList()
        // The trip list gets its section decoration now, but getTripList attaches its adapter only
        // once a non-empty trip list arrives.
        rvTrips.layoutManager = LinearLayoutManager(this)
        rvTrips.addItemDecoration(sectionItemDecoration!!)
        adapter = PlaybackAdapter(this)
        recyclerView.adapter = adapter
        // initStickyHeader reads from adapter in its callbacks, so it runs after adapter is
        // assigned.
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
        // passed in and loads its trips. A missing extra reads as 0, the epoch.
        if (bFromTripDetail) {
            try {
                assert(intent != null)
                calFrom.timeInMillis = intent.getLongExtra("fromDate", 0)
                calTo.timeInMillis = intent.getLongExtra("toDate", 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Loads trips straight away. The date sheet is not shown here, because
            // displayDateSelection ignores opening requests while bFromTripDetail is true.
            getTripList()
        } else {
            // Otherwise the date sheet opens for the default today-to-now range, and nothing is
            // fetched until the user picks an option or taps fabDateSelect.
            displayDateSelection(true)
        }
        // The helper's stored playback speed values are removed on each creation;
        // onSpeedDialogCancel does the same when the filter is switched off.
        helper.removePlaybackSpeedValues()
        // initSpeedController assigns arrPlaySpeed, which startPlayBack needs, and draws the chart
        // with slice iPlaySpeed - 1 highlighted.
        initSpeedController()

        // Closing the trip list with nothing loaded falls back to the date sheet, the same rule
        // onBackPressed applies.
        toolbarSelectTrip.setNavigationOnClickListener {
            bsTripList.state = BottomSheetBehavior.STATE_COLLAPSED
            if (alMarkerDetail?.size!! == 0) {
                displayDateSelection(true)
            }
        }

        // The four stoppage-type checkboxes share the compound-button handler. No case matches
        // their ids, so they only rerun updateStoppageMarker, which reads them again through
        // showStoppage.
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
        findViewById<SwitchCompat>(R.id.switchIdle).setOnCheckedChangeListener(this)
        tgPlay.setOnCheckedChangeListener(this)
    }

    /** Sticky header */
    private fun initStickyHeader() {
        // Headers in the timeline list group items by the calendar day of getMilliSecond. This
        // local decoration is separate from the field of the same name used on the trip list.
        val sectionItemDecoration = RecyclerStickyItemDecoration(
            R.layout.lay_sticky_header_playback,
            resources.getDimensionPixelSize(R.dimen.sticky_header_height_playback),
            isHeaderInLine = true,
            callback = object : RecyclerStickyItemDecoration.SectionCallback {
                // A new section starts at the first item and wherever the day changes
                override fun isSection(position: Int): Boolean {
                    // An item late in one day followed by one early the next gives two different
                    // yyyyMMdd strings, so the second item opens a new section. Items from the
                    // same day are grouped only when they sit next to each other in the adapter.
                    return position == 0 || DateUtility.getFormatDate(
                        "yyyyMMdd",
                        adapter.getItemAtPosition(position).getMilliSecond()
                    ) !=
                            DateUtility.getFormatDate(
                                "yyyyMMdd",
                                adapter.getItemAtPosition(position - 1).getMilliSecond()
                            )
                }

                override fun getSectionHeader(position: Int): CharSequence {
                    return DateUtility.getFormatDate(
                        "dd-MMM-yyyy",
                        adapter.getItemAtPosition(position).getMilliSecond()
                    )!!
                }
            })

        findViewById<MyRecyclerView>(R.id.recyclerView).addItemDecoration(sectionItemDecoration)
    }

    /** Playback Setting */
    private fun initSetting() {
        // peekHeight 0 makes the collapsed state fully hidden, so the sheet is either fully open
        // or out of sight. Every sheet set up in these init methods uses the same pattern, so only
        // code can close them.
        bsSetting = BottomSheetBehavior.from(findViewById<CoordinatorLayout>(R.id.sheetPlaybackSetting)).apply {
            peekHeight = 0
            // Dragging is turned back into the expanded state
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) { }
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == STATE_DRAGGING) bsSetting.state =
                        STATE_EXPANDED
                }
            })
        }
    }

    /** Trip */
    private fun initTripList() {
        // The trip list follows the same open-or-hidden behavior. getTripList and vgTrip expand
        // it; picking a trip, pressing back or tapping the toolbar navigation collapses it.
        bsTripList = UserLockBottomSheetBehavior.from(findViewById<LinearLayout>(R.id.sheetTriplist)).apply {
            peekHeight = 0
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) { }
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == STATE_DRAGGING) {
                        bsTripList.state =
                            STATE_EXPANDED
                    }
                }
            })
        }
    }

    /**
     * The date sheet also drives the toolbar. While it is expanded the timeline and video items
     * are hidden, and once it collapses they return. invalidateOptionsMenu makes
     * onCreateOptionsMenu run again with the new isDisplayTimeline.
     */
    private fun initDateSelection() {
        bsDateSelect = BottomSheetBehavior.from(findViewById<CoordinatorLayout>(R.id.sheetDateSelect)).apply {
            peekHeight = 0
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) { }
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        STATE_DRAGGING -> {
                            bsDateSelect.state = STATE_EXPANDED
                        }

                        STATE_EXPANDED -> {
                            isDisplayTimeline = false
                            invalidateOptionsMenu()
                        }
                        else -> {
                            // Only STATE_COLLAPSED brings the menu items back; settling or hidden
                            // states leave isDisplayTimeline unchanged.
                            if (newState == STATE_COLLAPSED) {
                                isDisplayTimeline = true
                                invalidateOptionsMenu()
                            }
                        }
                    }
                }
            })
        }
    }

    /** Tooltip */
    private fun initAlertTooltip() {
        // The alert and idle tooltip sheets hide the playback controller while open and show it
        // again when collapsed, so the two never overlap. For these two types performMarkerClick
        // relies on these callbacks rather than hiding the controller itself.
        bsAlertTooltip = BottomSheetBehavior.from(findViewById<CoordinatorLayout>(R.id.sheetAlertTooltip)).apply {
            peekHeight = 0
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) { }
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        STATE_DRAGGING -> bsAlertTooltip.state =
                            STATE_EXPANDED

                        STATE_COLLAPSED -> findViewById<RelativeLayout>(R.id.playbackController).visibility =
                            View.VISIBLE
                        else -> {
                            if (newState == STATE_EXPANDED) {
                                findViewById<RelativeLayout>(R.id.playbackController).visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            })
        }
    }

    private fun initIdleTooltip() {
        bsIdleTooltip = BottomSheetBehavior.from(findViewById<CoordinatorLayout>(R.id.sheetIdleTooltip)).apply {
            peekHeight = 0
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) { }
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        STATE_DRAGGING -> bsIdleTooltip.state = STATE_EXPANDED
                        STATE_COLLAPSED -> findViewById<RelativeLayout>(R.id.playbackController).visibility =
                            View.VISIBLE
                        else -> {
                            if (newState == STATE_EXPANDED) findViewById<RelativeLayout>(R.id.playbackController).visibility =
                                View.INVISIBLE
                        }
                    }
                }
            })
        }
    }

    /**
     * The stop tooltip has no such callback, so performMarkerClick hides the controller directly
     * and hideAllBottomSheet shows it again.
     */
    private fun initStopTooltip() {
        bsStopTooltip = UserLockBottomSheetBehavior.from(findViewById<CoordinatorLayout>(R.id.sheetStopTooltip2)).apply {
            peekHeight = 0
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) { }
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == STATE_DRAGGING) {
                        bsStopTooltip.state = STATE_EXPANDED
                    }
                }
            })
        }
    }

    /** Speed controller initialization  */
    private fun initSpeedController() {
        // Slice values 1 to 6 index this array. For example, slice 1 gives 800 ms per point and
        // slice 6 gives 30 ms; index 0 is not reachable from the chart.
        arrPlaySpeed = arrayOf(1000, 800, 600, 250, 150, 50, 30)
        findViewById<PieChart>(R.id.pieChart).apply {
            setTouchEnabled(true)
            setRotationEnabled(false)
            // A 180-degree maximum angle started at 180 degrees draws the six slices as a half
            // ring, with slice 1 at the left end.
            setMaxAngle(180f)
            setHoleRadius(52f)
            rotationAngle = 180f

            description.isEnabled = false
            setDrawEntryLabels(false)
            legend.isEnabled = false
            setTransparentCircleRadius(0f)
            setHoleColor(Color.TRANSPARENT)
            animateY(1400, Easing.EasingOption.EaseInOutQuad)
            setOnChartValueSelectedListener(this@AdvancePlayBack)
        }

        // The first draw highlights the default speed; with iPlaySpeed 4 that is slice index 3,
        // labelled "4".
        updateSpeedController(iPlaySpeed - 1)

    }

    /** Update Speed controller on selection.  */
    private fun updateSpeedController(selectedPosition: Int) {
        // Rebuilds the whole chart instead of changing one color. Six equal slices carry the
        // values 1 to 6 as entry data, the value formatter prints that data as each slice's label,
        // and the selected slice gets R.color.markerStart. Example: selectedPosition 5 colors the
        // last slice, labelled "6".
        val pieChart = findViewById<PieChart>(R.id.pieChart)
        pieChart.removeAllViews()
        val yValues = ArrayList<PieEntry>()
        yValues.add(PieEntry(10f, 1))
        yValues.add(PieEntry(10f, 2))
        yValues.add(PieEntry(10f, 3))
        yValues.add(PieEntry(10f, 4))
        yValues.add(PieEntry(10f, 5))
        yValues.add(PieEntry(10f, 6))

        val colors = ArrayList<Int>()
        for (i in yValues.indices) {
            if (i == selectedPosition) {
                colors.add(ContextCompat.getColor(this, R.color.markerStart))
            } else {
                colors.add(ContextCompat.getColor(this, R.color.colorPrimary))
            }
        }

        val dataSet = PieDataSet(yValues, null)
        dataSet.colors = colors

        val data = PieData().apply {
            this.dataSet = dataSet

            setValueTextSize(20f)
            setValueTextColor(Color.WHITE)
            setValueFormatter(IValueFormatter { _, entry, _, _ -> entry.data.toString() })
        }
        pieChart.data = data

        // Passing false as the listener flag keeps this highlight from calling onValueSelected,
        // which itself calls this method, so the two cannot loop.
        pieChart.highlightValue(selectedPosition, 0, false)

        pieChart.invalidate()
    }

    /** Over Speed Dialog  */
    private fun setupOverSpeedDialog() {
        // Each call replaces dlOverSpeed with a new dialog set up with the speed unit and this
        // activity as callback; vgSpeed calls it right before every show.
        dlOverSpeed = DialogPlaybackSpeed().apply {
            updateData(sSpeedUnit)
            setCheckIntegration(this@AdvancePlayBack)
        }
    }

    /** Stoppage Dialog  */
    private fun setStoppageText() {
        // Shows the threshold, e.g. ">= 10 min" for a 10-minute filter and ">= 0 min" at start.
        findViewById<TextView>(R.id.tvStoppageGrater).text = ">= $iStoppageGreaterThen min"
    }

    /**
     * Builds a label such as "> 60 km/h" with the unit from the intent, using "<" when the filter
     * marks slower points. Nothing is written while iOverSpeed is 0.
     */
    private fun updateOverSpeedText() {
        if (iOverSpeed > 0) {
            val operator: String = if (bOverSpeedGreater) ">" else "<"
            findViewById<TextView>(R.id.tvSpeed).text = "$operator $iOverSpeed $sSpeedUnit"
        }
    }

    /**
     * Once the map is ready, places the vehicle at its last reported position from the intent
     * model and centres on it, routes marker and map taps, sets map padding around the overlay
     * panels and draws the stored geofences.
     */
    override fun onBaseMapReady() {
        liveTrackingModel?.run {
            val latLng: LatLng = liveTrackingModel!!.position
            val vehicleType: String? = liveTrackingModel!!.VEHICLETYPE
            val drawable = imageHelper.getMapVehicleImage(vehicleType, liveTrackingModel!!.VEHICLESTATUS)
            val angle: String = liveTrackingModel!!.ANGLE
            // ANGLE arrives as a string and is parsed with toFloat. The 0.5, 0.5 anchor centres
            // the icon on the point so rotation turns it in place.
            markerVehicle = addMarker(latLng, drawable, .5f, .5f, angle.toFloat())
            val moveLatLng: LatLng = liveTrackingModel!!.position
            moveCameraWithZoom(moveLatLng)
        }

        // Map marker taps and timeline list taps both end up in performMarkerClick, so both show
        // the same tooltip.
        setOnMarkerClickIntegration { _, markerDetail ->
            performMarkerClick(markerDetail)
        }

        // Tapping empty map closes every tooltip sheet, the settings sheet and the history info
        // tooltip.
        setOnBaseMapClick { hideAllBottomSheet() }

        // Posted so the panels have been laid out and report real heights. Example: a 120 px date
        // panel and a visible 60 px tooltip panel give a top padding of 230 (120 + 60 + 50);
        // without the tooltip panel the top padding is 130.
        findViewById<FloatingActionButton>(R.id.fabSetting).post {
            val panelPlayToolTip = findViewById<LinearLayout>(R.id.panelPlayToolTip)
            val panelPlaybackDate = findViewById<View>(R.id.panelPlaybackDate)
            val playbackController = findViewById<RelativeLayout>(R.id.playbackController)
            if (panelPlayToolTip.visibility == View.VISIBLE)
               setPadding(0, panelPlaybackDate.height + panelPlayToolTip.height + 50, 0, playbackController.height - 50)
            else
                setPadding(0, panelPlaybackDate.height + 10, 0, playbackController.height)
        }

        // The geofence JSON comes from the helper under "geofenceData" and must be present, as the
        // !! requires. Whether the shapes are visible follows the stored "isGeofence" flag.
        val geofenceData = helper.getString("geofenceData")
        createGeoFence(geofenceData!!)
        showHideGeoFence(helper.getBoolean("isGeofence"))
    }

    /**
     * Back first closes an open trip list, reopening the date sheet if no trip data is loaded, and
     * only otherwise leaves the activity.
     */
    override fun onBackPressed() {
        if (bsTripList.state == BottomSheetBehavior.STATE_EXPANDED) {
            bsTripList.state = BottomSheetBehavior.STATE_COLLAPSED
            if (alMarkerDetail!!.size == 0) {
                displayDateSelection(true)
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Cancels the timer so no tick touches views or the map after the activity is gone.
        stopPlayBack()
        super.onDestroy()
    }

    /**
     * Expects a JSON array of objects with GEOTYPE, REGION, GEONAME and GEOPOINT, where GEOPOINT
     * is itself a JSON array string of objects with LAT and LON. One try wraps the whole loop, so
     * a malformed entry stops drawing of that entry and every later one, while earlier ones stay
     * drawn.
     */
    private fun createGeoFence(geofenceData: String) {
        try {
            val jArr = JSONArray(geofenceData)
            for (index in 0 until jArr.length()) {
                val jsonObject = jArr.getJSONObject(index)
                val type = jsonObject.getInt("GEOTYPE")
                val region = jsonObject.getDouble("REGION")
                val geoPoints = jsonObject.getString("GEOPOINT")
                val geoName: String = jsonObject.getString("GEONAME")
                val jsonArray = JSONArray(geoPoints)
                val arrPoint = ArrayList<LatLng>()
                for (j in 0 until jsonArray.length()) {
                    val point = jsonArray.getJSONObject(j)
                    val lat = point.getDouble("LAT")
                    val lng = point.getDouble("LON")
                    arrPoint.add(LatLng(lat, lng))
                }
                drawGeoFence(arrPoint, region, type, geoName)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Both items follow isDisplayTimeline, which is false while the date sheet is open. The video
     * item also requires the model's isVideo, and its !! requires liveTrackingModel and isVideo to
     * be non-null whenever the timeline is displayed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_playback, menu)
        menuItem = menu.findItem(R.id.menu_timeline)
        menuItemVideo = menu.findItem(R.id.menu_video)
        menuItem?.isVisible = isDisplayTimeline
        menuItemVideo?.isVisible = if(isDisplayTimeline) {
            liveTrackingModel?.isVideo!!
        } else {
            false
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Each preset sets calFrom and calTo from the current time and fetches trips at once. rbCustom
     * only opens the picker, and the range changes later in onApplyClick. The header text is
     * refreshed either way.
     */
    override fun onCheckedChanged(checkedId: Int) {
        if (checkedId != R.id.rbCustom) {
            checkedRadioButtonId = checkedId
            val calendar = Calendar.getInstance()
            when(checkedId) {
                R.id.rbToday -> {
                    calTo.time = calendar.time
                    calFrom.time = DateUtility.getStartOfDay(calendar.time)
                }
                R.id.rbYesterday -> {
                    calendar.add(Calendar.DATE, -1)
                    calFrom.time = DateUtility.getStartOfDay(calendar.time)
                    calTo.time = DateUtility.getEndOfDay(calendar.time)
                }
                // Setting DAY_OF_WEEK to MONDAY moves within the calendar's locale week. With a
                // Sunday-first week, on a Sunday this jumps forward to the next day, which is
                // after now, so seven days are subtracted to reach the previous Monday.
                R.id.rbThisWeek -> {
                    calTo.time = calendar.time
                    calFrom.time = DateUtility.getStartOfDay(calendar.time)
                    calFrom.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                    if (calFrom.after(calTo)) calFrom.add(Calendar.DATE, -7)
                }
                // Finds this week's Monday with the same correction, steps back seven days, then
                // sets calTo to that Monday plus six days at end of day. The result runs from the
                // previous Monday's start to the following Sunday's end.
                R.id.rbLastWeek -> {
                    calFrom.time = DateUtility.getStartOfDay(calendar.time)
                    calFrom.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                    if (calFrom.after(calendar)) calFrom.add(Calendar.DATE, -7)
                    calFrom.add(Calendar.DATE, -7)
                    calTo.timeInMillis = calFrom.time.time
                    calTo.add(Calendar.DATE, 6)
                    calTo.time = DateUtility.getEndOfDay(calTo.time)
                }
                // The last hour: calTo is now and calFrom is exactly 60 minutes earlier, seconds
                // included.
                R.id.rbLastHour -> {
                    calTo.time = calendar.time
                    calendar.add(Calendar.HOUR_OF_DAY, -1)
                    calFrom.time = calendar.time
                }
            }
            getTripList()
        } else {
            //Open date selection dialog
            dateTimePickerDialog?.show()
        }
        setHeaderTextView()
    }

    /**
     * Writes the query range into tvDate. Once a trip has been picked, it also writes the trip's
     * time span, name, type, status and type icon into the playback header; before that, only
     * tvDate changes. Date and time formats follow the device's 12/24-hour setting.
     */
    private fun setHeaderTextView() {
        val hmFormatPickerDateTime = DateUtility.getDateTimeFormat(MainUtility.is24Hour(this@AdvancePlayBack))
        val hmFormatTime = DateUtility.getTimeFormat(MainUtility.is24Hour(this@AdvancePlayBack))
        val tvDate = findViewById<TextView>(R.id.tvDate)
        tvDate.text = StringBuilder().append(DateUtility.getFormatDate(hmFormatPickerDateTime, calFrom.time)).append(" - ").append(DateUtility.getFormatDate(hmFormatPickerDateTime, calTo.time)).toString()
        if (playbackTripsItem != null) {
            findViewById<TextView>(R.id.tvPlaybackDate).text = StringBuilder().append(DateUtility.getFormatDate(hmFormatPickerDateTime, playbackTripsItem?.startTime)).append(" - ").append(DateUtility.getFormatDate(hmFormatPickerDateTime, playbackTripsItem?.endTime)).toString()
            setSubTitle(StringBuilder().append(playbackTripsItem?.tripName).append(" - ").append(playbackTripsItem?.tripType).toString())
            findViewById<ImageView>(R.id.imgArrow).setImageResource(imageHelper.getTripTypeImage(playbackTripsItem?.tripType))
            // tvTripType shows only the first character of the trip type.
            findViewById<TextView>(R.id.tvTripType).text = playbackTripsItem?.tripType?.get(0).toString()
            findViewById<TextView>(R.id.tvTripName).text = playbackTripsItem?.tripName
            findViewById<TextView>(R.id.tvTripStartTime).text = DateUtility.getFormatDate(hmFormatTime, playbackTripsItem?.startTime)
            findViewById<TextView>(R.id.tvTripEndTime).text = StringBuilder().append(" - ").append(DateUtility.getFormatDate(hmFormatTime, playbackTripsItem?.endTime)).toString()
            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(imageHelper.getTripStatusBackground(playbackTripsItem?.tripStatus))
            findViewById<TextView>(R.id.tvStatus).text = MainUtility.getTripStatusText(this@AdvancePlayBack, playbackTripsItem?.tripStatus)
        }
    }

    /**
     * An invalid range, as judged by isValidDate, returns early and leaves the picker open. A
     * valid one is copied into the fields, marks rbCustom as the applied option and fetches trips.
     */
    override fun onApplyClick(calFrom: Calendar, calTo: Calendar) {
        when {
            !isValidDate(calFrom, calTo) -> return
            else -> {
                this.calFrom.time = calFrom.time
                this.calTo.time = calTo.time
                setHeaderTextView()
                dateTimePickerDialog?.dismiss()
                checkedRadioButtonId = R.id.rbCustom
                getTripList()
            }
        }
    }

    override fun onCancelClick() {
        if (dateTimePickerDialog != null) {
            dateTimePickerDialog?.dismiss()
            // If custom was the applied option, rbCustom correctly stays checked and nothing is
            // restored. Otherwise the previously applied preset is checked again.
            if (checkedRadioButtonId != R.id.rbCustom) {
                // Restore the previous selection without re-triggering the listener
                findViewById<MyRadioGroup>(R.id.rgDateSelect)
                        .setOnCheckedChangeListener(null)
                findViewById<RadioButton>(R.id.rbCustom).isChecked = false
                findViewById<RadioButton>(checkedRadioButtonId).isChecked = true
                findViewById<MyRadioGroup>(R.id.rgDateSelect)
                        .setOnCheckedChangeListener(this)
            }
        }
    }

    /**
     * The timeline item toggles panelStoppageAlert. It opens only when trip data exists, and it
     * first closes the history info tooltip through ivHistoryInfo's click toggle. In every
     * timeline case playback is paused by unchecking tgPlay and cancelling the timer.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_timeline) {
            when (findViewById<RelativeLayout>(R.id.panelStoppageAlert).visibility) {
                View.VISIBLE -> findViewById<RelativeLayout>(R.id.panelStoppageAlert).visibility = View.GONE
                else -> {
                    if (alMarkerDetail!!.size > 0) {
                        if (tooltip != null) {
                            if (tooltip!!.isShowing) {
                                findViewById<ImageView>(R.id.ivHistoryInfo).performClick()
                            }
                        }
                        findViewById<RelativeLayout>(R.id.panelStoppageAlert).visibility = View.VISIBLE
                    }
                }
            }
            findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
            stopPlayBack()
        } else if (item.itemId == R.id.menu_video) {
            if (isInternetAvailable()) {
                startActivity(Intent(this@AdvancePlayBack, PlaybackVideoChannelListActivity::class.java)
                        .putExtra("vehicleId", liveTrackingModel?.VEHICLE_ID as Serializable?)
                        .putExtra("imeiNo", liveTrackingModel?.IMEINO)
                        .putExtra("videoData", liveTrackingModel?.videoData!!)
                        .putExtra("fromDate", calFrom.time.time)
                        .putExtra("toDate", calTo.time.time))

            } else {
                openSettingDialog()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every call first closes tooltips and settings. Opening does nothing more when launched from
     * trip detail; otherwise it also hides the timeline panel, unchecks tgPlay and stops the
     * timer, so playback does not go on behind the sheet.
     */
    private fun displayDateSelection(isDisplay: Boolean) {
        hideAllBottomSheet()
        if (isDisplay) {
            if (!bFromTripDetail) {
                if (bsDateSelect.state != BottomSheetBehavior.STATE_EXPANDED) {
                    bsDateSelect.state = BottomSheetBehavior.STATE_EXPANDED
                }
                if (findViewById<RelativeLayout>(R.id.panelStoppageAlert).visibility == View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.panelStoppageAlert).visibility = View.GONE
                }
                findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
                stopPlayBack()
            }
        } else {
            if (bsDateSelect.state != BottomSheetBehavior.STATE_COLLAPSED) {
                bsDateSelect.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * Changes the settings sheet only when it is not already in the requested state.
     */
    private fun displaySetting(isDisplay: Boolean) {
        if (isDisplay) {
            if (bsSetting.state != BottomSheetBehavior.STATE_EXPANDED) {
                bsSetting.state = BottomSheetBehavior.STATE_EXPANDED
            }
        } else {
            if (bsSetting.state != BottomSheetBehavior.STATE_COLLAPSED) {
                bsSetting.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * Sends the range in DateUtility.mainFormat. The request runs on a new thread and results
     * arrive on the main thread. On success the trips reach the adapter, the decoration gets
     * section rules over the same list, the trip sheet opens and the date sheet closes. An empty
     * list shows the no-data text without attaching the adapter. Errors open the trip sheet with
     * the no-data text, and with no internet the settings dialog opens.
     */
    private fun getTripList() {
        if (isInternetAvailable()) {
            showProgressDialog(true)
            getRemote().getPlaybackTrips("getTripInformation", DateUtility.getFormatDate(DateUtility.mainFormat, calFrom.time), DateUtility.getFormatDate(DateUtility.mainFormat, calTo.time), iVehicleId).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ApiResponse<ArrayList<PlaybackTripsItem>>> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(arrayListApiResponse: ApiResponse<ArrayList<PlaybackTripsItem>>) {
                            showProgressDialog(false)
                            // All three conditions must hold; otherwise only the progress dialog
                            // is hidden and the sheets stay as they were.
                            if (arrayListApiResponse.result != null && arrayListApiResponse.isSuccess && arrayListApiResponse.data != null) {
                                playbackTripAdapter?.addData(arrayListApiResponse.data!!)
                                sectionItemDecoration?.addsectioncallback(getSectionCallback(arrayListApiResponse.data!!))
                                bsTripList?.state = BottomSheetBehavior.STATE_EXPANDED
                                displayDateSelection(false)
                                if (arrayListApiResponse.data!!.size == 0) {
                                    findViewById<TextView>(R.id.tvNoDataTrip).visibility = View.VISIBLE
                                } else {
                                    findViewById<RecyclerView>(R.id.rvTrips).adapter = playbackTripAdapter
                                    findViewById<TextView>(R.id.tvNoDataTrip).visibility = View.GONE
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            bsTripList?.state = BottomSheetBehavior.STATE_EXPANDED
                            findViewById<TextView>(R.id.tvNoDataTrip).visibility = View.VISIBLE
                            showProgressDialog(false)
                        }

                        override fun onComplete() {}
                    })
        } else {
            openSettingDialog()
        }
    }

    /**
     * Rebuilds the map from the freshly loaded alPath and alMarkerDetail. It clears old route
     * pieces, markers and the vehicle marker, draws the new ones according to the switches, then
     * fits the camera to the whole path. Any exception hides the progress dialog and shows the
     * message in a toast.
     */
    private fun setPlayBackData() {
        try {
            alTempLatLng.clear()
            showProgressDialog(true)
            clearMapData()
            removeMarker(markerVehicle)
            markerVehicle = null
            findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
            latLngLastPoly = null

            alLatlng.clear()
            for (item in alPath)
                alLatlng.add(item.getPosition())

            // The order is route, then alerts, then stoppage and flag markers. The last step also
            // re-creates the vehicle marker at the start flag, since markerVehicle was just
            // cleared.
            showRoute(findViewById<SwitchCompat>(R.id.switchRoute).isChecked)
            showAlerts(findViewById<SwitchCompat>(R.id.switchAlert).isChecked)
            updateStoppageMarker()

            showProgressDialog(false)

            // Launches from trip detail get wider camera padding (250) than the normal 150.
            boundCamera(if (bFromTripDetail) 250 else 150, alLatlng)

        } catch (e: Exception) {
            showProgressDialog(false)
            makeToast("error set play back" + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Appends one point to the run in alTempLatLng. When the point's color differs from
     * statusColor, the run is flushed first: a connector from latLngLastPoly to the new point and
     * the run itself are both drawn in the old color, and a new run starts here. The first point,
     * with latLngLastPoly null, is only added. Example at threshold 60 in greater mode with speeds
     * 50, 70, 70, 40: [p0] flushes blue at p1, [p1, p2] flushes red at p3, and [p3] is left for
     * the caller.
     */
    private fun drawPolyLine(item: PlayPathItem) {
        try {
            val latLng = LatLng(item.lat, item.lng)
            if (latLngLastPoly == null) alTempLatLng.add(latLng)

            // There are three modes. With the filter off, points are colored only by history.
            // Greater mode reds speeds at or above iOverSpeed, and less mode reds speeds at or
            // below it. Points that are not red use the history color when isHistoryPath is set
            // and blue otherwise.
            if (iOverSpeed == 0) { // if not overspeed set 0
                if (item.isHistoryPath) {
                    if (latLngLastPoly != null) {
                        // draw path in history color
                        if (statusColor != ContextCompat.getColor(this, R.color.colorHistoryData)) {
                            if (alTempLatLng.size != 0) {
                                alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, POLYLINE_WIDTH))
                                alPolyLine.add(addPolyLine(statusColor, POLYLINE_WIDTH, alTempLatLng))
                                alTempLatLng.clear()
                            }
                        }
                        statusColor = ContextCompat.getColor(this, R.color.colorHistoryData)
                        alTempLatLng.add(latLng)
                    }
                } else {
                    // draw path blue color
                    if (latLngLastPoly != null) {
                        if (statusColor != Color.BLUE) {
                            if (alTempLatLng.size != 0) {
                                alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, POLYLINE_WIDTH))
                                alPolyLine.add(addPolyLine(statusColor, POLYLINE_WIDTH, alTempLatLng))
                                alTempLatLng.clear()
                            }
                        }
                        statusColor = Color.BLUE
                        alTempLatLng.add(latLng)
                    }
                }
            } else if (bOverSpeedGreater) {
                // spd is parsed with toInt, so a value that is not a whole number throws; the
                // catch at the end logs it and this point is not added.
                if (item.spd.toInt() >= iOverSpeed) {
                    if (latLngLastPoly != null) {
                        // draw path red color
                        if (statusColor != Color.RED) {
                            if (alTempLatLng.size != 0) {
                                alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, POLYLINE_WIDTH))
                                alPolyLine.add(addPolyLine(statusColor, POLYLINE_WIDTH, alTempLatLng))
                                alTempLatLng.clear()
                            }
                        }
                        statusColor = Color.RED
                        alTempLatLng.add(latLng)
                    }
                } else {
                    if (item.isHistoryPath) {
                        if (latLngLastPoly != null) {
                            // draw path in history color
                            if (statusColor != ContextCompat.getColor(this, R.color.colorHistoryData)) {
                                if (alTempLatLng.size != 0) {
                                    alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, POLYLINE_WIDTH))
                                    alPolyLine.add(addPolyLine(statusColor, POLYLINE_WIDTH, alTempLatLng))
                                    alTempLatLng.clear()
                                }
                            }
                            statusColor = ContextCompat.getColor(this, R.color.colorHistoryData)
                            alTempLatLng.add(latLng)
                        }
                    } else {
                        // draw path blue color
                        if (latLngLastPoly != null) {
                            if (statusColor != Color.BLUE) {
                                if (alTempLatLng.size != 0) {
                                    alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, POLYLINE_WIDTH))
                                    alPolyLine.add(addPolyLine(statusColor, POLYLINE_WIDTH, alTempLatLng))
                                    alTempLatLng.clear()
                                }
                            }
                            statusColor = Color.BLUE
                            alTempLatLng.add(latLng)
                        }
                    }
                }
            } else {
                // set red color for overspeeding less
                if (item.spd.toInt() <= iOverSpeed) {
                    // draw path red color
                    if (latLngLastPoly != null) {
                        if (statusColor != Color.RED) {
                            if (alTempLatLng.size != 0) {
                                alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, POLYLINE_WIDTH))
                                alPolyLine.add(addPolyLine(statusColor, POLYLINE_WIDTH, alTempLatLng))
                                alTempLatLng.clear()
                            }
                        }
                        statusColor = Color.RED
                        alTempLatLng.add(latLng)
                    }
                } else {
                    if (item.isHistoryPath) {
                        if (latLngLastPoly != null) {
                            // draw path in history color
                            if (statusColor != ContextCompat.getColor(this, R.color.colorHistoryData)) {
                                if (alTempLatLng.size != 0) {
                                    alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, POLYLINE_WIDTH))
                                    alPolyLine.add(addPolyLine(statusColor, POLYLINE_WIDTH, alTempLatLng))
                                    alTempLatLng.clear()
                                }
                            }
                            statusColor = ContextCompat.getColor(this, R.color.colorHistoryData)
                            alTempLatLng.add(latLng)
                        }
                    } else {
                        // draw path blue color
                        if (latLngLastPoly != null) {
                            if (statusColor != Color.BLUE) {
                                if (alTempLatLng.size != 0) {
                                    alPolyLine.add(addPolyLine(latLngLastPoly!!, latLng, statusColor, POLYLINE_WIDTH))
                                    alPolyLine.add(addPolyLine(statusColor, POLYLINE_WIDTH, alTempLatLng))
                                    alTempLatLng.clear()
                                }
                            }
                            statusColor = Color.BLUE
                            alTempLatLng.add(latLng)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("error", "error in polyline", e)
        }
    }

    /**
     * Refreshes the list filters, removes all stoppage and flag markers and their circles, then
     * re-creates them from alMarkerDetail under the current threshold and checkbox filters. Flag
     * markers are placed without filtering. The "start" flag also records startPosition and puts
     * the vehicle there with the first path point's status icon and angle.
     */
    private fun updateStoppageMarker() {
        adapter.updateDisplayList(findViewById<SwitchCompat>(R.id.switchAlert).isChecked,
            findViewById<SwitchCompat>(R.id.switchIdle).isChecked, iStoppageGreaterThen)

        if (alMarker.size > 0) {
            for (marker in alMarker)
                removeMarker(marker)
            alMarker.clear()
        }

        // remove stoppage circle
        if (alCircle.size > 0) {
            for (circle in alCircle)
                removeCircle(circle)
            alCircle.clear()
        }

        for (index in alMarkerDetail!!.indices) {
            val item = alMarkerDetail!![index]
            if (item.type.equals("typeStop", true)) {
                placeStoppageMarker(item)
            } else if (item.type.equals("typeFlag", true)) {
                placeFlagMarker(item)
                if (item.flagItem!!.type.equals("start", true)) {
                    startPosition = item.flagItem!!.position
                    if (markerVehicle != null || alPath.size <= 0) {
                        changeMarkerPosition(markerVehicle!!, startPosition!!,
                            imageHelper.getMapVehicleImage(sVehicleType, alPath[0].sts), alPath[0].agl.toFloat())
                    } else
                        markerVehicle = addMarker(startPosition!!, imageHelper.getMapVehicleImage(sVehicleType, alPath[0].sts), 0.5f, 0.5f, alPath[0].agl.toFloat())
                }
            }
        }
    }

    /**
     * Dates here use "dd-MM-yyyy HH:mm:ss" rather than mainFormat. On "SUCCESS", idle items are
     * numbered and added to alMarkerDetail, then the adapter and the idle markers are refreshed. A
     * non-null result other than "SUCCESS" only hides the progress dialog, while a null result or
     * null data shows a server error.
     */
    fun getIdleSummaryData() {
        if (isInternetAvailable()) {
            showProgressDialog(true)
            getRemote().getIdleDetailSummary(
                    "getIdleDetailSummary", getHelper().userId,
                    iVehicleId, DateUtility.getFormatDate("dd-MM-yyyy HH:mm:ss", calFrom.time),
                    DateUtility.getFormatDate("dd-MM-yyyy HH:mm:ss", calTo.time)
            )
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<ApiResponse<ArrayList<PlayIdleItem>>> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(arrayListApiResponse: ApiResponse<ArrayList<PlayIdleItem>>) {
                            showProgressDialog(false)
                            if (arrayListApiResponse.result != null) {
                                if (arrayListApiResponse.result == "SUCCESS") {
                                    bIdleDataCome = true
                                    showProgressDialog(false)
                                    val arrayList = arrayListApiResponse.data
                                    if (arrayList != null) {
                                        if (arrayList.size > 0) {
                                            // Idle items are numbered starting from 1 and join the
                                            // markers at their start time
                                            for (i in 0 until arrayList.size) {
                                                (arrayList[i]).idleNo = (i + 1).toString()
                                                // startDate and startTime are joined with a space
                                                // and parsed with mainFormat, so together they must
                                                // match that pattern; a parse failure escapes this
                                                // loop.
                                                val idleStart = SimpleDateFormat(DateUtility.mainFormat, Locale.getDefault()).parse(arrayList[i].startDate + " " + arrayList[i].startTime)
                                                alMarkerDetail?.add(PlayBackMarkerDetail(idleStart.time, "typeIdle", arrayList[i]))
                                            }
                                        }
                                        // The adapter receives the whole combined list, so the new
                                        // idle rows sort in among the existing stops, alerts and
                                        // flags.
                                        adapter.addIdleData(alMarkerDetail)
                                        adapter.updateDisplayList(findViewById<SwitchCompat>(R.id.switchAlert).isChecked, findViewById<SwitchCompat>(R.id.switchIdle).isChecked, iStoppageGreaterThen)
                                        showIdle(findViewById<SwitchCompat>(R.id.switchIdle).isChecked)
                                    } else {
                                        showProgressDialog(false)
                                        serverErrorToast()
                                    }
                                }
                            } else {
                                showProgressDialog(false)
                                serverErrorToast()
                            }
                        }

                        override fun onError(e: Throwable) {
                            showProgressDialog(false)
                            serverErrorToast()
                        }

                        override fun onComplete() {}
                    })
        } else {
            openSettingDialog()
        }
    }

    /**
     * A flag marker is centred on its point with a 100.0 circle around it. Its handle is stored
     * back on the flag item, and failures are logged while that flag is skipped.
     */
    private fun placeFlagMarker(markerDetail: PlayBackMarkerDetail<Any>) {
        try {
            val item = markerDetail.flagItem
            val start = item!!.position
            val bitmap = imageHelper.getStoppageMarker(item.type, "")
            val marker = addMarkerPlayback(markerDetail, start, bitmap, 0.5f, 0.5f, 0f)
            item.marker = marker
            alCircle.add(drawCircle(item.position, 100.0))
            alMarker.add(marker)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A stoppage is placed only if its duration in minutes reaches the threshold and its type
     * checkbox allows it. For example, a 12-minute stop shows at threshold 10 but not at 15. The
     * 0, 1 anchor puts the icon's bottom-left corner on the point, and "unwanted" stops get no
     * circle.
     */
    private fun placeStoppageMarker(markerDetail: PlayBackMarkerDetail<Any>) {
        val item = markerDetail.stopItem
        if (MainUtility.convertHHmmToMinute(item!!.stoppageDuration) >= iStoppageGreaterThen) {
            if (showStoppage(item.type)) {
                val start = item.latlng
                val bitmap = imageHelper.getStoppageStatusIcon(this, item.type, "")
                val marker = addMarkerPlayback(markerDetail, start, bitmap, 0f, 1f, 0f)
                item.marker = marker
                alMarker.add(marker)
                if (!item.type.equals("unwanted", ignoreCase = true)) {
                    alCircle.add(drawCircle(item.latlng, 100.0))
                }
            }
        }
    }

    fun showStoppage(type: String): Boolean {
        // Types are matched case-insensitively against the four filter checkboxes.
        when (type.toLowerCase()) {
            "missed" -> {
                if (findViewById<CheckBox>(R.id.cbMissed).isChecked) {
                    return true
                }
                return false
            }
            "unwanted" -> {
                if (findViewById<CheckBox>(R.id.cbUnwanted).isChecked) {
                    return true
                }
                return false
            }
            "visited" -> {
                if (findViewById<CheckBox>(R.id.cbVisited).isChecked) {
                    return true
                }
                return false
            }
            "upcoming" -> {
                if (findViewById<CheckBox>(R.id.cbUpcoming).isChecked) {
                    return true
                }
                return false
            }
        }
        // Types without a filter checkbox are always shown
        return true
    }

    /**
     * Counts add up across calls, so onTripClick must reset them before a new trip is parsed. All
     * four labels are rewritten each time as the type text followed by its count in brackets, such
     * as "[2]".
     */
    private fun countPoints(item: PlayStopItem) {
        when (item.type.toLowerCase()) {
            "missed" -> missedCnt++
            "unwanted" -> unauthorisedCnt++
            "visited" -> visitedCnt++
            "upcoming" -> upcomingCnt++
        }
        findViewById<TextView>(R.id.tvTotalVisited).text = getString(R.string.visited) + " [" + visitedCnt.toString() + "]"
        findViewById<TextView>(R.id.tvTotalMissed).text = getString(R.string.missed) + " [" + missedCnt.toString() + "]"
        findViewById<TextView>(R.id.tvTotalUpcoming).text = getString(R.string.upcoming) + " [" + upcomingCnt.toString() + "]"
        findViewById<TextView>(R.id.tvTotalUnwanted).text = getString(R.string.unwanted) + " [" + unauthorisedCnt.toString() + "]"
    }

    /**
     * Alert icons are chosen by alertNo, which getPlayBackData numbers from 1 in server order; the
     * icon is anchored at its bottom-left corner.
     */
    private fun placeAlertMarker(playBackMarkerDetail: PlayBackMarkerDetail<Any>) {
        try {
            val item = playBackMarkerDetail.alertDetail
            val start = item!!.position
            val icon = imageHelper.getMapAlertBitmapImage(item.alertNo)
            val markerAdd = addMarkerPlayback(playBackMarkerDetail, start, icon, 0f, 1f, 0.0f)
            item.marker = markerAdd
            alAlertMarker.add(markerAdd)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Idle icons are chosen by idleNo, which getIdleSummaryData assigns from 1.
     */
    private fun placeIdleMarker(playBackMarkerDetail: PlayBackMarkerDetail<Any>) {
        try {
            val item = playBackMarkerDetail.idleItem
            val start = item!!.position
            val icon = imageHelper.getMapIdleBitmapImage(item.idleNo)
            val markerAdd = addMarkerPlayback(playBackMarkerDetail, start, icon, 0f, 1f, 0.0f)
            item.marker = markerAdd
            alIdleMarker.add(markerAdd)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the stoppage, flag, alert and idle markers and all route polylines. The vehicle
     * marker and the circles are left alone, since setPlayBackData and updateStoppageMarker handle
     * those.
     */
    private fun clearMapData() {
        for (marker in alMarker) {
            removeMarker(marker)
        }
        alMarker.clear()
        if (alAlertMarker.size > 0) {
            for (alertMarker in alAlertMarker) {
                removeMarker(alertMarker)
            }
            alAlertMarker.clear()
        }
        if (alIdleMarker.size > 0) {
            for (idleMarker in alIdleMarker) {
                removeMarker(idleMarker)
            }
            alIdleMarker.clear()
        }
        removeOldPolyLine()
    }

    private fun removeOldPolyLine() {
        if (alPolyLine.size > 0) {
            for (polylineObj in alPolyLine) {
                removePolyline(polylineObj)
            }
            alPolyLine.clear()
        }
    }

    /**
     * Existing polylines are only shown or hidden. If none exist, they are built, and with the
     * switch off that builds nothing, so the next switch-on draws the route.
     */
    private fun showRoute(isChecked: Boolean) {
        try {
            if (alPolyLine.size > 0) {
                for (polylineObj in alPolyLine) {
                    isVisiblePolyline(polylineObj, isChecked)
                }
            } else {
                placePolylinesOnMap(isChecked)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            makeToast("error route" + e.message)
        }
    }

	/**
	 * Seeds statusColor from the first point so the first run starts in the right color. Each
	 * point is then fed to drawPolyLine with latLngLastPoly updated after it, and the run left
	 * over after the last point is flushed. alTempLatLng must be empty on entry, which
	 * setPlayBackData and every earlier final flush ensure.
	 */
	private fun placePolylinesOnMap(showRoute: Boolean) {
		try {
			if (alPath.size > 0 && showRoute) {
				for (i in alPath.indices) {
					val item = alPath[i]
					val lating = LatLng(item.lat, item.lng)
					if (i == 0) {
						statusColor = Color.BLUE
						if (bOverSpeedGreater) {
							if (item.spd.toInt() >= iOverSpeed) {
								statusColor = Color.RED
							} else if (item.isHistoryPath) {
								statusColor = ContextCompat.getColor(this, R.color.colorHistoryData)
							}
						} else {
							if (item.spd.toInt() <= iOverSpeed) {
								statusColor = Color.RED
							} else if (item.isHistoryPath) {
								statusColor = ContextCompat.getColor(this, R.color.colorHistoryData)
							}
						}
					}
					drawPolyLine(item)
					latLngLastPoly = lating

					// The last point ends the route: latLngLastPoly is cleared so later drawing or
					// playback starts fresh, and the pending run becomes the final polyline.
					if (alPath.size - 1 == i) {
						latLngLastPoly = null
						alPolyLine.add(addPolyLine(statusColor, POLYLINE_WIDTH, alTempLatLng))
						alTempLatLng.clear()
					}
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
			Log.e("error", "error", e)
		}

	}

	/**
	 * Same lazy pattern as showRoute. The list filter is refreshed first; existing alert markers
	 * are only toggled, and they are created from alMarkerDetail the first time alerts are
	 * switched on.
	 */
	private fun showAlerts(showAlert: Boolean) {
		try {
			adapter.updateDisplayList(showAlert, findViewById<SwitchCompat>(R.id.switchIdle).isChecked, iStoppageGreaterThen)
			if (alAlertMarker.size > 0) {
				for (alertMarker in alAlertMarker) {
					setVisibleMarker(alertMarker, showAlert)
				}
			} else {
				if (alMarkerDetail!!.size > 0 && showAlert) {
					showProgressDialog(true)
					for (i in alMarkerDetail!!.indices) {
						val item = alMarkerDetail!![i]
						if (item.type.equals("typeAlert", true)) {
							placeAlertMarker(item)
						}
					}
					showProgressDialog(false)
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
			makeToast("error alert" + e.message)
		}

	}

	/**
	 * Until idle data has arrived, any toggle, on or off, fetches it when online, and the fetch
	 * then places markers through this method. Offline, a toast is shown and the switch is reset
	 * to off.
	 */
	private fun showIdle(showIdle: Boolean) {
		if (bIdleDataCome) {
			try {
				adapter.updateDisplayList(findViewById<SwitchCompat>(R.id.switchAlert).isChecked, showIdle, iStoppageGreaterThen)
				if (alIdleMarker.size > 0) {
					for (idleMarker in alIdleMarker) {
						setVisibleMarker(idleMarker, showIdle)
					}
				} else {
					if (alMarkerDetail!!.size > 0 && showIdle) {
						showProgressDialog(true)
						for (i in alMarkerDetail!!.indices) {
							val item = alMarkerDetail!![i]
							if (item.type.equals("typeIdle", true)) {
								placeIdleMarker(item)
							}
						}
						showProgressDialog(false)
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
				makeToast("error idle" + e.message)
			}


		} else {
			if (isInternetAvailable()) {
				getIdleSummaryData()
			} else {
				makeToast(getString(R.string.internet_not_available))
				findViewById<SwitchCompat>(R.id.switchIdle).isChecked = false
			}
		}
	}

	/**
	 * Starts or resumes playback from iPlay. Each tick moves the vehicle marker to the next path
	 * point, updates the time, distance and speed labels and follows it with the camera. After the
	 * last point, the marker returns to startPosition, iPlay resets and tgPlay is unchecked. With
	 * no path loaded it only resets and shows a toast.
	 */
	private fun startPlayBack() {

		if (alPath.size > 0) {
			if (iPlay == 0) {
				latLngLastPoly = null
			}
			try {
				if (findViewById<View>(R.id.panelTripDate).visibility != View.VISIBLE) {
					findViewById<View>(R.id.panelTripDate).visibility = View.VISIBLE
				}
				val max = System.currentTimeMillis()
				// The duration is the current epoch time in milliseconds, so onFinish is not
				// reached in practice. Playback ends from onTick when iPlay reaches alPath.size.
				// The tick interval comes from the selected speed.
				timer = object : CountDownTimer(max, arrPlaySpeed!![iPlaySpeed].toLong()) {
					override fun onTick(millisUntilFinished: Long) {
						if (iPlay != alPath.size) {
							val item = alPath[iPlay]
							val latLng = LatLng(item.lat, item.lng)

							// Vehicle types that need an angle reset are always drawn at heading
							// 0; others use the recorded angle.
							if (MainUtility.isNeedAngleReset(sVehicleType)) {
								anglePlayBack = 0.0f
							} else {
								anchorMarker = 0.5f
								anglePlayBack = item.agl.toFloat()
								// No heading in the data: derive it from the previous point
								if (anglePlayBack == 0f && latLngLastPoly != null && latLngLastPoly !== latLng) {
									anglePlayBack = MainUtility.getAngleFromTwoCordinate(latLngLastPoly, latLng)
								}
							}

							findViewById<TextView>(R.id.tvPlayDateTime).text = item.tm
							// The distance label uses the part of the speed unit before "/"; for
							// example, "km/h" gives "km".
							setSpanText(findViewById(R.id.tvPlayKm), item.km, item.spdUnit.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0])
							setSpanText(findViewById(R.id.tvPlaySpeed), item.spd, item.spdUnit)
							latLngLastPoly = latLng
							if (alPath.size - 1 == iPlay) {
								latLngLastPoly = null
							}
							// A missing or hidden vehicle marker is re-created instead of moved.
							if (markerVehicle == null) {
								markerVehicle = addMarker(latLng, imageHelper.getMapVehicleImage(sVehicleType, item.sts), anchorMarker, anchorMarker, anglePlayBack)
							} else {
								if (isVisibleMarker(markerVehicle!!)) {
									changeMarkerPosition(markerVehicle!!, latLng, imageHelper.getMapVehicleImage(sVehicleType, item.sts), anglePlayBack)
								} else {
									markerVehicle = addMarker(latLng, imageHelper.getMapVehicleImage(sVehicleType, item.sts), anchorMarker, anchorMarker, anglePlayBack)
								}
							}
							iPlay++
							moveCameraWithZoom(latLng)
						} else {
							// End of path: the vehicle goes back to the start with the first
							// point's icon and angle. Unchecking tgPlay also reaches stopPlayBack
							// through the toggle listener.
							if (markerVehicle != null) {
								if (alPath.size > 0) {
									changeMarkerPosition(markerVehicle!!, startPosition!!, imageHelper.getMapVehicleImage(sVehicleType, alPath[0].sts), alPath[0].agl.toFloat())
								}
							}

							iPlay = 0
							findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
							stopPlayBack()
							findViewById<View>(R.id.panelTripDate).visibility = View.GONE
						}
					}

					override fun onFinish() {}
				}
				timer!!.start()
			} catch (e: Exception) {
				makeToast("error in play ")
				e.printStackTrace()
			}

		} else {
			markerVehicle = null
			iPlay = 0
			findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
			stopPlayBack()
			makeToast(getString(R.string.playback_data_is_not_available))
			findViewById<View>(R.id.panelTripDate).visibility = View.GONE
		}
	}

	/**
	 * Only cancels the timer. iPlay and the marker position are kept, so the next start resumes
	 * where playback paused.
	 */
	private fun stopPlayBack() {
		if (timer != null) {
			timer!!.cancel()
		}
	}

	/**
	 * Only the value part is enlarged. Example: "42" plus "km/h" sets the size span on characters
	 * 0 to 2, scaled to the screen from 20.
	 */
	private fun setSpanText(spanTxeView: TextView, value: String, label: String) {
		val spannable = SpannableString(value + label)
		spannable.setSpan(AbsoluteSizeSpan(MainUtility.getScreenWiseHeightWidth(applicationContext, 20)), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		spanTxeView.setText(spannable, TextView.BufferType.SPANNABLE)
	}

	/**
	 * A timeline list tap first closes the date sheet and the timeline panel so the tooltip and
	 * map are visible.
	 */
	override fun onClick(playBackMarkerDetail: PlayBackMarkerDetail<Any>) {
		bsDateSelect.state = BottomSheetBehavior.STATE_COLLAPSED
		findViewById<RelativeLayout>(R.id.panelStoppageAlert).visibility = View.GONE
		performMarkerClick(playBackMarkerDetail)
	}

    /**
     * Closing the info tooltip goes through ivHistoryInfo's click toggle so isInfoClicked stays in
     * step.
     */
    private fun hideAllBottomSheet() {
        adapter.hideHistoryInfoTooltip()
        if (tooltip != null && tooltip!!.isShowing) {
            findViewById<ImageView>(R.id.ivHistoryInfo).performClick()
        }
        findViewById<RelativeLayout>(R.id.playbackController).visibility = View.VISIBLE
        bsStopTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
        bsAlertTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
        bsSetting.state = BottomSheetBehavior.STATE_COLLAPSED
        bsIdleTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Fills and opens the tooltip sheet for the tapped item's type and collapses the other sheets.
     * Stops and flags share the stop tooltip sheet. The camera then animates to the item's
     * position. A null item does nothing, and a failure while filling views is logged but the
     * camera still moves if a position was found.
     */
    private fun performMarkerClick(itemMain: PlayBackMarkerDetail<Any>?) {
        var position: LatLng? = null
        if (itemMain != null) {
            try {
                when (itemMain.type) {
                    "typeStop" -> {
                        displaySetting(false)
                        bsAlertTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                        bsIdleTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                        // Each branch casts data to the class that matches its type tag; a
                        // mismatch throws and is logged by the catch below.
                        val stopItem = itemMain.data as PlayStopItem
                        findViewById<View>(R.id.viewStoppageBg).setBackgroundColor(
                            imageHelper.getStoppageStatusColor(stopItem.type)
                        )
                        findViewById<TextView>(R.id.tvStoppageName).text =
                            MainUtility.getStoppageStatusText(this, stopItem.type) + " - " + stopItem.pointName

                        // Arrival and departure follow the device's 12/24-hour setting.
                        val dateFormat =
                            if (MainUtility.is24Hour(this)) DateUtility.mainFormat else "dd-MM-yyyy hh:mm:ss a"
                        findViewById<TextView>(R.id.tvArrTime).text =
                            DateUtility.getFormatDate(dateFormat, stopItem.reachedTime)
                        findViewById<TextView>(R.id.tvDepTime).text =
                            DateUtility.getFormatDate(dateFormat, stopItem.departureTime)
                        findViewById<TextView>(R.id.tvStoppageTime).text = stopItem.stoppageDuration
                        findViewById<TextView>(R.id.tvLocation).text = stopItem.location
                        // The student panel is shown only for a non-empty list; otherwise it is
                        // hidden.
                        mStudentsList = stopItem.students
                        if (mStudentsList != null) {
                            if (mStudentsList!!.size > 0) {
                                findViewById<ConstraintLayout>(R.id.panelStudentList).visibility =
                                    View.VISIBLE
                                if (playbackStudentAdapter != null) {
                                    playbackStudentAdapter!!.addData(mStudentsList!!)
                                }
                            } else {
                                findViewById<ConstraintLayout>(R.id.panelStudentList).visibility =
                                    View.GONE
                            }
                        } else {
                            findViewById<ConstraintLayout>(R.id.panelStudentList).visibility =
                                View.GONE
                        }
                        setStoppageVisibility(stopItem)
                        if (stopItem.isHistoryStoppage) {
                            findViewById<ImageView>(R.id.ivHistoryInfo).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.ivHistoryInfo).visibility = View.GONE
                        }
                        bsStopTooltip.state = BottomSheetBehavior.STATE_EXPANDED
                        findViewById<RelativeLayout>(R.id.playbackController).visibility = View.GONE
                        position = stopItem.latlng
                    }
                    "typeFlag" -> {
                        displaySetting(false)
                        bsAlertTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                        bsIdleTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                        val playbackFlag = itemMain.data as PlaybackFlag
                        // A flag always shows the time panel and hides the stoppage and student
                        // panels, using a fixed header color.
                        findViewById<ConstraintLayout>(R.id.panelTime).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.panelStoppage).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.panelStudentList).visibility =
                            View.GONE
                        findViewById<View>(R.id.viewStoppageBg).setBackgroundColor(
                            ContextCompat.getColor(
                                this,
                                R.color.colorStopTooltipHeader
                            )
                        )
                        findViewById<TextView>(R.id.tvStoppageName).text = playbackFlag.type
                        findViewById<TextView>(R.id.tvLocation).text = playbackFlag.location
                        findViewById<TextView>(R.id.tvArrTime).text = playbackFlag.arrival
                        findViewById<TextView>(R.id.tvDepTime).text = playbackFlag.departure
                        findViewById<TextView>(R.id.tv_alert).text = playbackFlag.noofalert
                        findViewById<TextView>(R.id.tvStoppageTime).text = playbackFlag.parking
                        if (playbackFlag.isHistoryStoppage) {
                            findViewById<ImageView>(R.id.ivHistoryInfo).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.ivHistoryInfo).visibility = View.GONE
                        }
                        bsStopTooltip.state = BottomSheetBehavior.STATE_EXPANDED
                        findViewById<RelativeLayout>(R.id.playbackController).visibility = View.GONE
                        position = playbackFlag.position
                    }
                    "typeIdle" -> {
                        displaySetting(false)
                        bsStopTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                        bsAlertTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                        val idleItem = itemMain.data as PlayIdleItem
                        position = idleItem.position
                        findViewById<ImageView>(R.id.imgIdleTooltip).setImageBitmap(
                            imageHelper.getMapIdleBitmapImage(idleItem.idleNo)
                        )
                        findViewById<TextView>(R.id.tvIdleLocation).text = idleItem.location
                        findViewById<TextView>(R.id.tvIdleStartTime).text = idleItem.startTime
                        findViewById<TextView>(R.id.tvIdleStartDate).text = idleItem.startDate
                        findViewById<TextView>(R.id.tvIdleEndTime).text = idleItem.endTime
                        findViewById<TextView>(R.id.tvIdleEndDate).text = idleItem.endDate
                        findViewById<AppCompatTextView>(R.id.tvIdleDuration).text =
                            idleItem.duration
                        bsIdleTooltip.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                    "typeAlert" -> {
                        displaySetting(false)
                        bsStopTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                        bsIdleTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                        val alertItem = itemMain.data as AlertDetailItem
                        findViewById<AppCompatTextView>(R.id.tvAlertConnectedEntity).text =
                            alertItem.connectedentity
                        findViewById<TextView>(R.id.tvAlertComment).text = alertItem.COMMENT
                        // The alert time is written only when millisecond is non-zero; otherwise
                        // the previous text remains.
                        if (alertItem.millisecond != 0L) {
                            val alertDateFormat =
                                if (MainUtility.is24Hour(this)) "dd-MM-yyyy HH:mm:ss" else "dd-MM-yyyy hh:mm:ss a"
                            findViewById<TextView>(R.id.tvAlertDateTime).text =
                                DateUtility.getFormatDate(alertDateFormat, alertItem.millisecond)
                        }
                        findViewById<TextView>(R.id.tvAlertLocation).text = alertItem.location
                        position = alertItem.position
                        bsAlertTooltip.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("error", "error in marker click", e)
            }
            if (position != null) {
                // Nudge the camera target north by a tiny latitude offset
                val offset = 90.0
                val latitude = position.latitude + offset / 2.0.pow(160.0)
                animateCameraWithZoom(LatLng(latitude, position.longitude))
                iZIndex++
            }
        }
    }

    /**
     * Hides both the time and duration panels for upcoming and missed stoppages; every other type
     * shows them.
     */
    private fun setStoppageVisibility(stopItem: PlayStopItem) {
        when (stopItem.type.toLowerCase()) {
            "upcoming", "missed" -> {
                findViewById<ConstraintLayout>(R.id.panelTime).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.panelStoppage).visibility = View.GONE
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.panelTime).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.panelStoppage).visibility = View.VISIBLE
            }
        }
    }

    /**
     * A new threshold re-creates the stoppage markers and refreshes the list filter.
     */
    override fun onStoppageSelect(checkValue: Int) {
        iStoppageGreaterThen = checkValue
        setStoppageText()
        updateStoppageMarker()
    }

    /**
     * Stores the new filter, or 0/false when it is disabled, then removes and rebuilds every route
     * polyline so the new coloring applies; the route switch still decides whether anything is
     * drawn.
     */
    override fun onSpeedSelected(isSpeedEnable: Boolean, isSpeedGreater: Boolean, checkValue: Int) {
        if (isSpeedEnable) {
            iOverSpeed = checkValue
            bOverSpeedGreater = isSpeedGreater
        } else {
            iOverSpeed = 0
            bOverSpeedGreater = false
        }
        updateOverSpeedText()
        removeOldPolyLine()
        placePolylinesOnMap(findViewById<SwitchCompat>(R.id.switchRoute).isChecked)
    }

    /**
     * Cancelling with the filter still enabled keeps the current setting; cancelling with it
     * disabled clears the filter and redraws the route.
     */
    override fun onSpeedDialogCancel(isSpeedEnable: Boolean) {
        if (!isSpeedEnable) {
            iOverSpeed = 0
            bOverSpeedGreater = false
            helper.removePlaybackSpeedValues()
            updateOverSpeedText()
            removeOldPolyLine()
            placePolylinesOnMap(findViewById<SwitchCompat>(R.id.switchRoute).isChecked)
        }
    }

    /**
     * The slice's entry data is its speed number. Example: tapping slice "6" sets iPlaySpeed 6, a
     * 30 ms tick. If playing, the timer is restarted so the new interval applies, continuing from
     * iPlay.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
        Log.e("SPEED_CONTORLLER", "" + e.data.toString())

        iPlaySpeed = e.data.toString().toInt()
        updateSpeedController(iPlaySpeed - 1)
        if (findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked) {
            stopPlayBack()
            startPlayBack()
        }
    }

    /**
     * Tapping the highlighted slice again clears the highlight, so it is drawn again for the
     * current speed.
     */
    override fun onNothingSelected() {
        Log.e("SPEED_CONTORLLER", "No")
        updateSpeedController(iPlaySpeed - 1)
    }

    /**
     * Resets playback state and map data, then loads the selected trip's playback data. The
     * response's first data object holds PATH, STOPPAGE, VECHICLEINFO and the optional ALERTS and
     * START_END_POINTS. Parsed items go into alPath and alMarkerDetail before setPlayBackData
     * draws them. Without internet the settings dialog opens.
     */
    private fun getPlayBackData() {
        if (isInternetAvailable()) {
            if (findViewById<View>(R.id.panelTripDate).visibility != View.GONE) {
                findViewById<View>(R.id.panelTripDate).visibility = View.GONE
            }

            isFirstTime = false

            displayDateSelection(false)
            setHeaderTextView()
            // Seconds of the range end are zeroed.
            calTo.set(Calendar.SECOND, 0)
            clearMapData()
            showProgressDialog(true)
            iPlay = 0
            latLngLastPoly = null
            bIdleDataCome = false

            // Retrofit delivers these callbacks on the main thread, so views are updated directly;
            // any exception while parsing shows a generic toast.
            remote.getPlaybackData("getPlaybackForSchool", helper.userId, tripId).enqueue(object : Callback<ApiResult> {
                override fun onResponse(call: Call<ApiResult>, response: Response<ApiResult>) {
                    try {
                        showProgressDialog(false)
                        val result = response.body()
                        if (result != null) {
                            if (result.result == "SUCCESS") {
                                // Old path, items and markers are cleared only when a previous
                                // path exists.
                                if (alPath.size > 0) {
                                    alPath.clear()
                                    alMarkerDetail?.clear()
                                    clearMapData()

                                }
                                if (result.data.size > 0) {
                                    val objData = result.data[0]
                                    val arrPath = objData.getAsJsonArray("PATH")
                                    arrStoppage = objData.getAsJsonArray("STOPPAGE")


                                    var alertsArray = JsonArray()
                                    if (objData.has("ALERTS"))
                                        alertsArray = objData.getAsJsonArray("ALERTS")

                                    if (objData.getAsJsonArray("VECHICLEINFO").size() > 0) {
                                        val objVehicleInfo = objData.getAsJsonArray("VECHICLEINFO")[0].asJsonObject
                                        val alias = objVehicleInfo["VehicleNumber"].asString
                                        setTitle(alias)
                                    }

                                    // At least two path points are needed; otherwise a no-data
                                    // toast is shown and nothing is drawn.
                                    if (arrPath.size() > 1) {
                                        for (i in 0 until arrPath.size()) {
                                            val playPathItem = gson.fromJson(arrPath[i].toString(), PlayPathItem::class.java)
                                            alPath.add(playPathItem)
                                        }
                                        if (arrStoppage!!.size() > 0) {
                                            for (i in 0 until arrStoppage!!.size()) {
                                                val playStopItem = gson.fromJson(arrStoppage!![i].toString(), PlayStopItem::class.java)
                                                alMarkerDetail?.add(PlayBackMarkerDetail(playStopItem.reachedTime, "typeStop", playStopItem))
                                                countPoints(playStopItem) //Count Points type wise
                                            }
                                        }

                                        if (alertsArray.size() > 0) {
                                            for (i in 0 until alertsArray.size()) {
                                                val alertDetailItem = gson.fromJson(alertsArray[i].toString(), AlertDetailItem::class.java)
                                                // Alerts are numbered from 1 in server order, and
                                                // that number picks the marker icon.
                                                alertDetailItem.alertNo = (i + 1).toString()
                                                alMarkerDetail?.add(PlayBackMarkerDetail(alertDetailItem.millisecond, "typeAlert", alertDetailItem))
                                            }
                                        }

                                        // The idle fetch runs in parallel and merges its items
                                        // into alMarkerDetail when it returns.
                                        if (findViewById<SwitchCompat>(R.id.switchIdle).isChecked) {
                                            getIdleSummaryData()
                                        }
                                        if (objData.has("START_END_POINTS")) {
                                            val startEndPointsArray = objData.getAsJsonArray("START_END_POINTS")
                                            for (i in 0 until startEndPointsArray.size()) {
                                                val playbackFlag = gson.fromJson(startEndPointsArray[i].toString(), PlaybackFlag::class.java)
                                                alMarkerDetail?.add(PlayBackMarkerDetail(playbackFlag.millis, "typeFlag", playbackFlag))
                                            }
                                        }

                                        // The adapter gets the full list before setPlayBackData
                                        // draws the route and markers.
                                        adapter.addData(alMarkerDetail)
                                        setPlayBackData()
                                    } else {
                                        makeToast(getString(R.string.playback_data_is_not_available))
                                    }
                                } else {
                                    makeToast(getString(R.string.playback_data_is_not_available))
                                }
                            } else
                                serverErrorToast()
                        } else
                            serverErrorToast()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        makeToast("error")
                    }
                }

                override fun onFailure(call: Call<ApiResult>, t: Throwable) {
                    showProgressDialog(false)
                    serverErrorToast()
                }
            })
        } else {
            openSettingDialog()
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        when (button.id) {
            R.id.tgPlay -> if (checked) startPlayBack() else stopPlayBack()
            R.id.switchRoute -> showRoute(checked)
            R.id.switchAlert -> showAlerts(checked)
            R.id.switchIdle -> showIdle(checked)
        }
        updateStoppageMarker()
    }

    /**
     * Section rules for the trip list come from each item's isHeader flag, and a header position
     * shows that item's title.
     */
    private fun getSectionCallback(tripItems: MutableList<out PlaybackTripsItem>): RecyclerSectionItemDecoration.SectionCallback {
        return object : RecyclerSectionItemDecoration.SectionCallback {
            override fun isSection(position: Int): Boolean {
                return tripItems[position].isHeader
            }

            override fun getSectionHeader(position: Int): CharSequence? {
                return if (tripItems[position].isHeader) tripItems[position].title else null
            }
        }
    }

    /**
     * Removes the old circles, resets the point counters, collapses the trip list and loads the
     * chosen trip by its actualTripId. The header text is refreshed inside getPlayBackData.
     */
    override fun onTripClick(playbackTripsItem: PlaybackTripsItem) {
        if (alCircle.size > 0) {
            for (c in alCircle)
                removeCircle(c)
        }
        findViewById<View>(R.id.panelPlaybackDate).visibility = View.VISIBLE
        // The chained assignments set all four counters to 0.
        unauthorisedCnt = 0
        visitedCnt = unauthorisedCnt
        missedCnt = visitedCnt
        upcomingCnt = missedCnt
        this.playbackTripsItem = playbackTripsItem
        bsTripList.state = BottomSheetBehavior.STATE_COLLAPSED
        fromDate = DateUtility.getFormatDate("dd-MM-yyyy HH:mm:ss", playbackTripsItem.startTime)
        toDate = DateUtility.getFormatDate("dd-MM-yyyy HH:mm:ss", playbackTripsItem.endTime)
        tripId = playbackTripsItem.actualTripId
        getPlayBackData()
    }

    override fun getMapLayoutResId(): Int {
        return R.id.map
    }

    /**
     * The settings and trip-points actions pause playback. fabReset sends the vehicle back to the
     * start, refits the camera and restores the default speed. ivHistoryInfo is handled after the
     * when block by a show/dismiss toggle.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.fabSetting -> {
                displaySetting(true)
                findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
                stopPlayBack()
            }
            R.id.fabSettingClose -> displaySetting(false)
            R.id.vgDateSetting -> displayDateSelection(true)
            R.id.vgTrip -> {
                displaySetting(false)
                bsTripList.state = BottomSheetBehavior.STATE_EXPANDED
            }

            R.id.fabDateSelect -> getTripList()
            R.id.vgSpeed -> {
                // Both branches do the same: they rebuild the speed dialog and show it.
                when {
                    iOverSpeed == 0 -> {
                        setupOverSpeedDialog()
                        dlOverSpeed.show(supportFragmentManager, "")
                    }
                    iOverSpeed > 0 -> {
                        setupOverSpeedDialog()
                        dlOverSpeed.show(supportFragmentManager, "")
                    }
                }
            }
            R.id.vgStoppage -> dlStoppage?.show()
            R.id.fabReset -> {
                iPlay = 0
                latLngLastPoly = null
                if(markerVehicle !=null && alPath.size>0){
                    changeMarkerPosition(
                        markerVehicle!!,
                        startPosition!!,
                        imageHelper.getMapVehicleImage(sVehicleType, alPath[0].sts),
                        alPath[0].agl.toFloat()
                    )
                }

                findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
                stopPlayBack()
                boundCamera(150, alLatlng)
                // Restores the default speed index, a 150 ms tick, and redraws the chart with it
                // highlighted.
                iPlaySpeed = 4;
                initSpeedController()
                findViewById<View>(R.id.panelTripDate).visibility = View.GONE
            }
            R.id.panelStoppageAlert -> {
                adapter.hideHistoryInfoTooltip()
                findViewById<RelativeLayout>(R.id.panelStoppageAlert).visibility = View.GONE
            }
            R.id.ivTripPoints -> {
                findViewById<RelativeLayout>(R.id.panelMenuTripPoints).visibility = View.VISIBLE
                hideAllBottomSheet()
                findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
                stopPlayBack()
            }
            R.id.panelMenuTripPoints -> {
                findViewById<RelativeLayout>(R.id.panelMenuTripPoints).visibility = View.GONE
            }
            R.id.fabAlertTooltipClose -> {
                hideAllBottomSheet()
            }

            R.id.fabStopTooltipClose -> {
                hideAllBottomSheet()
            }

            R.id.fabIdleTooltipClose -> {
                hideAllBottomSheet()
            }

        }

        // A click on the history info icon toggles the data-delay info tooltip
        if (v.id != R.id.ivHistoryInfo) return
        // isInfoClicked tracks whether the tooltip is showing. hideAllBottomSheet and the timeline
        // menu item close it by calling performClick, so they go through this same toggle.
        if(!isInfoClicked) {
            isInfoClicked = true
            tooltip = Tooltip.Builder(findViewById<ImageView>(R.id.ivHistoryInfo))
                .setText(getString(R.string.data_delayed_updated))
                .setGravity(Gravity.TOP)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white_color))
                .show()
        } else {
            isInfoClicked = false
            tooltip?.dismiss()
        }
    }

    companion object {
        /**
         * Stroke width passed to every route polyline and connector.
         */
        private const val POLYLINE_WIDTH = 6
        var SELECTED_OVER_SPEED = 0
    }

}
