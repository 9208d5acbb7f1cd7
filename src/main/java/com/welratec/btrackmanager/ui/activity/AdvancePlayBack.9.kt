package com.welratec.btrackmanager.ui.activity

import android.annotation.SuppressLint
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonArray
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.utility.DateUtility
import com.welratec.btrackmanager.model.AlertDetailItem
import com.welratec.btrackmanager.model.PlayBackMarkerDetail
import com.welratec.btrackmanager.model.PlayPathItem
import com.welratec.btrackmanager.model.PlayStopItem
import com.welratec.btrackmanager.model.PlaybackFlag
import com.welratec.btrackmanager.model.PlaybackTripsItem
import com.welratec.btrackmanager.remote.ApiResult
import com.welratec.btrackmanager.ui.adapter.PlaybackAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackTripAdapter
import com.welratec.btrackmanager.ui.dialog.DateTimePickerDialog
import com.welratec.btrackmanager.widget.DialogPlaybackSpeed
import com.welratec.btrackmanager.widget.DialogPlaybackStoppage
import com.welratec.btrackmanager.widget.MyRadioGroup
import com.welratec.btrackmanager.widget.RecyclerSectionItemDecoration
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdvancePlayBack : BaseMapActivity(), MyRadioGroup.OnCheckedChangeListener,
        DateTimePickerDialog.DateTimePickerClickIntegration, PlaybackAdapter.OnStoppageClickListener, GoogleMap.OnMarkerClickListener,
        DialogPlaybackStoppage.OnStoppageCheckIntegration, DialogPlaybackSpeed.OnSpeedClickIntegration,
        OnChartValueSelectedListener, CompoundButton.OnCheckedChangeListener, PlaybackTripAdapter.OnTripClickListener, View.OnClickListener {

    private var iPlay = 0

    /**
     * This is the default speed level and maps to controller index 3.
     */
    private var iPlaySpeed = 4

    private var iOverSpeed: Int = 0
    private var bOverSpeedGreater: Boolean = false
    private var iStoppageGreaterThen: Int = 0



    private lateinit var alCircle: ArrayList<Any>

    private lateinit var bsTripList: BottomSheetBehavior<*>

    private var playbackTripsItem: PlaybackTripsItem? = null
    private var tripId: Int = 0
    private var fromDate: String? = null
    private var toDate: String? = null
    private var visitedCnt: Int = 0
    private var unauthorisedCnt: Int = 0
    private var missedCnt: Int = 0
    private var upcomingCnt: Int = 0

    private fun setStoppageVisibility(stopItem: PlayStopItem) {
        // The type is lowercased, so the match ignores case. Upcoming and missed stops hide the
        // time and stoppage panels.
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

    override fun onStoppageSelect(checkValue: Int) {
        iStoppageGreaterThen = checkValue
        setStoppageText()
        updateStoppageMarker()
    }

    override fun onSpeedSelected(isSpeedEnable: Boolean, isSpeedGreater: Boolean, checkValue: Int) {
        if (isSpeedEnable) {
            iOverSpeed = checkValue
            bOverSpeedGreater = isSpeedGreater
        } else {
            // An iOverSpeed of 0 with bOverSpeedGreater false is the "filter off" state, also used
            // on cancel.
            iOverSpeed = 0
            bOverSpeedGreater = false
        }
        updateOverSpeedText()
        // Old polylines are removed before redrawing, so the new threshold never layers over the
        // previous one.
        removeOldPolyLine()
        placePolylinesOnMap(findViewById<SwitchCompat>(R.id.switchRoute).isChecked)
    }

    /**
     * Values are only reset when the dialog is closed with the speed filter disabled. In that case
     * the stored speed values are also removed.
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

    override fun onValueSelected(e: Entry, h: Highlight) {
        Log.e("SPEED_CONTORLLER", "" + e.data.toString())

        iPlaySpeed = e.data.toString().toInt()
        // The chart entry carries the 1-based speed level, so the controller gets a 0-based index:
        // data "4" selects index 3. Data that is not an integer throws NumberFormatException here.
        updateSpeedController(iPlaySpeed - 1)
        // A running playback is stopped and restarted so the new speed takes effect at once.
        if (findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked) {
            stopPlayBack()
            startPlayBack()
        }
    }

    override fun onNothingSelected() {
        Log.e("SPEED_CONTORLLER", "No")
        updateSpeedController(iPlaySpeed - 1)
    }


    private var arrStoppage: JsonArray? = null

    private var isFirstTime: Boolean = true
    private lateinit var calTo: Calendar





    private var alMarkerDetail: ArrayList<PlayBackMarkerDetail<Any>>? = null


    private var latLngLastPoly: LatLng? = null



    private fun getPlayBackData() {
        if (isInternetAvailable()) {
            if (findViewById<View>(R.id.panelTripDate).visibility != View.GONE) {
                findViewById<View>(R.id.panelTripDate).visibility = View.GONE
            }

            isFirstTime = false

            displayDateSelection(false)
            setHeaderTextView()
            calTo.set(Calendar.SECOND, 0)
            clearMapData()
            showProgressDialog(true)
            // Playback position and the last drawn point are reset so a new load starts from the
            // first path point.
            iPlay = 0
            latLngLastPoly = null

            remote.getPlaybackData("getPlaybackForSchool", helper.userId, tripId).enqueue(object : Callback<ApiResult> {
                override fun onResponse(call: Call<ApiResult>, response: Response<ApiResult>) {
                    try {
                        // The dialog is hidden first so it is dismissed even when parsing below
                        // throws.
                        showProgressDialog(false)
                        val result = response.body()
                        if (result != null) {
                            if (result.result == "SUCCESS") {
                                // Data from an earlier load is dropped before this response is
                                // added, so points are never doubled.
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

                                    // A path needs at least two points. With one or none, no
                                    // stoppages, alerts or flags are parsed and only the
                                    // not-available toast is shown.
                                    if (arrPath.size() > 1) {
                                        for (i in 0 until arrPath.size()) {
                                            val playPathItem = gson.fromJson(arrPath[i].toString(), PlayPathItem::class.java)
                                            alPath.add(playPathItem)
                                        }
                                        // If STOPPAGE or VECHICLEINFO is absent, Gson returns null
                                        // and the call throws, which ends in the generic "error"
                                        // toast below.
                                        if (arrStoppage!!.size() > 0) {
                                            for (i in 0 until arrStoppage!!.size()) {
                                                val playStopItem = gson.fromJson(arrStoppage!![i].toString(), PlayStopItem::class.java)
                                                // Each marker detail is keyed by its time and tagged
                                                // by type. If alMarkerDetail is null, these
                                                // additions are skipped without error.
                                                alMarkerDetail?.add(PlayBackMarkerDetail(playStopItem.reachedTime, "typeStop", playStopItem))
                                                countPoints(playStopItem) //Count Points type wise
                                            }
                                        }

                                        if (alertsArray.size() > 0) {
                                            for (i in 0 until alertsArray.size()) {
                                                val alertDetailItem = gson.fromJson(alertsArray[i].toString(), AlertDetailItem::class.java)
                                                // Alert numbers are 1-based in response order, so
                                                // the first alert is "1".
                                                alertDetailItem.alertNo = (i + 1).toString()
                                                alMarkerDetail?.add(PlayBackMarkerDetail(alertDetailItem.millisecond, "typeAlert", alertDetailItem))
                                            }
                                        }

                                        // Idle summary data is only fetched while the idle switch
                                        // is on.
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

                                        // The adapter gets one list in insertion order: stops,
                                        // then alerts, then start and end flags.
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
            // Without internet, no request is made and the settings dialog opens instead.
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
        // Stoppage markers are refreshed after any of the four toggles changes.
        updateStoppageMarker()
    }

    private fun getSectionCallback(tripItems: MutableList<out PlaybackTripsItem>): RecyclerSectionItemDecoration.SectionCallback {
        return object : RecyclerSectionItemDecoration.SectionCallback {
            override fun isSection(parent: RecyclerView, position: Int): Boolean {
                return tripItems[position].isHeader
            }

            override fun getSectionHeader(parent: RecyclerView, position: Int): CharSequence? {
                // Only header rows return a title. Positions must lie within tripItems.
                return if (tripItems[position].isHeader) tripItems[position].title else null
            }
        }
    }

    override fun onTripClick(playbackTripsItem: PlaybackTripsItem) {
        if (alCircle.size > 0) {
            for (c in alCircle)
                removeCircle(c)
        }
        findViewById<View>(R.id.panelPlaybackDate).visibility = View.VISIBLE
        // The chained assignment sets all four counters to zero so countPoints starts fresh for
        // the new trip.
        unauthorisedCnt = 0
        visitedCnt = unauthorisedCnt
        missedCnt = visitedCnt
        upcomingCnt = missedCnt
        this.playbackTripsItem = playbackTripsItem
        bsTripList.state = BottomSheetBehavior.STATE_COLLAPSED
        fromDate = DateUtility.getFormatDate("dd-MM-yyyy HH:mm:ss", playbackTripsItem.startTime)
        toDate = DateUtility.getFormatDate("dd-MM-yyyy HH:mm:ss", playbackTripsItem.endTime)
        // tripId must be set before getPlayBackData, because the request sends it.
        tripId = playbackTripsItem.actualTripId
        getPlayBackData()
    }

}
