/*
 * Plays a live RTMP stream from a vehicle dash camera and keeps it running. onCreate reads the
 * vehicle id, IMEI and base VideoData from the intent, builds two channel entries keyed "01" and
 * "02", and starts a player on the front one. A timer polls the streaming server's status every
 * ten seconds. When the "live" application lacks an active stream under the current status name, a
 * toggle request asks the backend to start the camera. A successful toggle rebuilds the player
 * after a camera switch or when none exists, and the player is stopped on pause, restarted on
 * resume and released on destroy.
 */
package com.welratec.btrackmanager.ui.activity.livecamera.dashcam

import android.os.Bundle
import android.util.Log
import android.view.View

import cn.nodemedia.NodePlayer
import cn.nodemedia.NodePlayerDelegate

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
import com.welratec.btrackmanager.widget.BaseActivity

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import android.content.Intent

import kotlinx.android.synthetic.main.activity_dash_cam_video.*

class DashCamVideoActivity : BaseActivity() {

    // This is the only player. An end-of-stream event sets it to null, which is how onResume and
    // setStartVehicleCamera know to build a new one.
    private var nodePlayer: NodePlayer? = null
    // Handle of the status poll, kept so onDestroy can cancel it.
    private var timerDisposable: Disposable? = null
    private var vehicleId: Int = 0
    private lateinit var videoData: VideoData
    // Current stream url handed to the player; onResume builds a player only when this is
    // non-empty.
    private var url: String = ""
    // Stream name the status poll looks for; it is set once, from the front channel, in onCreate.
    private var statusUrl: String = ""
    private var channelNumber: String = ""
    // Maps a channel number ("01", "02") to its VideoData; getChannelList fills it in insertion
    // order.
    private val htVideoData = LinkedHashMap<String, VideoData>()
    // Maps a channel number to the stream name under which the server reports its status.
    private val htUrlStatus = LinkedHashMap<String, String>()
    private var imeiNo = ""
    // Set by the switch button and cleared when a successful toggle rebuilds the player.
    private var isSwitchCamera = false

    enum class VideoType {
        HLS, RTMP
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dash_cam_video)
        bindToolBar()
        displayHomeButton()
        MainUtility.setStatusBarColor(this@DashCamVideoActivity, R.color.colorLiveStreamBg)
        toolbar.setNavigationIcon(R.drawable.ic_back_blue)
        toolbar.title = getString(R.string.live_video)

        // The interval fires its first tick at once, then every ten seconds until onDestroy
        // disposes it.
        startStatusTimer()

        intent?.apply {
            if (extras != null) {
                vehicleId = getIntExtra("vehicleId", 0)
                imeiNo = getStringExtra("imeiNo")
                // videoData must be assigned before getChannelList, which reads receiverUrl,
                // cameraTypeName and broadcastUrl from it.
                videoData = getSerializableExtra("videoData") as VideoData

                getChannelList()
                channelNumber = FRONT
                // The non-null assertions hold because getChannelList has just stored key "01".
                url = htVideoData[channelNumber]?.videoUrl!!
                statusUrl = htUrlStatus[channelNumber]!!
                initializePlayer()
            }
        }
        btnSwitchCam.setOnClickListener {
            // Switching works only while a stream is playing; the new url is loaded when the
            // toggle request succeeds, because isSwitchCamera makes that response rebuild the
            // player.
            if (nodePlayer?.isPlaying == true) {
                // Flips between "01" and "02".
                channelNumber = if (channelNumber == FRONT) BACK else FRONT
                url = htVideoData[channelNumber]?.videoUrl!!
                isSwitchCamera = true
                setStartVehicleCamera(channelNumber)
            }
        }

