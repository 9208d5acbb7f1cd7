/*
 * Shows a grid of the current day's dash-cam snapshot images for one device and lets the user ask
 * the device for a new front or back camera snapshot. onCreate reads the vehicle id, IMEI and
 * VideoData from the intent, then getData fetches the image file list and initRecyclerView fills a
 * three-column grid or shows the empty view. The toolbar menu opens a popup whose choice calls
 * captureLiveCamera with a channel code and starts snapshotRestrictTimer, whose disposable in
 * oneMinTimer blocks further captures for about a minute. Tapping an item that has a bitmap opens
 * it in a full-screen dialog fragment.
 */
package com.welratec.btrackmanager.ui.activity.livecamera.dashcam

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.google.gson.JsonObject
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.utility.DateUtility
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.DashCamSnapshotItem
import com.welratec.btrackmanager.model.VideoData
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.ui.adapter.DashCamSnapshotAdapter
import com.welratec.btrackmanager.widget.BaseActivity
import com.welratec.btrackmanager.widget.PopUpMenu

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_dash_cam_snapshot.*

import java.util.Calendar
import java.util.concurrent.TimeUnit

class DashCamSnapshotActivity : BaseActivity(), DashCamSnapshotAdapter.OnSnapshotClick {
    private lateinit var dashCamSnapshotAdapter: DashCamSnapshotAdapter
    private var vehicleId: Int = 0
    private var imeiNo: String = ""
    /**
     * Holds the REQUEST_ID from the most recent snapshot response whose RESULT was success.
     */
    private var requestId: Int = 0
    /**
     * Assigned only when the intent carries extras, and read by captureLiveCamera for the camera
     * type name.
     */
    private lateinit var videoData: VideoData

    private var snapshotList: ArrayList<DashCamSnapshotItem> = arrayListOf()
    /**
     * Three columns; it is built at field initialisation and reused by every initRecyclerView
     * call.
     */
    private val layoutManager = GridLayoutManager(this, 3)
    /**
     * While this is non-null and not yet disposed, a capture was started less than about a minute
     * ago, and the popup listener refuses new captures.
     */
    private var oneMinTimer: Disposable? = null

