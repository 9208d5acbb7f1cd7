/*
 * Plays a live video stream full-screen through a NodePlayer bound to the layout's player view,
 * with a sound toggle, a back button and a replay button. initializePlayer creates the player and
 * its event delegate, the lifecycle callbacks start and stop it, and an end-of-stream event
 * releases it and shows the replay button, which builds a new one. When opened from the live view,
 * a ten-second timer also polls a status endpoint. Whenever the configured stream is not reported
 * active, it sends a request to start the vehicle camera. The timer's disposable is shared with
 * onDestroy, which ends the polling.
 */
package com.welratec.btrackmanager.ui.activity.livecamera.mdvr

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.content.res.Configuration
import android.util.Log
import android.view.View

import cn.nodemedia.NodePlayer
import cn.nodemedia.NodePlayerDelegate
import cn.nodemedia.NodePlayerView

import com.google.gson.JsonObject
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.Constants
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.ChannelStatusXML
import com.welratec.btrackmanager.model.xmlmodels.Stream
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.remote.TestMyRetrofit
import com.welratec.btrackmanager.remote.VtsService
import com.welratec.btrackmanager.widget.BaseActivity

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_live_video_landscape.*

class LiveVideoLandscapeActivity : BaseActivity() {

    // Null before initializePlayer runs and after releasePlayer; every use goes through a safe
    // call, so those calls do nothing while it is null.
    private var nodePlayer: NodePlayer? = null
    // Set when the poll timer subscribes, so onDestroy can dispose it and stop the status
    // requests.
    private var timerDisposable: Disposable? = null
    // These channel fields are filled from intent extras only when isFromLive is true, and are
    // otherwise left at their defaults.
    private var vehicleId = 0
    private var url = ""
    // The stream name looked up in the status response to decide whether the camera must be
    // started.
    private var statusUrl = ""
    private var channelNumber = ""
    private var imeiNumber = ""
    private var receiverUrl = ""
    private var cameraType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_video_landscape)
        hideSystemUiFullScreen()

        // Without extras nothing is played on launch and no polling starts.
        if (intent.extras != null) {
            url = intent.getStringExtra("channelUrl")
            // This flag gates both the status polling and the channel details that the start
            // request needs; the player itself is created either way.
            if (intent.getBooleanExtra("isFromLive", false)) {
                startStatusTimer()
                tvChannelTitle.text = intent.getStringExtra("channelName")
                channelNumber = intent.getStringExtra("channelNumber")
                vehicleId = intent.getIntExtra("vehicleId", 0)
                statusUrl = intent.getStringExtra("channelStatusUrl")
                imeiNumber = intent.getStringExtra("imeiNo")
                receiverUrl = intent.getStringExtra("channelReceiverUrl")
                cameraType = intent.getStringExtra("channelCameraType")
            }
            initializePlayer()
        }

        // The checked state maps straight to audio on or off.
        volumeControl.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                nodePlayer?.setAudioEnable(true)
            } else {
                nodePlayer?.setAudioEnable(false)
            }
        }

        btnBack.setOnClickListener {
            releasePlayer()
            finish()
        }

        // The button is only made visible by the end-of-stream handler, and hiding it right after
        // rebuilding the player keeps repeated taps from creating more players.
        btnVideoPlay.setOnClickListener {
            if (it.visibility == View.VISIBLE) {
                initializePlayer()
                it.visibility = View.GONE
            }
        }
    }

    // Paired with onPause so the stream only plays while the activity is in the foreground; after
    // a release these calls do nothing until a new player is built.
    override fun onResume() {
        super.onResume()
        nodePlayer?.start()
    }

    override fun onPause() {
        super.onPause()
        nodePlayer?.stop()
    }

    // Without the dispose call, the ten-second status requests would go on after the activity is
    // gone.
    override fun onDestroy() {
        super.onDestroy()
        timerDisposable?.dispose()
        nodePlayer?.release()
    }

    // Portrait keeps the video's aspect ratio and landscape stretches it to fill the view. Setting
    // the layout params back on the view makes it lay itself out again in the new mode.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val layoutParams = nodePlayerView.layoutParams as ConstraintLayout.LayoutParams
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            nodePlayerView.setUIViewContentMode(NodePlayerView.UIViewContentMode.ScaleAspectFit)
        } else {
            nodePlayerView.setUIViewContentMode(NodePlayerView.UIViewContentMode.ScaleToFill)
        }
        nodePlayerView.layoutParams = layoutParams
    }

    // With immersive sticky mode, the status and navigation bars stay hidden, and a swipe shows
    // them only for a short time.
    private fun hideSystemUiFullScreen() {
        val decorView = window.decorView
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
    }

    // The delegate reacts to player events. Buffering shows the progress bar and ready hides it.
    // Both changes are posted to the player view so they run on the UI thread.
    private fun initializePlayer() {
        nodePlayer = MainUtility.loadPlayer(this, nodePlayerView, url, true)
        nodePlayer?.setNodePlayerDelegate(object : NodePlayerDelegate {
            override fun onEventCallback(player: NodePlayer, event: Int, msg: String) {
                Log.d("NodePlayer", "Event: $event Message: $msg")
                when (event) {
                    Constants.PlayerBuffering -> {//buffering
                        nodePlayerView.post {
                            progressBar.visibility = View.VISIBLE
                        }
                    }
                    Constants.PlayerReady -> { //start
                        nodePlayerView.post {
                            progressBar.visibility = View.GONE
                        }
                    }
                    Constants.PlayerEOF -> { //stop
                        // A released (null) nodePlayer is skipped. Teardown is posted because
                        // the view changes must run on the UI thread.
                        if (nodePlayer?.isPlaying == true) {
                            nodePlayerView.post {
                                nodePlayer?.stop()
                                releasePlayer()
                                btnVideoPlay.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        })
    }

    // The first tick fires at once and later ones every ten seconds, so requests go out at 0 s, 10
    // s, 20 s and so on. Errors are ignored, so the timer is not restarted after one.
    private fun startStatusTimer() {
        Observable.interval(0, 10, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
            .subscribe(object : Observer<Long> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    timerDisposable = d
                }

                override fun onNext(t: Long) {
                    getChannelStatus()
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    // For each application named "live" (case is ignored), the response's streams are indexed by
    // name. A start is requested when that index is empty, when statusUrl is not in it, or when
    // its stream has no active value. A missing application list or a stream without a name throws
    // NullPointerException.
    private fun getChannelStatus() {
        TestMyRetrofit.getInstance().create(VtsService::class.java)
            .getChannelStatus("stat")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ChannelStatusXML> {
                override fun onNext(t: ChannelStatusXML) {
                    for (application in t.server?.application ?: throw NullPointerException()) {
                        if (application.name.equals("live", true)) {
                            val streamList = application.live?.stream
                            val map = mutableMapOf<String, Stream>()
                            streamList?.forEach {
                                val name = it.name ?: throw NullPointerException()
                                map.put(name, it)
                            }
                            // Example: with streams "a" and "b" and statusUrl "c", the else branch
                            // requests a start. With statusUrl "a" and an active value present,
                            // nothing is sent.
                            if (map.size > 0) {
                                if (map.containsKey(statusUrl)) {
                                    val stream = map[statusUrl]
                                    if (stream?.active == null)
                                        setStartVehicleCamera(channelNumber)
                                } else {
                                    setStartVehicleCamera(channelNumber)
                                }
                            } else {
                                setStartVehicleCamera(channelNumber)
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.d("liveVideo", e.message)
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    // Sends setStreamingStatus with the "live" mode and the stored channel fields. The result is
    // only logged. imeiNumber must parse as a Long, or toLong throws NumberFormatException.
    private fun setStartVehicleCamera(channelNum: String) {
        remote.getMdvrLiveVideo(
            "setStreamingStatus",
            vehicleId,
            "live",
            channelNum,
            receiverUrl,
            cameraType,
            imeiNumber.toLong(),
            helper.userId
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

    // Nulling the field after release means later calls skip the player and a second release is
    // never made on the same instance.
    private fun releasePlayer() {
        nodePlayer?.let {
            it.release()
            nodePlayer = null
        }
    }
}
