package com.welratec.btrackmanager.ui.activity

import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.FloatingActionButton
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.utility.DateUtility
import com.welratec.btrackmanager.model.PlayBackMarkerDetail
import com.welratec.btrackmanager.model.TooltipItem
import com.welratec.btrackmanager.ui.adapter.PlaybackAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackTripAdapter
import com.welratec.btrackmanager.ui.dialog.DateTimePickerDialog
import com.welratec.btrackmanager.widget.DialogPlaybackSpeed
import com.welratec.btrackmanager.widget.DialogPlaybackStoppage
import com.welratec.btrackmanager.widget.MyRadioGroup
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity
import java.util.Calendar
import org.json.JSONArray

class AdvancePlayBack : BaseMapActivity(), MyRadioGroup.OnCheckedChangeListener, DateTimePickerDialog.DateTimePickerClickIntegration, PlaybackAdapter.OnStoppageClickListener, GoogleMap.OnMarkerClickListener, DialogPlaybackStoppage.OnStoppageCheckIntegration, DialogPlaybackSpeed.OnSpeedClickIntegration, OnChartValueSelectedListener, CompoundButton.OnCheckedChangeListener, PlaybackTripAdapter.OnTripClickListener, View.OnClickListener {
    private lateinit var imageHelper: ImageHelper
    private var dateTimePickerDialog: DateTimePickerDialog? = null
    private var isDisplayTimeline: Boolean = false
    private lateinit var calFrom: Calendar
    private lateinit var calTo: Calendar
    private var menuItem: MenuItem? = null
    private lateinit var bsTripList: BottomSheetBehavior<*>
    private var markerVehicle: Any? = null
    private var menuItemVideo: MenuItem? = null
    private var liveTrackingModel: TooltipItem? = null
    private var alMarkerDetail: ArrayList<PlayBackMarkerDetail<Any>>? = null
    private var checkedRadioButtonId = R.id.rbToday

    override fun onBaseMapReady() {
        liveTrackingModel?.run {
            val latLng: LatLng = liveTrackingModel!!.position
            val vehicleType: String? = liveTrackingModel!!.VEHICLETYPE
            val drawable = imageHelper.getMapVehicleImage(vehicleType, liveTrackingModel!!.VEHICLESTATUS)
            val angle: String = liveTrackingModel!!.ANGLE
            // The marker is centred on the position and rotated by ANGLE. A non-numeric ANGLE
            // throws here.
            markerVehicle = addMarker(latLng, drawable, .5f, .5f, angle.toFloat())
            val moveLatLng: LatLng = liveTrackingModel!!.position
            moveCameraWithZoom(moveLatLng)
        }

        setOnMarkerClickIntegration { _, markerDetail ->
            performMarkerClick(markerDetail)
        }

        setOnBaseMapClick { hideAllBottomSheet() }

        // Posted so the panel heights are read after layout. Before layout they would be zero and
        // the map padding would not clear the panels.
        findViewById<FloatingActionButton>(R.id.fabSetting).post {
            val panelPlayToolTip = findViewById<LinearLayout>(R.id.panelPlayToolTip)
            val panelPlaybackDate = findViewById<View>(R.id.panelPlaybackDate)
            val playbackController = findViewById<RelativeLayout>(R.id.playbackController)
            if (panelPlayToolTip.visibility == View.VISIBLE)
               setPadding(0, panelPlaybackDate.height + panelPlayToolTip.height + 50, 0, playbackController.height - 50)
            else
                setPadding(0, panelPlaybackDate.height + 10, 0, playbackController.height)
        }

        val geofenceData = helper.getString("geofenceData")
        // Throws if no geofence data was stored.
        createGeoFence(geofenceData!!)
        showHideGeoFence(helper.getBoolean("isGeofence"))
    }

    override fun onBackPressed() {
        // The first back press only collapses an expanded trip list. If there are no markers, the
        // date selection is shown again.
        if (bsTripList.state == BottomSheetBehavior.STATE_EXPANDED) {
            bsTripList.state = BottomSheetBehavior.STATE_COLLAPSED
            // alMarkerDetail must be set by this point, or this line throws.
            if (alMarkerDetail!!.size == 0) {
                displayDateSelection(true)
            }
        } else {
            super.onBackPressed()
        }
    }

    private fun createGeoFence(geofenceData: String) {
        try {
            val jArr = JSONArray(geofenceData)
            for (index in 0 until jArr.length()) {
                val jsonObject = jArr.getJSONObject(index)
                val type = jsonObject.getInt("GEOTYPE")
                val radin = jsonObject.getDouble("REGION")
                val mloc = jsonObject.getString("GEOPOINT")
                val cName: String = jsonObject.getString("GEONAME")
                // GEOPOINT holds a JSON array encoded as a string, so it is parsed a second time.
                val jsonArray = JSONArray(mloc)
                val arrPoint = ArrayList<LatLng>()
                for (j in 0 until jsonArray.length()) {
                    val jobj = jsonArray.getJSONObject(j)
                    val lat = jobj.getDouble("LAT")
                    val lng = jobj.getDouble("LON")
                    arrPoint.add(LatLng(lat, lng))
                }
                drawGeoFence(arrPoint, radin, type, cName)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_playback, menu)
        menuItem = menu.findItem(R.id.menu_timeline)
        menuItemVideo = menu.findItem(R.id.menu_video)
        menuItem?.isVisible = isDisplayTimeline
        // Video is offered only when the timeline is shown. A null liveTrackingModel throws here.
        menuItemVideo?.isVisible = if(isDisplayTimeline) {
            liveTrackingModel?.isVideo!!
        } else {
            false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onCheckedChanged(checkedId: Int) {
        // Custom only opens the picker and leaves checkedRadioButtonId unchanged. The header is
        // still refreshed on both paths.
        if (checkedId != com.myschoolbusmanager.myschoolbusmanager.R.id.rbCustom) {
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
                R.id.rbThisWeek -> {
                    calTo.time = calendar.time
                    calFrom.time = DateUtility.getStartOfDay(calendar.time)
                    // Starting from today's start of day and moving to Monday gives "this week" as
                    // Monday 00:00 up to now.
                    calFrom.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                }
                // Moves back to the previous Monday, then spans seven days. For example, on
                // Wednesday the 10th this gives Monday the 1st at 00:00 through the end of Sunday
                // the 7th.
                R.id.rbLastWeek -> {
                    calFrom.time = DateUtility.getStartOfDay(calendar.time)
                    calFrom.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                    calFrom.add(Calendar.DATE, -7)
                    // calTo is copied from calFrom before the six days are added, so both ends
                    // fall in the same week.
                    calTo.timeInMillis = calFrom.time.time
                    calTo.add(Calendar.DATE, 6)
                    calTo.time = DateUtility.getEndOfDay(calTo.time)
                }
                R.id.rbLastHour -> {
                    // The end is taken before the calendar is moved back, so the range is exactly
                    // the last hour up to now.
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

}
