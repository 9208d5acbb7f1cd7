/*
 * Shows one snapshot from a vehicle's MDVR camera channel. onCreate reads the vehicle, video data
 * and channel from the intent extras and asks the remote service for a snapshot. A successful
 * reply carries a request id, which is used to build the image URL. The file may not exist yet, so
 * startImageTimer retries loading it through Glide every 10 seconds. displayImage stops the
 * retries by clearing the shared CompositeDisposable once a bitmap arrives, and onDestroy disposes
 * that container so the timer ends with the activity.
 */
package com.welratec.btrackmanager.ui.activity.livecamera.mdvr

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.JsonObject
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.utility.DateUtility
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.TooltipItem
import com.welratec.btrackmanager.model.VideoData
import com.welratec.btrackmanager.session.SessionConstant
import com.welratec.btrackmanager.widget.BaseActivity

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_live_image.*

class LiveImageActivity : BaseActivity() {
    private lateinit var tooltipItem: TooltipItem
    private lateinit var videoData: VideoData
    private var channelNumber: String = ""
    // Holds the last snapshot Glide delivered and stays null until a load succeeds.
    private var bitmap: Bitmap? = null
    // Empty until the live-image request succeeds; displayImage loads whatever it holds.
    private var imageUrl: String = ""
    private var compositeDisposable = CompositeDisposable()
    // Comes from the server's DATA.REQUEST_ID and is used as the file-name prefix of the snapshot.
    private var requestId: Int = 0
    // Counts the load attempts left. Ticks 1 to 10 each use one, so at most 10 loads run, and the
    // tick at 110 seconds finds the counter at 0 and stops the timer. It is never reset.
    private var imageCounter = 10
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_image)
        bindToolBar()
        displayHomeButton()
        MainUtility.setStatusBarColor(this, R.color.colorLiveStreamBg)
        toolbar.setNavigationIcon(R.drawable.ic_back_blue)
        toolbar.title = ""
        // Without extras the lateinit fields stay unset and no request is made, which leaves an
        // empty screen.
        if (intent.extras != null) {
            tooltipItem = intent.getSerializableExtra("vehicleModel") as TooltipItem
            videoData = intent.getSerializableExtra("videoData") as VideoData
            channelNumber = intent.getStringExtra("channelNumber")
            setStartVehicleCamera(channelNumber)
        }
    }

    override fun onDestroy() {
        // Disposes the polling timer added in startImageTimer so it cannot start Glide loads after
        // the activity is gone.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    private fun setStartVehicleCamera(channelNum: String) {
        // When offline, the settings dialog is shown instead and nothing is requested.
        if (isInternetAvailable()) {
            showProgressDialog(true)
            remote.getMdvrLiveImage("setStreamingStatus", tooltipItem.VEHICLE_ID, "snapshot_list", channelNum, tooltipItem.imeino.toLong()).subscribeOn(Schedulers.io()).subscribe(object : Observer<JsonObject> {
                override fun onError(e: Throwable) {
                    showProgressDialog(false)
                    serverErrorToast()
                    finish()
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: JsonObject) {
                    try {
                        // A reply without RESULT is ignored, so the progress dialog stays up.
                        if (response.has("RESULT")) {
                            // The match ignores case; any other value shows the server's ERROR
                            // text as a toast.
                            if (response.get("RESULT").asString.equals("success", true)) {
                                requestId = response.get("DATA").asJsonObject.get("REQUEST_ID").asInt
                                // Example: request 42 on channel "2" gives
                                // <base>/cameraimages/<imei>/<today as dd_MM_yyyy>/42_2.jpg. The
                                // date is the device's date when the response arrives. The base
                                // URL ends with "/".
                                imageUrl = helper.getString(SessionConstant.BASE_URL) +
                                        "cameraimages/" +
                                        tooltipItem.imeino + "/" +
                                        DateUtility.getFormatDate("dd_MM_yyyy", System.currentTimeMillis()) + "/" +
                                        requestId.toString() + "_" + channelNumber + ".jpg"
                                // The snapshot is fetched by polling because the file may not
                                // exist yet when the request id comes back.
                                startImageTimer()
                            } else
                                makeToast(response.get("ERROR").asString)
                        }
                    } catch (e: Exception) {
                        // Parsing failures, such as a missing DATA or REQUEST_ID, are only logged.
                        Log.d("error", e.message)
                    }
                }
            })
        } else
            openSettingDialog()
    }

    // Polls for the snapshot every 10 seconds until it loads or the counter runs out
    private fun startImageTimer() {
        // With an initial delay of 0, tick 0 fires at once; the t > 0 check skips it, so the first
        // load happens at 10 seconds.
        Observable.interval(0, 10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        // Registering the subscription lets displayImage, the counter branch and
                        // onDestroy all stop it through the shared container.
                        compositeDisposable.add(d)
                    }

                    override fun onNext(t: Long) {
                        if (t > 0) {
                            if (imageCounter != 0) {
                                imageCounter--
                                Log.d("image", imageCounter.toString())
                                displayImage()
                            } else {
                                showProgressDialog(false)
                                // clear() disposes the timer but, unlike dispose(), leaves the
                                // container usable.
                                compositeDisposable.clear()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.d("timerError", e.message)
                    }

                    override fun onComplete() {
                    }
                })
    }

    private fun displayImage() {
        // Glide.with(this) ties the request to the activity's lifecycle.
        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        showProgressDialog(false)
                        // A loaded image ends polling, so later ticks no longer arrive.
                        compositeDisposable.clear()
                        ivMdvrSnapshot.setImageBitmap(resource)
                        bitmap = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        Log.d("image", "onLoadCleared")
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // A failure only swaps in a placeholder; the timer keeps running, so the
                        // next tick retries the same URL.
                        showProgressDialog(false)
                        ivMdvrSnapshot.setImageDrawable(ContextCompat.getDrawable(this@LiveImageActivity, R.drawable.bg_dashboard))
                        Log.d("image", "onLoadFailed")
                    }
                })
    }
}
