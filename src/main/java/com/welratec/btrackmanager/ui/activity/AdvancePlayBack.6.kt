package com.welratec.btrackmanager.ui.activity

import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.GoogleMap
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.utility.DateUtility
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.PlayBackMarkerDetail
import com.welratec.btrackmanager.model.PlayIdleItem
import com.welratec.btrackmanager.model.PlayStopItem
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.ui.adapter.PlaybackAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackTripAdapter
import com.welratec.btrackmanager.ui.dialog.DateTimePickerDialog
import com.welratec.btrackmanager.widget.DialogPlaybackSpeed
import com.welratec.btrackmanager.widget.DialogPlaybackStoppage
import com.welratec.btrackmanager.widget.MyRadioGroup
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class AdvancePlayBack : BaseMapActivity(), MyRadioGroup.OnCheckedChangeListener, DateTimePickerDialog.DateTimePickerClickIntegration, PlaybackAdapter.OnStoppageClickListener,
        GoogleMap.OnMarkerClickListener, DialogPlaybackStoppage.OnStoppageCheckIntegration, DialogPlaybackSpeed.OnSpeedClickIntegration, OnChartValueSelectedListener,
        CompoundButton.OnCheckedChangeListener, PlaybackTripAdapter.OnTripClickListener, View.OnClickListener {

    private lateinit var adapter: PlaybackAdapter
    private lateinit var alAlertMarker: ArrayList<Any>
    private lateinit var alCircle: ArrayList<Any>
    private lateinit var alIdleMarker: ArrayList<Any>
    private lateinit var alMarker: ArrayList<Any>
    private lateinit var alPolyLine: ArrayList<Any>
    private var iStoppageGreaterThen: Int = 0
    private var iVehicleId: Int = 0
    private lateinit var imageHelper: ImageHelper
    private var alMarkerDetail: java.util.ArrayList<PlayBackMarkerDetail<Any>> = arrayListOf()
    private lateinit var calFrom: Calendar
    private lateinit var calTo: Calendar
    private var bIdleDataCome: Boolean = false

    /**
     * Loads idle periods for iVehicleId between calFrom and calTo. Without internet it opens the
     * settings dialog and makes no request.
     */
    fun getIdleSummaryData() {
        if (isInternetAvailable()) {
            showProgressDialog(true)
            // Both ends of the range are sent as text in "dd-MM-yyyy HH:mm:ss" form, for example
            // "05-03-2021 14:07:00".
            getRemote().getIdleDetailSummary(
                    "getIdleDetailSummary", getHelper().userId,
                    iVehicleId, DateUtility.getFormatDate("dd-MM-yyyy HH:mm:ss", calFrom.time),
                    DateUtility.getFormatDate("dd-MM-yyyy HH:mm:ss", calTo.time)
            )
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<ApiResponse<ArrayList<PlayIdleItem>>> {
                        override fun onSubscribe(d: Disposable) {}
                        // The progress dialog is hidden on any response. A result other than
                        // "SUCCESS" does nothing further and shows no toast.
                        override fun onNext(arrayListApiResponse: ApiResponse<ArrayList<PlayIdleItem>>) {
                            showProgressDialog(false)
                            if (arrayListApiResponse.result != null) {
                                if (arrayListApiResponse.result == "SUCCESS") {
                                    // Set only on a "SUCCESS" result, and before the data is
                                    // checked, so it stays true even when the data is null.
                                    bIdleDataCome = true
                                    showProgressDialog(false)
                                    val arrayList = arrayListApiResponse.data
                                    if (arrayList != null) {
                                        if (arrayList.size > 0) {
                                            // Idle items are numbered starting from 1
                                            for (i in 0 until arrayList.size) {
                                                (arrayList[i]).idleNo = (i + 1).toString()
                                            }
                                        }
                                        adapter.addIdleData(alMarkerDetail)
                                        // The list is filtered again using the current alert and
                                        // idle switch states and the stoppage minimum.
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
     * Exceptions are printed and swallowed, so a null flagItem means no marker, no circle and no
     * list entry.
     */
    private fun placeFlagMarker(markerDetail: PlayBackMarkerDetail<Any>) {
        try {
            val item = markerDetail.flagItem
            val start = item!!.position
            val bitmap = imageHelper.getStoppageMarker(item.type, "")
            // An anchor of 0.5, 0.5 centres the icon on the position.
            val marker = addMarkerPlayback(markerDetail, start, bitmap, 0.5f, 0.5f, 0f)
            item.marker = marker
            alCircle.add(drawCircle(item.position, 100.0))
            alMarker.add(marker)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun placeStoppageMarker(markerDetail: PlayBackMarkerDetail<Any>) {
        val item = markerDetail.stopItem
        // The stoppage duration is compared in minutes, and equal counts as passing. For example,
        // "01:30" is 90 minutes and passes a minimum of 90. A minimum of 0 lets every stoppage
        // through. No exception is caught here, so a null stopItem throws.
        if (MainUtility.convertHHmmToMinute(item!!.stoppageDuration) >= iStoppageGreaterThen) {
            if (showStoppage(item.type)) {
                val start = item.latlng
                val bitmap = imageHelper.getStoppageStatusIcon(this, item.type, "")
                // An anchor of 0, 1 puts the icon's bottom-left corner on the point.
                val marker = addMarkerPlayback(markerDetail, start, bitmap, 0f, 1f, 0f)
                item.marker = marker
                alMarker.add(marker)
                // Unwanted stoppages get a marker but no radius circle.
                if (!item.type.equals("unwanted", ignoreCase = true)) {
                    alCircle.add(drawCircle(item.latlng, 100.0))
                }
            }
        }
    }

    /**
     * Matching is case-insensitive. A known type is shown only while its checkbox is ticked.
     */
    fun showStoppage(type: String): Boolean {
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

    private var upcomingCnt: Int = 0
    private var visitedCnt: Int = 0
    private var unauthorisedCnt: Int = 0
    private var missedCnt: Int = 0

    /**
     * The counters are only ever incremented here, so repeated calls for the same item count it
     * again. "unwanted" is counted in unauthorisedCnt.
     */
    private fun countPoints(item: PlayStopItem) {
        when (item.type.toLowerCase()) {
            "missed" -> missedCnt++
            "unwanted" -> unauthorisedCnt++
            "visited" -> visitedCnt++
            "upcoming" -> upcomingCnt++
        }
        // All four labels are rewritten on every call, even for a type that changed no counter.
        // The format is "Label [n]".
        findViewById<TextView>(R.id.tvTotalVisited).text = getString(R.string.visited) + " [" + visitedCnt.toString() + "]"
        findViewById<TextView>(R.id.tvTotalMissed).text = getString(R.string.missed) + " [" + missedCnt.toString() + "]"
        findViewById<TextView>(R.id.tvTotalUpcoming).text = getString(R.string.upcoming) + " [" + upcomingCnt.toString() + "]"
        findViewById<TextView>(R.id.tvTotalUnwanted).text = getString(R.string.unwanted) + " [" + unauthorisedCnt.toString() + "]"
    }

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
     * The idle marker icon is built from idleNo, which getIdleSummaryData numbers from 1.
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
     * Removes each marker from the map before clearing its list, so that no list still holds
     * markers that are gone from the map.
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
     * Existing route lines are only shown or hidden, not redrawn. Lines are drawn only when none
     * exist yet, with their visibility taken from isChecked.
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
            // Failures while drawing or toggling are reported as a toast that carries the
            // exception message.
            makeToast("error route" + e.message)
        }
    }
}
