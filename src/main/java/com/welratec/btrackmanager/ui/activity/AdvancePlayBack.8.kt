package com.welratec.btrackmanager.ui.activity

import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.tooltip.Tooltip
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.utility.DateUtility
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.AlertDetailItem
import com.welratec.btrackmanager.model.PlayBackMarkerDetail
import com.welratec.btrackmanager.model.PlayIdleItem
import com.welratec.btrackmanager.model.PlayStopItem
import com.welratec.btrackmanager.model.PlaybackFlag
import com.welratec.btrackmanager.ui.adapter.PlaybackAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackStudentAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackTripAdapter
import com.welratec.btrackmanager.ui.dialog.DateTimePickerDialog
import com.welratec.btrackmanager.widget.DialogPlaybackSpeed
import com.welratec.btrackmanager.widget.DialogPlaybackStoppage
import com.welratec.btrackmanager.widget.MyRadioGroup
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity
import java.util.ArrayList
import kotlin.math.pow

/**
 * Playback screen that shows stop, flag, idle and alert details in bottom sheets over the map.
 */
class AdvancePlayBack : BaseMapActivity(), MyRadioGroup.OnCheckedChangeListener,
    DateTimePickerDialog.DateTimePickerClickIntegration, PlaybackAdapter.OnStoppageClickListener,
    GoogleMap.OnMarkerClickListener, DialogPlaybackStoppage.OnStoppageCheckIntegration,
    DialogPlaybackSpeed.OnSpeedClickIntegration, OnChartValueSelectedListener,
    CompoundButton.OnCheckedChangeListener, PlaybackTripAdapter.OnTripClickListener,
    View.OnClickListener {

    private lateinit var bsStopTooltip: BottomSheetBehavior<*>
    private lateinit var bsAlertTooltip: BottomSheetBehavior<*>
    private lateinit var adapter: PlaybackAdapter
    private var playbackStudentAdapter: PlaybackStudentAdapter? = null
    private lateinit var imageHelper: ImageHelper
    private lateinit var bsIdleTooltip: BottomSheetBehavior<*>
    private var iZIndex = 150
    private var tooltip: Tooltip? = null
    private lateinit var bsSetting: BottomSheetBehavior<*>
    private var mStudentsList: ArrayList<PlayStopItem.Students>? = null

    /**
     * Collapses all four bottom sheets and hides any history tooltip.
     */
    private fun hideAllBottomSheet() {
        adapter.hideHistoryInfoTooltip()
        // The history icon is only clicked while the tooltip is showing.
        if (tooltip != null && tooltip!!.isShowing) {
            findViewById<ImageView>(R.id.ivHistoryInfo).performClick()
        }
        // The controller is restored before the sheets collapse, undoing what the stop and flag
        // branches hide.
        findViewById<RelativeLayout>(R.id.playbackController).visibility = View.VISIBLE
        bsStopTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
        bsAlertTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
        bsSetting.state = BottomSheetBehavior.STATE_COLLAPSED
        bsIdleTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Fills and expands the sheet for the marker's type, then animates the camera to that marker.
     * A null item does nothing.
     */
    private fun performMarkerClick(itemMain: PlayBackMarkerDetail<Any>?) {
        var position: LatLng? = null
        if (itemMain != null) {
            // A data object that does not match its type string throws on the cast. The exception
            // is logged here, and any views already filled keep their new text.
            try {
                // Unrecognised type strings match no branch, so no sheet changes state.
                when (itemMain.type) {
                    "typeStop" -> {
                        // Every branch closes settings and collapses the other marker sheets
                        // first, so only one marker sheet is expanded at a time.
                        displaySetting(false)
                        bsAlertTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                        bsIdleTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                        val stopItem = itemMain.data as PlayStopItem
                        findViewById<View>(R.id.viewStoppageBg).setBackgroundColor(
                            imageHelper.getStoppageStatusColor(stopItem.type)
                        )
                        findViewById<TextView>(R.id.tvStoppageName).text =
                            MainUtility.getStoppageStatusText(this, stopItem.type) + " - " + stopItem.pointName

                        // In 12-hour mode the pattern ends in "hh:mm:ss a", so for example 14:05
                        // shows as 02:05:00 PM.
                        val dateFormat =
                            if (MainUtility.is24Hour(this)) DateUtility.mainFormat else "dd-MM-yyyy hh:mm:ss a"
                        findViewById<TextView>(R.id.tvArrTime).text =
                            DateUtility.getFormatDate(dateFormat, stopItem.reachedTime)
                        findViewById<TextView>(R.id.tvDepTime).text =
                            DateUtility.getFormatDate(dateFormat, stopItem.departureTime)
                        findViewById<TextView>(R.id.tvStoppageTime).text = stopItem.stoppageDuration
                        findViewById<TextView>(R.id.tvLocation).text = stopItem.location
                        mStudentsList = stopItem.students
                        // A null or empty student list hides the panel. The adapter only receives
                        // data when it exists.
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
                        // Stop and flag hide the playback controller while their sheet is open,
                        // and hideAllBottomSheet makes it visible again. Idle and alert leave it
                        // as it is.
                        findViewById<RelativeLayout>(R.id.playbackController).visibility = View.GONE
                        position = stopItem.latlng
                    }
                    "typeFlag" -> {
                        displaySetting(false)
                        bsAlertTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                        bsIdleTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                        val playbackFlag = itemMain.data as PlaybackFlag
                        // Flags reuse the stoppage sheet. The time panel is shown and the stoppage
                        // and student panels are hidden, because a flag carries no students. The
                        // header gets a fixed colour instead of a status colour.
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
                        // A zero timestamp skips the date step, leaving tvAlertDateTime with
                        // whatever text it held before.
                        if (alertItem.millisecond != 0L) {
                            // This branch uses a literal 24-hour pattern rather than
                            // DateUtility.mainFormat.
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
            // position stays null for an unknown type or when the cast fails, so the camera only
            // moves after a branch got that far. Idle assigns position right after its cast, so a
            // later failure there still moves the camera. Stop assigns it last, so any failure
            // there leaves it null.
            if (position != null) {
                // Nudge the camera target north by a tiny latitude offset
                val offset = 90.0
                val latitude = position.latitude + offset / 2.0.pow(160.0)
                animateCameraWithZoom(LatLng(latitude, position.longitude))
                // iZIndex starts at 150 and rises by one for each marker click that produced a
                // position.
                iZIndex++
            }
        }
    }

}
