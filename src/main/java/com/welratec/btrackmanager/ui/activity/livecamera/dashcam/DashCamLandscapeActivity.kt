/*
 * Plays a dash-cam video stream full screen through NodePlayer. onCreate reads the stream URL from
 * the intent extras. When the screen is opened from live view, it also starts a ten-second timer;
 * each tick fetches the channel status and, if the stream named by statusUrl is missing or has no
 * active value, asks the server to start vehicle streaming. For any other launch, the URL is
 * relative and gets the stored base URL in front of it. The player follows the activity lifecycle:
 * it starts on resume, stops on pause, and is released on back, on destroy or at end of stream,
 * after which the play button builds a new one.
 */
package com.welratec.btrackmanager.ui.activity.livecamera.dashcam

import android.content.res.Configuration
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageButton
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ProgressBar

import cn.nodemedia.NodePlayer
import cn.nodemedia.NodePlayerDelegate
import cn.nodemedia.NodePlayerView

import com.google.gson.JsonObject
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.Constants
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.ChannelStatusXML
import com.welratec.btrackmanager.model.VideoData
import com.welratec.btrackmanager.model.xmlmodels.Stream
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.remote.TestMyRetrofit
import com.welratec.btrackmanager.remote.VtsService
import com.welratec.btrackmanager.session.SessionConstant
import com.welratec.btrackmanager.widget.BaseActivity

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class DashCamLandscapeActivity : BaseActivity() {

    /**
     * Null between a release and the next initializePlayer call, so every use goes through a null
     * check or safe call.
     */
    private var nodePlayer: NodePlayer? = null
    /**
     * Assigned only in the live branch of onCreate, which is also the only branch that starts the
     * polling that reads it.
     */
    private lateinit var videoData: VideoData

    /**
     * Subscription to the polling interval, captured in onSubscribe so onDestroy can end it.
     */
    private var timerDisposable: Disposable? = null
    private var vehicleId = 0
    /**
     * Address handed to loadPlayer; for non-live launches onCreate turns it from a relative path
     * into a full one.
     */
    private var url: String = ""
    /**
     * Stream name looked up among the live application's streams in each status response.
     */
    private var statusUrl: String = ""
    private var channelNumber: String = ""
    private var imeiNo: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dash_cam_landscape)
        hideSystemUiFullScreen()

        // Without extras no player is created and url stays empty.
        if (intent.extras != null) {
            url = intent.getStringExtra("channelUrl")
            if (intent.getBooleanExtra("isFromLive", false)) {
                startStatusTimer()
                vehicleId = intent.getIntExtra("vehicleId", 0)
                imeiNo = intent.getStringExtra("imeiNo")
                url = intent.getStringExtra("channelUrl")
                channelNumber = intent.getStringExtra("channelNumber")
                statusUrl = intent.getStringExtra("channelStatusUrl")
                videoData = intent.getSerializableExtra("videoData") as VideoData
            } else {
                // Plain string concatenation, so any separator between base URL and path must come
                // from one of the two parts.
                url = helper.getString(SessionConstant.BASE_URL) + url
            }
            initializePlayer()
        }


        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            releasePlayer()
            finish()
        }
        // Checkbox state maps directly to audio on or off; it has no effect while the player is
        // released.
        findViewById<CheckBox>(R.id.volumeControl).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (nodePlayer != null) {
                    nodePlayer?.setAudioEnable(true)
                }
            } else {
                if (nodePlayer != null)
                    nodePlayer?.setAudioEnable(false)
            }
        }

        // The button is made visible after end of stream; tapping it builds a fresh player and
        // hides the button again.
        findViewById<AppCompatImageButton>(R.id.btnVideoPlay).setOnClickListener {
            if (it.visibility == View.VISIBLE) {
                initializePlayer()
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Restarts only a player that still exists; after a release, playback waits for the play
     * button.
     */
    override fun onResume() {
        super.onResume()
        if (nodePlayer != null) {
            nodePlayer?.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // stop keeps the instance, which is what lets onResume start it again.
        nodePlayer?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ending the timer stops further status polls and start requests once the activity is
        // gone.
        timerDisposable?.dispose()
        releasePlayer()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Checks the orientation of the screen
        val layoutParams = findViewById<NodePlayerView>(R.id.nodePlayerView)
            .layoutParams as ConstraintLayout.LayoutParams
        // Portrait keeps the video's aspect ratio; any other orientation stretches it to fill the
        // view.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<NodePlayerView>(R.id.nodePlayerView).setUIViewContentMode(
                NodePlayerView.UIViewContentMode.ScaleAspectFit
            )
        } else {
            findViewById<NodePlayerView>(R.id.nodePlayerView).setUIViewContentMode(
                NodePlayerView.UIViewContentMode.ScaleToFill
            )
        }
        // Setting the same params object back makes the view request a new layout with the chosen
        // mode.
        findViewById<NodePlayerView>(R.id.nodePlayerView).layoutParams = layoutParams
    }

    override fun onBackPressed() {
        // Released before default back handling finishes the activity.
        releasePlayer()
        super.onBackPressed()
    }



    private fun hideSystemUiFullScreen() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                // Lay the content out under the navigation bar so that it
                // doesn't resize when the system bars hide and show.
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                // Hide the status bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                // Bars revealed by a swipe hide again on their own
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

    }

    /**
     * The first tick comes at once, then one every ten seconds, and each tick sends a status
     * request. Ticks are not moved to the main thread; getChannelStatus sets its own schedulers.
     */
    private fun startStatusTimer() {
        Observable.interval(0, 10, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<Long> {
                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {
                    timerDisposable = d
                }

                override fun onNext(t: Long) {
                    getChannelStatus()
                }

                override fun onError(e: Throwable) {}
            })
    }

    /**
     * Runs the status request off the main thread and handles the response on the main thread.
     * Only applications named "live", compared ignoring case, are examined. Their streams are
     * keyed by name, so a later duplicate name overwrites an earlier one. A start request goes out
     * when the list is empty, when statusUrl is not a key, or when that stream's active is null.
     * For example, with streams "a" and "b" and statusUrl "c", setStartVehicleCamera is called.
     */
    private fun getChannelStatus() {
        TestMyRetrofit.getInstance().create(VtsService::class.java)
            .getChannelStatus("stat")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ChannelStatusXML> {
                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: ChannelStatusXML) {
                    val applications = response.server?.application
                    for (application in applications!!) {
                        if (application.name.equals(
                                "live",
                                true
                            )
                        ) {
                            val hashMapStatus = hashMapOf<String, Stream>()
                            if (application.live?.stream?.isNotEmpty() == true) {
                                application.live?.stream?.forEach {
                                    hashMapStatus[it.name!!] = it
                                }
                                if (hashMapStatus.isNotEmpty()) {
                                    // The empty branch is the case where the stream is present and
                                    // active, so nothing is sent.
                                    if (hashMapStatus.containsKey(statusUrl) && hashMapStatus[statusUrl]?.active != null) {
                                    } else
                                        setStartVehicleCamera()
                                } else {
                                    setStartVehicleCamera()
                                }
                            } else {
                                setStartVehicleCamera()
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.d("liveVideo", e.message)
                }
            })
    }

    /**
     * Sends "setStreamingStatus" with the vehicle id, "live", the camera type name and the IMEI
     * parsed as a Long. toLong throws NumberFormatException here, on the calling thread, if imeiNo
     * is not numeric. The response is only logged. Because polling repeats, the request is sent
     * again on every tick while the stream stays inactive.
     */
    private fun setStartVehicleCamera() {
        remote.getDashCamLiveVideo(
            "setStreamingStatus",
            vehicleId,
            "live",
            videoData.cameraTypeName,
            imeiNo.toLong()
        )
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<ApiResponse<JsonObject>> {
                override fun onComplete() {
                    Log.d("liveVideo", "onComplete")
                }

                override fun onSubscribe(d: Disposable) {
                    Log.d("liveVideo", "onSubscribe")
                }

                override fun onNext(t: ApiResponse<JsonObject>) {
                    Log.d("liveVideo", t.toString())
                }

                override fun onError(e: Throwable) {
                    Log.d("liveVideo", e.message)
                }

            })
    }

    /**
     * Each call builds a new player through MainUtility.loadPlayer and overwrites the field. UI
     * changes in the delegate are posted to the player view so they run on the main thread.
     */
    private fun initializePlayer() {
        nodePlayer = MainUtility.loadPlayer(this, findViewById<NodePlayerView>(R.id.nodePlayerView), url, true)
        nodePlayer?.setNodePlayerDelegate(object : NodePlayerDelegate {
            override fun onEventCallback(player: NodePlayer?, event: Int, msg: String?) {
                Log.d("NodePlayer", "Event: $event Message: $msg")
                when (event) {
                    // buffering started
                    Constants.PlayerBuffering -> {
                        findViewById<NodePlayerView>(R.id.nodePlayerView).post {
                            findViewById<ProgressBar>(R.id.loadingNodePlayer).visibility = View.VISIBLE
                        }
                    }
                    // buffering finished
                    Constants.PlayerReady -> {
                        findViewById<NodePlayerView>(R.id.nodePlayerView).post {
                            findViewById<ProgressBar>(R.id.loadingNodePlayer).visibility = View.GONE
                        }
                    }
                    // playback stopped
                    Constants.PlayerEOF -> {
                        // On end of stream, a player that is still playing is stopped and
                        // released. The field is cleared only if it still points at that player,
                        // so a newer player created from the play button is kept. The play button
                        // is then shown.
                        if (player!!.isPlaying)
                            findViewById<NodePlayerView>(R.id.nodePlayerView).post {
                                player.stop()
                                player.release()
                                if (nodePlayer === player) nodePlayer = null
                                findViewById<AppCompatImageButton>(R.id.btnVideoPlay).visibility = View.VISIBLE
                            }
                    }
                    else -> {
                    }
                }
            }
        })

    }

    /**
     * Clearing the field after release makes repeated calls and later onResume calls do nothing.
     */
    private fun releasePlayer() {
        if (nodePlayer != null) {
            nodePlayer?.apply {
                release()
            }
            nodePlayer = null
        }
    }

}
