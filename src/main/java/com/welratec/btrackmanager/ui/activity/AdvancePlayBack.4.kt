package com.welratec.btrackmanager.ui.activity

import android.content.Intent
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.GoogleMap
import com.tooltip.Tooltip
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.ImageHelper
import com.welratec.btrackmanager.extra.utility.DateUtility
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.PlayBackMarkerDetail
import com.welratec.btrackmanager.model.PlaybackTripsItem
import com.welratec.btrackmanager.model.TooltipItem
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.ui.activity.livecamera.mdvr.PlaybackVideoChannelListActivity
import com.welratec.btrackmanager.ui.adapter.PlaybackAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackTripAdapter
import com.welratec.btrackmanager.ui.dialog.DateTimePickerDialog
import com.welratec.btrackmanager.widget.DialogPlaybackSpeed
import com.welratec.btrackmanager.widget.DialogPlaybackStoppage
import com.welratec.btrackmanager.widget.MyRadioGroup
import com.welratec.btrackmanager.widget.RecyclerSectionItemDecoration
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar

/**
 * Map screen that loads a vehicle's trips for a chosen date range and plays them back, with date
 * and settings bottom sheets.
 */
class AdvancePlayBack : BaseMapActivity(),
        MyRadioGroup.OnCheckedChangeListener,
        DateTimePickerDialog.DateTimePickerClickIntegration,
        PlaybackAdapter.OnStoppageClickListener,
        GoogleMap.OnMarkerClickListener,
        DialogPlaybackStoppage.OnStoppageCheckIntegration,
        DialogPlaybackSpeed.OnSpeedClickIntegration,
        OnChartValueSelectedListener,
        CompoundButton.OnCheckedChangeListener,
        PlaybackTripAdapter.OnTripClickListener,
        View.OnClickListener {

    private lateinit var calFrom: Calendar
    private lateinit var calTo: Calendar
    private var bFromTripDetail = false
    private var iVehicleId: Int = 0
    private lateinit var imageHelper: ImageHelper
    private var sectionItemDecoration: RecyclerSectionItemDecoration? = null
    private var playbackTripAdapter: PlaybackTripAdapter? = null
    private var playbackTripsItem: PlaybackTripsItem? = null
    private var liveTrackingModel: TooltipItem? = null

    private var checkedRadioButtonId = R.id.rbToday

    private var adapter: PlaybackAdapter? = null
    private var alMarkerDetail: ArrayList<PlayBackMarkerDetail<Any>>? = null

    private lateinit var bsDateSelect: BottomSheetBehavior<*>
    private lateinit var bsSetting: BottomSheetBehavior<*>
    private var dateTimePickerDialog: DateTimePickerDialog? = null
    private var tooltip: Tooltip? = null

    /**
     * Writes the selected range to the header and, when a trip is selected, fills the trip summary
     * views from it.
     */
    private fun setHeaderTextView() {
        val hmFormatPickerDateTime = DateUtility.getDateTimeFormat(MainUtility.is24Hour(this@AdvancePlayBack))
        val hmFormatTime = DateUtility.getTimeFormat(MainUtility.is24Hour(this@AdvancePlayBack))
        val tvDate = findViewById<TextView>(R.id.tvDate)
        tvDate.text = StringBuilder().append(DateUtility.getFormatDate(hmFormatPickerDateTime, calFrom.time)).append(" - ").append(DateUtility.getFormatDate(hmFormatPickerDateTime, calTo.time)).toString()
        if (playbackTripsItem != null) {
            findViewById<TextView>(R.id.tvPlaybackDate).text = StringBuilder().append(DateUtility.getFormatDate(hmFormatPickerDateTime, playbackTripsItem?.startTime)).append(" - ").append(DateUtility.getFormatDate(hmFormatPickerDateTime, playbackTripsItem?.endTime)).toString()
            subTitle = StringBuilder().append(playbackTripsItem?.tripName).append(" - ").append(playbackTripsItem?.tripType).toString()
            findViewById<ImageView>(R.id.imgArrow).setImageResource(imageHelper.getTripTypeImage(playbackTripsItem?.tripType))
            // The badge shows only the first character of the trip type.
            findViewById<TextView>(R.id.tvTripType).text = playbackTripsItem?.tripType?.get(0).toString()
            findViewById<TextView>(R.id.tvTripName).text = playbackTripsItem?.tripName
            findViewById<TextView>(R.id.tvTripStartTime).text = DateUtility.getFormatDate(hmFormatTime, playbackTripsItem?.startTime)
            findViewById<TextView>(R.id.tvTripEndTime).text = StringBuilder().append(" - ").append(DateUtility.getFormatDate(hmFormatTime, playbackTripsItem?.endTime)).toString()
            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(imageHelper.getTripStatusColor(playbackTripsItem?.tripStatus))
            findViewById<TextView>(R.id.tvStatus).text = MainUtility.getTripTypeText(this@AdvancePlayBack, playbackTripsItem?.tripStatus)
        }
    }

    override fun onApplyClick(calFrom: Calendar, calTo: Calendar) {
        when {
            // An invalid range returns early, leaving the dialog open and the current range
            // untouched.
            !isValidDate(calFrom, calTo) -> return
            else -> {
                // Copying the times keeps this activity's own Calendar instances, so the dialog's
                // calendars are not shared with it.
                this.calFrom.time = calFrom.time
                this.calTo.time = calTo.time
                setHeaderTextView()
                dateTimePickerDialog?.dismiss()
                // Remembered so a later cancel knows a custom range is already in effect.
                checkedRadioButtonId = com.myschoolbusmanager.myschoolbusmanager.R.id.rbCustom
                // Trips are fetched only after the header shows the new range.
                getTripList()
            }
        }
    }

    override fun onCancelClick() {
        if (dateTimePickerDialog != null) {
            dateTimePickerDialog?.dismiss()
            // Only a preset range needs restoring; a custom range applied earlier stays selected.
            if (checkedRadioButtonId != com.myschoolbusmanager.myschoolbusmanager.R.id.rbCustom) {
                // Restore the previous selection without re-triggering the listener
                findViewById<MyRadioGroup>(R.id.rgDateSelect)
                        .setOnCheckedChangeListener(null)
                // Clear the custom choice first so only the restored preset ends up checked.
                findViewById<RadioButton>(R.id.rbCustom).isChecked = false
                findViewById<RadioButton>(checkedRadioButtonId).isChecked = true
                findViewById<MyRadioGroup>(R.id.rgDateSelect)
                        .setOnCheckedChangeListener(this)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_timeline) {
            when (findViewById<RelativeLayout>(R.id.panelStoppageAlert).visibility) {
                View.VISIBLE -> findViewById<RelativeLayout>(R.id.panelStoppageAlert).visibility = View.GONE
                else -> {
                    // The panel opens only when there are markers; an open tooltip is closed
                    // through the info icon's own click handler first.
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
            // Toggling the timeline panel either way always stops playback and resets the play
            // toggle.
            findViewById<AppCompatCheckBox>(R.id.tgPlay).isChecked = false
            stopPlayBack()
        } else if (item.itemId == R.id.menu_video) {
            if (isInternetAvailable()) {
                // The range goes out as epoch milliseconds.
                startActivity(Intent(this@AdvancePlayBack, PlaybackVideoChannelListActivity::class.java)
                        .putExtra("vehicleId", liveTrackingModel?.VEHICLE_ID as Serializable?)
                        .putExtra("imeiNo", liveTrackingModel?.IMEINO)
                        .putExtra("videoData", liveTrackingModel?.videoData!! as Serializable)
                        .putExtra("fromDate", calFrom.time.time)
                        .putExtra("toDate", calTo.time.time))

            } else {
                // Without a connection the settings dialog opens and no screen is started.
                openSettingDialog()
            }
        }
        // Falls through to the base class so other menu items are still handled there.
        return super.onOptionsItemSelected(item)
    }

    private fun displayDateSelection(isDisplay: Boolean) {
        // Every sheet is hidden first, so at most the date sheet is left showing.
        hideAllBottomSheet()
        if (isDisplay) {
            // When opened from a trip detail the date sheet never expands.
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
     * The state is written only when it differs from the target state.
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

    private fun getTripList() {
        if (isInternetAvailable()) {
            showProgressDialog(true)
            // Both bounds are sent in DateUtility.mainFormat; each call subscribes on a new thread
            // and delivers results on the main thread.
            getRemote().getPlaybackTrips("getTripInformation", DateUtility.getFormatDate(DateUtility.mainFormat, calFrom.time), DateUtility.getFormatDate(DateUtility.mainFormat, calTo.time), iVehicleId).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ApiResponse<ArrayList<PlaybackTripsItem>>> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(arrayListApiResponse: ApiResponse<ArrayList<PlaybackTripsItem>>) {
                            // The progress dialog is dismissed before any checks, so failed
                            // responses clear it too.
                            showProgressDialog(false)
                            // A response without a result, success flag or data changes nothing
                            // and leaves the trip sheet as it was.
                            if (arrayListApiResponse.result != null && arrayListApiResponse.isSuccess && arrayListApiResponse.data != null) {
                                playbackTripAdapter?.addData(arrayListApiResponse.data!!)
                                sectionItemDecoration?.addsectioncallback(getSectionCallback(arrayListApiResponse.data!!))
                                bsTripList?.state = BottomSheetBehavior.STATE_EXPANDED
                                // The date sheet collapses once trips arrive, leaving the trip
                                // list in view.
                                displayDateSelection(false)
                                // An empty list shows the no-data text; the adapter is attached to
                                // the list only when there are rows.
                                if (arrayListApiResponse.data!!.size == 0) {
                                    findViewById<TextView>(R.id.tvNoDataTrip).visibility = View.VISIBLE
                                } else {
                                    findViewById<RecyclerView>(R.id.rvTrips).adapter = playbackTripAdapter
                                    findViewById<TextView>(R.id.tvNoDataTrip).visibility = View.GONE
                                }
                            }
                        }

                        // On error the trip sheet still expands, showing the no-data message
                        // instead of a list.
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
}
