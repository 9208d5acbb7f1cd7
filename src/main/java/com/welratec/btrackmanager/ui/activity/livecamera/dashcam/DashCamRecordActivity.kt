/*
 * Lists the dash-cam videos recorded today for one device and lets the user ask the server for a
 * new live recording. onCreate reads the VideoData, vehicle id and IMEI from the intent extras,
 * then requests today's file list. The response, or its failure, builds the recycler view, and
 * tapping a row opens the landscape player with that row's URL. The record menu opens a dialog
 * with a seconds ruler and front/back toggles that share isFrontCamera. Pressing record sends the
 * chosen channel and duration, then starts a one-minute lock held in oneMinTimer that refuses
 * further record requests until it is disposed.
 */
package com.welratec.btrackmanager.ui.activity.livecamera.dashcam

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.constraint.motion.MotionLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button

import com.google.gson.JsonObject
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.utility.DateUtility
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.DashCamSnapshotItem
import com.welratec.btrackmanager.model.VideoData
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.ui.adapter.DashCamVideoAdapter
import com.welratec.btrackmanager.widget.BaseActivity
import com.welratec.btrackmanager.widget.rulerview.RulerValuePicker
import com.welratec.btrackmanager.widget.rulerview.RulerValuePickerListener

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_dash_cam_record.*

class DashCamRecordActivity : BaseActivity(), DashCamVideoAdapter.OnVideoClickListener {
    private var vehicleId = 0
    // Both requests call toLong on this value, so it must hold a numeric string or they throw
    // before any request is sent.
    private var imeiNo = ""
    // Replaced as a whole by a successful response. It is never filled on failure, so the no-data
    // view is shown then.
    private var alPlaybackVideoList = ArrayList<DashCamSnapshotItem>()
    // Assigned only when the intent carries extras. captureLiveCamera reads receiverUrl and
    // cameraTypeName from it.
    private lateinit var videoData: VideoData
    private lateinit var dashCamVideoAdapter: DashCamVideoAdapter
    // Chooses the channel sent with a recording: true maps to FRONT ("01") and false to BACK
    // ("02"). It is a field, so the last choice carries over to the next dialog.
    private var isFrontCamera = true
    // A non-null, not-yet-disposed value means a recording was requested within the last minute
    // and another must be refused.
    private var oneMinTimer: Disposable? = null

