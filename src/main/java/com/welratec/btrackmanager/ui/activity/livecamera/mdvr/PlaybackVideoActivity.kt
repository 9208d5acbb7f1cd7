/*
 * Lists recorded video files for one vehicle channel and time range, then opens a chosen file for
 * playback. Startup asks the server to prepare a file list for the range and receives a request
 * ID. It then polls the file list with that ID every 10 seconds until files arrive or the attempt
 * budget runs out. Each returned file becomes a list item with a generated RTMP URL and stream
 * name, and the list is shown once polling ends. Tapping an item asks the server to stream that
 * file's time slice and, on success, passes the URL and channel details to the landscape player.
 */
package com.welratec.btrackmanager.ui.activity.livecamera.mdvr

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.google.gson.JsonObject
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.PlaybackVideoListItem
import com.welratec.btrackmanager.model.VideoData
import com.welratec.btrackmanager.remote.ApiResponse
import com.welratec.btrackmanager.ui.adapter.PlaybackVideoAdapter
import com.welratec.btrackmanager.ui.adapter.PlaybackVideoAdapter.OnVideoClickListener
import com.welratec.btrackmanager.widget.BaseActivity

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_playback_video.*

class PlaybackVideoActivity : BaseActivity(), OnVideoClickListener {
    private var vehicleId = 0
    private var imeiNo = ""
    private var fromCalendar: Long = 0
    private var toCalendar: Long = 0
    private var channelTitle = ""
    private var channelNumber = ""
    private var receiverUrl = ""
    private var cameraType = ""
    private lateinit var videoData: VideoData
    // Server ID returned by the history_list request; every poll sends it so the server can match
    // the file list to that request.
    private var requestId = 0
    // Incremented on every entry to getVideoHistoryFileList, including the final entry that only
    // shows the list.
    private var timerCount = 0
    private lateinit var playbackVideoAdapter: PlaybackVideoAdapter
    // Filled on the background thread by the poll handler and read by initRecyclerView on the main
    // thread; items accumulate across polls.
    private var alPlaybackVideoList = ArrayList<PlaybackVideoListItem>()
    // Set once a non-empty FILE_LIST arrives; it stops the retry timer and makes the next poll
    // entry show the list instead of sending a request.
    private var isVideoListGenerated = false
    // Holds the poll requests and retry timers so onDestroy can cancel them; the streaming-status
    // calls are not added here.
    private val disposables = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playback_video)
        bindToolBar()
        displayHomeButton()
        MainUtility.setStatusBarColor(this, R.color.colorLiveStreamBg)
        toolbar.setNavigationIcon(R.drawable.ic_back_blue)
        // videoData is assigned only here and is lateinit, so the launching intent must carry it
        // or setStartVehicleCamera fails on the uninitialized property.
        if (intent.extras != null) {
            vehicleId = intent.getIntExtra("vehicleId", 0)
            imeiNo = intent.getStringExtra("imeiNo")
            fromCalendar = intent.getLongExtra("fromDate", 0)
            toCalendar = intent.getLongExtra("toDate", 0)
            channelTitle = intent.getStringExtra("channelName")
            videoData = intent.getSerializableExtra("videoData") as VideoData
            channelNumber = intent.getStringExtra("channelNumber")
            receiverUrl = intent.getStringExtra("channelReceiverUrl")
            cameraType = intent.getStringExtra("channelCameraType")
        }
        toolbar.title = channelTitle
        // The dialog stays up through the whole request-and-poll sequence, and each exit path of
        // that sequence hides it.
        showProgressDialog(true)
        setStartVehicleCamera(videoData)
    }

    override fun onDestroy() {
        // Cancels any in-flight poll or pending 10-second retry so they do not call back into a
        // destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }

    private fun setStartVehicleCamera(videoData: VideoData) {
        // Mode history_list asks the server to build a file list for the whole from/to range;
        // imeiNo must be numeric text because it is converted with toLong.
        remote.setStreamingStatus(
            "setStreamingStatus",
            vehicleId,
            "history_list",
            fromCalendar,
            toCalendar,
            channelNumber,
            videoData.receiverUrl,
            videoData.cameraTypeName,
            imeiNo.toLong(),
            helper.userId
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(object : Observer<ApiResponse<JsonObject>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: ApiResponse<JsonObject>) {
                    if (response.isSuccess) {
                        val data = response.data
                        // Polling needs this REQUEST_ID, so it starts only from here.
                        requestId = data["REQUEST_ID"].asInt
                        getVideoHistoryFileList()
                    } else {
                        // On failure the list is shown anyway, which shows the empty view when
                        // nothing was loaded.
                        showProgressDialog(false)
                        initRecyclerView()
                    }
                }

                override fun onError(e: Throwable) {
                    showProgressDialog(false)
                    initRecyclerView()
                }
                override fun onComplete() {}
            })
    }

    // Polls the file list up to five times, waiting 10 seconds between requests
    @SuppressLint("CheckResult")
    fun getVideoHistoryFileList() {
        // Counting happens before the check, so entries one through five send requests and the
        // sixth only shows the list; for example, if no files ever come back, five requests go out
        // about 10 seconds apart and the sixth entry ends polling.
        timerCount++
        if (timerCount > 5 || isVideoListGenerated) {
            // Callers reach this from the poll's background thread or the timer thread, so the UI
            // work is moved to the main thread.
            runOnUiThread {
                showProgressDialog(false)
                initRecyclerView()
            }
        } else {
            disposables.add(remote.getVideoHistoryFileList("getVideoHistoryFileList", requestId, helper.userId)
                .subscribeOn(Schedulers.io())
                .onErrorReturn {
                    ApiResponse.getErrorApi()
                }
                .flatMap { response: ApiResponse<JsonObject> ->
                    if (response.isSuccess) {
                        val data = response.data
                        if (data.has("FILE_LIST")) {
                            val jaFileList = data.getAsJsonArray("FILE_LIST")
                            // An empty FILE_LIST counts the same as no list: the flag stays false
                            // and the retry timer runs again.
                            if (jaFileList.size() > 0) {
                                isVideoListGenerated = true
                                for (element in jaFileList) {
                                    val jsonObject = element.asJsonObject
                                    // Channel IDs are zero-padded to two digits, so 3 becomes
                                    // "03", matching the stream name format.
                                    val channelid = String.format("%02d", jsonObject["channel_id"].asInt)
                                    val fromTime = jsonObject["from_time"].asLong
                                    // Only RTMP URLs are built here; the list never uses the HLS
                                    // branch of generatePlaybackVideoUrl.
                                    val videoUrl = generatePlaybackVideoUrl(
                                        channelid,
                                        fromTime,
                                        VideoType.RTMP
                                    )
                                    alPlaybackVideoList.add(
                                        PlaybackVideoListItem(
                                            jsonObject["duration"].asString,
                                            jsonObject["from_date_time"].asString,
                                            jsonObject["to_date_time"].asString,
                                            jsonObject["filename"].asString,
                                            jsonObject["from_time"].asLong,
                                            jsonObject["to_time"].asLong,
                                            videoUrl.first,
                                            String.format(
                                                "%02d",
                                                jsonObject["channel_id"].asInt
                                            ),
                                            videoUrl.second
                                        )
                                    )
                                }
                                // With the flag now true, this re-entry sends no request; it
                                // increments the counter and shows the list on the main thread.
                                getVideoHistoryFileList()
                            }
                        }
                    }
                    // The response is re-emitted only to satisfy flatMap, and nothing downstream
                    // reads it.
                    Observable.just(response)
                }.doOnComplete {
                    // The timer callback runs off the main thread and re-enters the poll; when a
                    // list was already found, this is skipped so no extra request is made.
                    if (!isVideoListGenerated) disposables.add(Observable.timer(10, TimeUnit.SECONDS).onErrorReturn {
                        0L
                    }.doOnComplete {
                        getVideoHistoryFileList()
                    }.subscribe())
                }.subscribe())
        }
    }

    // Selects which of the two URL shapes generatePlaybackVideoUrl builds.
    enum class VideoType {
        HLS, RTMP
    }

    private fun generatePlaybackVideoUrl(
        channelNum: String,
        fromTime: Long,
        urlType: VideoType
    ): Pair<String, String> {
        val streamName = if (urlType == VideoType.HLS) {
            "live" + "_" + imeiNo + "_" + channelNum + "_" + "00" + "_" + fromTime.toString() + "_hi"
        } else {
            "live" + "_" + imeiNo + "_" + channelNum + "_" + "00" + "_" + fromTime.toString()
        }

        val url =
            if (urlType == VideoType.HLS) {
                "http://" + videoData.broadcastUrl + "/" + streamName + ".m3u8"
            } else {
                "rtmp://" + videoData.broadcastUrl + "/live" + "/" + streamName
            }
        return Pair(url, streamName)
    }

    // Builds a fresh adapter on each call and loads the accumulated list; the empty view replaces
    // the list when nothing was collected.
    private fun initRecyclerView() {
        rvPlaybackVideoList.layoutManager = LinearLayoutManager(this)
        playbackVideoAdapter = PlaybackVideoAdapter(this@PlaybackVideoActivity, this)
        rvPlaybackVideoList.adapter = playbackVideoAdapter
        playbackVideoAdapter.addData(alPlaybackVideoList)
        no_data_view_white.visibility = View.GONE
        rvPlaybackVideoList.visibility = View.VISIBLE
        if (alPlaybackVideoList.size == 0) {
            no_data_view_white.visibility = View.VISIBLE
            rvPlaybackVideoList.visibility = View.GONE
        }
    }

    // Without a connection no request is sent, and the settings dialog opens instead.
    override fun onVideoClick(liveVideoItem: PlaybackVideoListItem) {
        if(isInternetAvailable())
            setStartVehicleCamera(liveVideoItem)
        else
            openSettingDialog()
    }

    // Mode history asks the server to stream only the tapped file's time slice on its channel,
    // unlike the range request made at startup.
    private fun setStartVehicleCamera(liveVideoItem: PlaybackVideoListItem) {
        showProgressDialog(true)
        remote.setStreamingStatus(
            "setStreamingStatus",
            vehicleId,
            "history",
            liveVideoItem.fromTime,
            liveVideoItem.toTime,
            liveVideoItem.channelNumber,
            videoData.receiverUrl,
            videoData.cameraTypeName,
            imeiNo.toLong(),
            helper.userId
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(object : Observer<ApiResponse<JsonObject>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: ApiResponse<JsonObject>) {
                    // The dialog is hidden on any response; a non-success response leaves the user
                    // on the list.
                    showProgressDialog(false)
                    if (response.isSuccess) {
                        // The URL and status URL come from the tapped item, the channel details
                        // come from this activity's extras, and isFromLive is passed as false.
                        startActivity(
                            Intent(
                                applicationContext,
                                LiveVideoLandscapeActivity::class.java
                            )
                                .putExtra("vehicleId", vehicleId)
                                .putExtra("imeiNo", imeiNo)
                                .putExtra("channelReceiverUrl", receiverUrl)
                                .putExtra("channelCameraType", cameraType)
                                .putExtra("channelUrl", liveVideoItem.videoUrl)
                                .putExtra("channelName", channelTitle)
                                .putExtra("channelNumber", channelNumber)
                                .putExtra("channelStatusUrl", liveVideoItem.channelStatusUrl)
                                .putExtra("isFromLive", false)
                        )
                    }
                }

                // Errors only dismiss the dialog, with no message and no navigation.
                override fun onError(e: Throwable) {
                    showProgressDialog(false)
                }
                override fun onComplete() {}
            })
    }
}