    companion object {
        /**
         * Channel codes sent as channelNum: the front menu item uses "01" and the back item uses
         * "02".
         */
        private const val FRONT = "01"
        private const val BACK = "02"
        private const val LIST_TYPE = "image"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dash_cam_snapshot)
        bindToolBar()
        displayHomeButton()
        MainUtility.setStatusBarColor(this, R.color.colorLiveStreamBg)
        toolbar.setNavigationIcon(R.drawable.ic_back_blue)
        toolbar.title = getString(R.string.snapshot)
        if (intent.extras != null) {
            vehicleId = intent.getIntExtra("vehicleId", 0)
            // Both API calls later convert this with toLong, so it must hold a numeric IMEI.
            imeiNo = intent.getStringExtra("imeiNo")
            videoData = intent.getSerializableExtra("videoData") as VideoData
        }
        // The dialog is hidden again in either onNext or onError of the file-list request.
        showProgressDialog(true)
        getData()
    }

    /**
     * Called once per file-list response or error; it creates a fresh adapter each time and gives
     * it the current snapshotList.
     */
    private fun initRecyclerView() {
        rvDashCamSnapshotList.layoutManager = layoutManager
        dashCamSnapshotAdapter = DashCamSnapshotAdapter(this, this)
        rvDashCamSnapshotList.adapter = dashCamSnapshotAdapter
        dashCamSnapshotAdapter.addData(snapshotList)
        // Visibility is first reset to the list, then switched to the empty view when there are no
        // items.
        no_data_view_white.visibility = View.GONE
        rvDashCamSnapshotList.visibility = View.VISIBLE
        if (snapshotList.isEmpty()) {
            no_data_view_white.visibility = View.VISIBLE
            rvDashCamSnapshotList.visibility = View.GONE
        }
    }

    private fun getData() {
        if (isInternetAvailable()) {
            // Requests image files for the current date, formatted as four-digit year, month and
            // day, with the IMEI as a number.
            getRemote().getCameraFileList(
                "getCameraFileList", getHelper().userId,
                DateUtility.getFormatDate(
                    "yyyy-MM-dd",
                    Calendar.getInstance().timeInMillis
                ), imeiNo.toLong(), LIST_TYPE
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<ApiResponse<DashCamSnapshotItem>> {
                    override fun onNext(response: ApiResponse<DashCamSnapshotItem>) {
                        showProgressDialog(false)
                        // On an unsuccessful response snapshotList keeps its previous value, which
                        // starts as an empty list, so the grid is built from that.
                        if (response.isSuccess) {
                            snapshotList = response.data.snapShotList
                        }
                        initRecyclerView()
                    }

                    override fun onSubscribe(d: Disposable) {}

                    // Errors still build the grid, so the empty view appears instead of a blank
                    // screen.
                    override fun onError(e: Throwable) {
                        showProgressDialog(false)
                        serverErrorToast()
                        initRecyclerView()
                    }

                    override fun onComplete() { }
                })
        } else
            openSettingDialog()
    }

    //Handle Snapshot item click
    override fun onSnapshotClick(dashCamSnapshotItem: DashCamSnapshotItem) {
        // Items whose bitmap is still null are ignored.
        if (dashCamSnapshotItem.bitmap != null) {
            AddMemberDialogFragment(dashCamSnapshotItem.bitmap!!).show(supportFragmentManager, "")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dash_cam_snap_shot, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_snap_shot) {
            if (isInternetAvailable()) {
                val popUpMenu = PopUpMenu.showPopUpMenu(
                    this,
                    R.menu.menu_dash_cam_snap_shot_selection,
                    toolbar,
                    Gravity.END
                )
                // Each popup choice checks the one-minute gate first; while it is active the click
                // is consumed with a wait toast and no request is sent.
                popUpMenu.setOnMenuItemClickListener { item ->
                    if (oneMinTimer != null && !oneMinTimer!!.isDisposed) {
                        makeToast(getString(R.string.wait_for_one_min_over))
                        return@setOnMenuItemClickListener true
                    }
                    when (item.itemId) {
                        R.id.menu_back -> {
                            captureLiveCamera(BACK)
                            // The gate starts as soon as the request is sent, whether or not the
                            // request later succeeds.
                            snapshotRestrictTimer()
                        }
                        R.id.menu_front -> {
                            captureLiveCamera(FRONT)
                            snapshotRestrictTimer()
                        }
                    }
                    return@setOnMenuItemClickListener true
                }
            }
            else
                openSettingDialog()
        }
        // The menu click is always also passed to the superclass.
        return super.onOptionsItemSelected(item)
    }

    //Snapshot API call; stores the returned request id.
    @SuppressLint("CheckResult")
    private fun captureLiveCamera(channelNum: String) {
        if (isInternetAvailable()) {
            showProgressDialog(true)
            getRemote().getDashCamLiveImage(
                "getCameraFileList", vehicleId, "snapshot",
                channelNum, imeiNo.toLong(), videoData.cameraTypeName
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<JsonObject> {
                    // A RESULT of "success", compared case-insensitively, stores DATA.REQUEST_ID;
                    // any other RESULT shows the ERROR text, and a response without RESULT is
                    // ignored. A missing key or a value of the wrong type makes Gson throw, and
                    // the catch only logs it.
                    override fun onNext(response: JsonObject) {
                        showProgressDialog(false)
                        try {
                            if (response.has("RESULT")) {
                                if (response.get("RESULT").asString.equals("success", true)) {
                                    requestId = response.get("DATA").asJsonObject.get("REQUEST_ID").asInt
                                } else {
                                    makeToast(response.get("ERROR").asString)
                                }
                            }
                        } catch (e: Exception) {
                            Log.d("error", e.message)
                        }
                    }

                    // A failed snapshot request shows an error toast and closes the activity.
                    override fun onError(e: Throwable) {
                        showProgressDialog(false)
                        serverErrorToast()
                        finish()
                    }

                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) { }
                })
        }
        else
            openSettingDialog()
    }

    //Blocks another snapshot capture until one minute has passed.
    @SuppressLint("CheckResult")
    private fun snapshotRestrictTimer() {
        // interval(0, 1, MINUTES) emits tick 0 at once and tick 1 after one minute. onSubscribe
        // stores the disposable before any tick arrives, so the gate is active immediately. Tick 0
        // is ignored and tick 1 disposes the timer, which ends the gate roughly sixty seconds
        // after the capture.
        Observable.interval(0, 1, TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    oneMinTimer = d
                }

                override fun onNext(t: Long) {
                    if (t > 0) {
                        oneMinTimer?.dispose()
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }


    /**
     * Receives the bitmap through its constructor and uses STYLE_NO_TITLE, set in onCreate, so
     * that only the inflated layout is shown.
     */
    class AddMemberDialogFragment(val bitmap: Bitmap? = null) : DialogFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setStyle(STYLE_NO_TITLE, 0)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = inflater.inflate(R.layout.lay_dialog_full_screen_snapshot, container)
            // Shows the bitmap passed in, and the close icon dismisses the dialog.
            view.findViewById<AppCompatImageView>(R.id.ivFullSnapshot).setImageBitmap(bitmap)
            view.findViewById<AppCompatImageView>(R.id.btnCloseFull).setOnClickListener {
                dismiss()
            }
            return view
        }
    }
}