        btnMaxCam.setOnClickListener {
            // Passes the current channel, url and status name to the landscape screen, together
            // with vehicle id, IMEI and VideoData.
            Intent(this@DashCamVideoActivity, DashCamLandscapeActivity::class.java)
                .putExtra("isFromLive", true)
                .putExtra("vehicleId", vehicleId)
                .putExtra("imeiNo", imeiNo)
                .putExtra("videoData", videoData)
                .putExtra("channelNumber", channelNumber)
                .putExtra("channelUrl", url)
                .putExtra("channelStatusUrl", statusUrl)
                .apply {
                    startActivity(this)
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback stops while the activity is not visible and resumes on return; a player that a
        // stop event released is built again.
        if (nodePlayer == null && url.isNotEmpty()) initializePlayer() else nodePlayer?.start()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback but keeps the player, so onResume can call start on it.
        nodePlayer?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the ten-second poll; otherwise status and toggle requests would keep being issued
        // after the screen is gone.
        timerDisposable?.dispose()
        nodePlayer?.release()
    }

    private fun getChannelList() {
        // Worked example: the first pass formats ++i = 1 as "01", the second formats 2 as "02",
        // and then the loop ends.
        var i = 0
        val channelCount = 2
        while (i < channelCount) {
            val videoData = VideoData()
            val channelNo = String.format("%02d", ++i)
            // generateVideoUrl does not depend on the channel, so both entries get the same rtmp
            // url and status name and differ only in number and title.
            val pairVideo = generateVideoUrl(VideoType.RTMP)
            videoData.videoUrl = pairVideo.first
            videoData.channelNumber = channelNo
            videoData.channelTitle = "${getString(R.string.channel)} $channelNo"
            // this.videoData is the field from the intent, not the local of the same name.
            videoData.receiverUrl = this.videoData.receiverUrl
            videoData.cameraTypeName = this.videoData.cameraTypeName
            htVideoData[channelNo] = videoData
            htUrlStatus[channelNo] = pairVideo.second
        }
    }

    /** Returns the stream url and the stream name used to look up its status. */
    private fun generateVideoUrl(urlType: VideoType): Pair<String, String> {
        var generatedUrl = ""
        var uniqueId = ""
        if (urlType == VideoType.HLS) {
            uniqueId = "${imeiNo}_hi"
            generatedUrl = "http://" + videoData.broadcastUrl + "/" + uniqueId + ".m3u8"
        } else {
            uniqueId = imeiNo
            generatedUrl = "rtmp://" + videoData.broadcastUrl + "/live" + "/" + uniqueId
        }
        return Pair(generatedUrl, uniqueId)
    }

    private fun startStatusTimer() {
        // Zero initial delay, then a tick every ten seconds; each tick starts a separate status
        // request.
        Observable.interval(0, 10, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<Long> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    // Stored so onDestroy can cancel the interval.
                    timerDisposable = d
                }

                override fun onNext(t: Long) {
                    getChannelStatus()
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    private fun getChannelStatus() {
        val service = TestMyRetrofit.getInstance().create(VtsService::class.java)
        // The response is handled on the main thread, which is where setStartVehicleCamera and any
        // player rebuild run.
        service.getChannelStatus("stat")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ChannelStatusXML> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ChannelStatusXML) {
                    val serverList = t.server
                    serverList?.application!!.map {
                        // Only the application named "live", in any letter case, is examined; the
                        // others are skipped.
                        if (it.name.equals("live", true)) {
                            val streamList: ArrayList<Stream>? = it.live?.stream

                            val hashMap = LinkedHashMap<String, Stream>()
                            // Streams are keyed by name; if two share a name, the later one wins.
                            streamList?.map {
                                hashMap[it.name!!] = it
                            }
                            // Restart the camera stream when it is missing or inactive on the server
                            if (hashMap.size > 0) {
                                if (hashMap.containsKey(statusUrl)) {
                                    val value = hashMap[statusUrl]
                                    // A listed stream with no active value counts as stopped. With
                                    // statusUrl "123", active null triggers a restart, while any
                                    // non-null active leaves it alone.
                                    if (value?.active == null) {
                                        setStartVehicleCamera(channelNumber)
                                    }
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
                    Log.d("liveVideo",e.message)
                }
            })
    }

    private fun setStartVehicleCamera(channelNum: String) {
        // Asks the backend to start this vehicle's camera stream. channelNum only selects the
        // camera type name, which getChannelList copied identically into both channels.
        getRemote()
            .getDashCamLiveVideo(
                "setStreamingStatus",
                vehicleId,
                "dashcamp_live_toggle",
                htVideoData[channelNum]?.cameraTypeName,
                imeiNo.toLong()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ApiResponse<JsonObject>> {
                override fun onComplete() {
                    Log.d("liveVideo","onComplete")
                }

                override fun onSubscribe(d: Disposable) {
                    Log.d("liveVideo","onSubscribe")

                }

                override fun onNext(t: ApiResponse<JsonObject>) {
                    Log.d("liveVideo",t.toString())
                    if (t.isSuccess) {
                        // The player is rebuilt after a successful request from a camera switch,
                        // or when no player exists; otherwise restarts requested by the status
                        // timer leave the current player alone.
                        if (isSwitchCamera || nodePlayer == null) {
                            isSwitchCamera = false
                            initializePlayer()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Failures are only logged; the next status tick requests a restart again if
                    // the stream is still not active.
                    Log.d("liveVideo",e.message)
                }
            })
    }

    private fun initializePlayer() {
        // Any previous player is stopped and released before a new one is attached to the same
        // view.
        nodePlayer?.stop()
        nodePlayer?.release()
        nodePlayer = MainUtility.loadPlayer(this, nodePlayerView, url, false)
        nodePlayer?.setNodePlayerDelegate(object : NodePlayerDelegate {
            override fun onEventCallback(player: NodePlayer, event: Int, msg: String) {
                Log.d("NodePlayer", "Event: $event" + " Message: $msg")
                when (event) {
                    // post runs the visibility change on the view's UI thread.
                    Constants.PlayerBuffering -> nodePlayerView.post {
                        loadingNodePlayer.visibility = View.VISIBLE
                    }
                    Constants.PlayerReady -> nodePlayerView.post {
                        loadingNodePlayer.visibility = View.GONE
                    }
                    Constants.PlayerEOF -> nodePlayerView.post {
                        loadingNodePlayer.visibility = View.GONE
                        // After this event the player is released; onResume or the status
                        // poll builds a new one.
                        player.stop()
                        player.release()
                        // The identity check stops a late end event from an older player from
                        // clearing a newer one.
                        if (nodePlayer === player) nodePlayer = null
                    }
                }
            }
        })
    }

    companion object {
        /**
         * These match the keys getChannelList creates with "%02d".
         */
        private const val BACK = "02"
        private const val FRONT = "01"
    }

}