    companion object {
        private const val FRONT = "01"
        private const val BACK = "02"
        /**
         * Sent as the list type so getCameraFileList returns video entries.
         */
        private const val LIST_TYPE = "video"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dash_cam_record)
        bindToolBar()
        displayHomeButton()
        MainUtility.setStatusBarColor(this, R.color.colorLiveStreamBg)
        toolbar.setNavigationIcon(R.drawable.ic_back_blue)
        toolbar.title = getString(R.string.recording)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        intent?.let {
            if (intent?.extras != null) {
                videoData = intent.getSerializableExtra("videoData") as VideoData
                vehicleId = intent.getIntExtra("vehicleId", 0)
                imeiNo = intent.getStringExtra("imeiNo")
            }
        }
        getRecordedVideo()
    }

    // Asks for the files of the current device day, formatted as yyyy-MM-dd, for this user and
    // IMEI. Results arrive on the main thread so the views can be touched directly.
    private fun getRecordedVideo() {
        if (isInternetAvailable()) {
            remote.getCameraFileList(
                "getCameraFileList",
                helper.userId,
                DateUtility.getFormatDate("yyyy-MM-dd", Calendar.getInstance().timeInMillis),
                imeiNo.toLong(), LIST_TYPE
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiResponse<DashCamSnapshotItem>> {
                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(response: ApiResponse<DashCamSnapshotItem>) {
                        showProgressDialog(false)
                        // A failed or empty response keeps the current list, so the view built
                        // below still reflects the last known data.
                        if (response.isSuccess && response.data != null) {
                            alPlaybackVideoList = response.data.snapShotList
                        }
                        initRecyclerView()
                    }

                    // Still builds the list after the toast, so the screen falls back to the
                    // no-data view instead of staying blank.
                    override fun onError(e: Throwable) {
                        showProgressDialog(false)
                        makeToast(getString(R.string.oops_something_wrong_server))
                        initRecyclerView()
                    }
                })
        } else {
            openSettingDialog()
        }
    }

    // Creates a fresh adapter on every call, so repeated responses never stack rows. The list is
    // shown by default and swapped for the no-data view only when the list has zero items.
    private fun initRecyclerView() {
        rvDashCamVideoList.layoutManager = LinearLayoutManager(this)
        dashCamVideoAdapter = DashCamVideoAdapter(this, this, helper)
        rvDashCamVideoList.adapter = dashCamVideoAdapter
        dashCamVideoAdapter.addData(alPlaybackVideoList)
        no_data_view_white.visibility = View.GONE
        rvDashCamVideoList.visibility = View.VISIBLE
        if (alPlaybackVideoList.size == 0) {
            no_data_view_white.visibility = View.VISIBLE
            rvDashCamVideoList.visibility = View.GONE
        }
    }

    // isFromLive false tells the landscape activity that channelUrl is a recorded snapshot URL
    // rather than a live stream.
    override fun onVideoClick(liveVideoItem: DashCamSnapshotItem) {
        startActivity(
            Intent(
                this@DashCamRecordActivity,
                DashCamLandscapeActivity::class.java
            )
                .putExtra("isFromLive", false)
                .putExtra("channelUrl", liveVideoItem.snapShotUrl)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dash_cam_record, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_record -> {
                // The dialog is inflated anew each time the menu item is chosen, so its listeners
                // capture only this dialog's views.
                val dialogView =
                    LayoutInflater.from(this).inflate(R.layout.lay_dialog_dash_cam_recording, null)
                val dialog = AlertDialog.Builder(this)
                    .setView(dialogView)
                    .show()
                val selectedText = dialogView.findViewById(R.id.tvSeconds) as AppCompatTextView
                val ruler = dialogView.findViewById(R.id.secondSelector) as RulerValuePicker
                // Shows the ruler's starting value before the user drags it.
                selectedText.text = ruler.currentValue.toString()
                // Not cancelable, so only the cancel button or a successful record press closes
                // it.
                dialog.setCancelable(false)
                ruler.setValuePickerListener(object : RulerValuePickerListener {
                    override fun onValueChange(value: Int) {
                        val valueChange =
                            dialogView.findViewById(R.id.tvSeconds) as AppCompatTextView
                        valueChange.text = value.toString()
                    }

                    // Keeps the label in step while the ruler is still sliding, not just when it
                    // settles.
                    override fun onIntermediateValueChange(selectedValue: Int) {
                        val valueWhileSlide =
                            dialogView.findViewById(R.id.tvSeconds) as AppCompatTextView
                        valueWhileSlide.text = selectedValue.toString()
                    }
                })
                dialogView.findViewById<Button>(R.id.btnRecord).setOnClickListener {
                    if (isInternetAvailable()) {
                        // While the lock is active the dialog stays open and only a toast is
                        // shown.
                        if (oneMinTimer != null && !oneMinTimer?.isDisposed!!) {
                            makeToast(getString(R.string.wait_for_one_min_over))
                        } else {
                            dialog.dismiss()
                            // The dialog is dismissed first, then the request is sent with the
                            // ruler's current seconds, then the lock starts.
                            val selectedChannel = if (isFrontCamera) FRONT else BACK
                            val value = dialogView.findViewById(R.id.secondSelector) as RulerValuePicker
                            captureLiveCamera(selectedChannel, value.currentValue)
                            recordingRestrictTimer()//call for 1 min recording don't allow
                        }
                    } else {
                        openSettingDialog()
                    }

                }
                dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener {
                    dialog.dismiss()
                }
                // Forces front (it flips only when currently back) and animates the title to its
                // start state. The second button mirrors this for back and the end state.
                dialogView.findViewById<AppCompatButton>(R.id.btnCameraSelection).setOnClickListener {
                    if (!isFrontCamera)
                        isFrontCamera = !isFrontCamera
                    dialogView.findViewById<MotionLayout>(R.id.layDialogTitle).transitionToStart()
                }
                dialogView.findViewById<AppCompatButton>(R.id.btnCameraSelection2)
                    .setOnClickListener {
                        if (isFrontCamera)
                            isFrontCamera = !isFrontCamera
                        dialogView.findViewById<MotionLayout>(R.id.layDialogTitle).transitionToEnd()
                    }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Starts the one-minute lock that the record button checks.
    private fun recordingRestrictTimer() {
        val interval = 1L
        // With an initial delay of 0 and a period of one minute, tick 0 fires at once and tick 1
        // after a minute, so the lock lasts about one minute.
        Observable.interval(0, interval, TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    // Stored here, before the first tick, so the record button sees the lock as
                    // soon as the request is made.
                    oneMinTimer = d
                }

                override fun onNext(t: Any) {
                    // the first tick arrives immediately, the second after one minute
                    if (t as Long > 0) {
                        // Disposing both stops the interval and marks the lock as released for the
                        // check in the record button.
                        oneMinTimer?.dispose()

                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {

                }
            })
    }

    // Asks the server to record recordingSeconds of the chosen channel from the receiver URL,
    // identified by vehicle and IMEI.
    private fun captureLiveCamera(channelNum: String, recordingSeconds: Int) {
        if (isInternetAvailable()) {
            showProgressDialog(true)
            remote.getLiveRecording(
                "setStreamingStatus",
                vehicleId,
                "live_recording",
                channelNum,
                videoData.receiverUrl,
                videoData.cameraTypeName,
                recordingSeconds,
                imeiNo.toLong()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JsonObject> {
                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(response: JsonObject) {
                        showProgressDialog(false)
                        try {
                            // A RESULT other than "success", compared ignoring case, shows the
                            // server's ERROR text. A missing RESULT is ignored, and a missing or
                            // non-string field throws into the catch, where it is only logged.
                            if (response.has("RESULT")) {
                                if (!response.get("RESULT").asString.equals("success", true)) {
                                    makeToast(response.get("ERROR").asString)
                                }
                            }
                        } catch (e: Exception) {
                            Log.d("error", e.message)
                        }
                    }

                    // A transport failure shows the generic server error and closes the screen.
                    override fun onError(e: Throwable) {
                        showProgressDialog(false)
                        makeToast(getString(R.string.oops_something_wrong_server))
                        finish()
                    }
                })
        } else {
            // With no connection, the settings dialog opens and nothing is sent.
            openSettingDialog()
        }
    }
}
