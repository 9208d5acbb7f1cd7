/*
 * Shows one row per recorded channel of a vehicle's playback video and opens the playback screen
 * for the chosen channel. onCreate reads the vehicle id, IMEI, parent VideoData and from/to times
 * from the launching intent, then builds the list from getChannelList. Each row copies the
 * parent's receiver URL and camera type. A click writes the row's channel number into the shared
 * videoData and forwards it with the times and row details to PlaybackVideoActivity.
 */
package com.welratec.btrackmanager.ui.activity.livecamera.mdvr

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.VideoData
import com.welratec.btrackmanager.ui.adapter.VideoChannelListAdapter
import com.welratec.btrackmanager.widget.BaseActivity

import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_playback_video_channel_list.*

class PlaybackVideoChannelListActivity : BaseActivity(), VideoChannelListAdapter.OnChannelClickListener {

    private var disposable: Disposable? = null
    private var alFormattedChannelNumber = arrayListOf<String>()
    private lateinit var channelListAdapter: VideoChannelListAdapter
    private val urlList = arrayListOf<VideoData>()
    private var fromCalendar: Long = 0
    private var toCalendar: Long = 0
    private var vehicleId: Int = 0
    private var imeiNo: String = ""
    private var videoData: VideoData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playback_video_channel_list)
        bindToolBar()
        displayHomeButton()
        MainUtility.setStatusBarColor(this@PlaybackVideoChannelListActivity, R.color.colorLiveStreamBg)
        toolbar.setNavigationIcon(R.drawable.ic_back_blue)
        toolbar.title = getString(R.string.playback_video)

        // Extras are read only when the intent carries any; otherwise every field keeps its
        // initial value.
        intent.apply {
            if (extras != null) {
                vehicleId = intent.getIntExtra("vehicleId", 0)
                imeiNo = intent.getStringExtra("imeiNo")
                videoData = intent.getSerializableExtra("videoData") as VideoData
                fromCalendar = intent.getLongExtra("fromDate", 0L)
                toCalendar = intent.getLongExtra("toDate", 0L)
            }
        }
        // Must run after the extras are read, because getChannelList sizes the list from
        // videoData.totalChannel.
        initRecyclerView()

    }

    private fun initRecyclerView() {
        rvPlaybackChannelList.layoutManager = LinearLayoutManager(this@PlaybackVideoChannelListActivity)
        channelListAdapter = VideoChannelListAdapter(this@PlaybackVideoChannelListActivity,
            this@PlaybackVideoChannelListActivity
        )
        rvPlaybackChannelList.adapter = channelListAdapter
        channelListAdapter.addData(getChannelList())
    }

    // Builds the rows on the first call and caches them in urlList, so a later call returns the
    // same list without adding more. With totalChannel 3 it yields channels "01", "02" and "03",
    // each titled with the channel string plus its number.
    private fun getChannelList(): java.util.ArrayList<VideoData> {
        if (urlList.size == 0) {
            for (channelNum in 1..videoData?.totalChannel!!) {
                // Zero-pads to two digits: channel 7 becomes "07", channel 12 stays "12".
                val formattedChannelNumber = "%02d".format(channelNum)
                alFormattedChannelNumber.add(formattedChannelNumber)
                val video = VideoData()
                video.channelNumber = formattedChannelNumber
                video.channelTitle = this@PlaybackVideoChannelListActivity.getString(R.string.channel) + " " + formattedChannelNumber
                if (videoData != null) {
                    video.receiverUrl = videoData!!.receiverUrl!!
                    video.cameraTypeName = videoData!!.cameraTypeName!!
                }
                urlList.add(video)
            }
        }
        return urlList
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    // Looked up by channel number on click; a channel with no entry sends a null status extra.
    private val htUrlStatus = LinkedHashMap<String, String>()

    override fun onChannelClick(liveVideoItem: VideoData, channelNum: String) {
        // Changes the shared videoData so the chosen channel travels with it; the row's own URL,
        // camera type and title go as separate extras.
        videoData?.channelNumber = liveVideoItem.channelNumber
        if (isInternetAvailable()) {
            startActivity(Intent(this@PlaybackVideoChannelListActivity, PlaybackVideoActivity::class.java)
                .putExtra("videoData", videoData)
                .putExtra("fromDate", fromCalendar)
                .putExtra("toDate", toCalendar)
                .putExtra("channelReceiverUrl", liveVideoItem.receiverUrl)
                .putExtra("channelCameraType", liveVideoItem.cameraTypeName)
                .putExtra("channelName", liveVideoItem.channelTitle)
                .putExtra("channelNumber", channelNum)
                .putExtra("channelStatusUrl", htUrlStatus[channelNum])
                .putExtra("vehicleId", vehicleId)
                .putExtra("imeiNo", imeiNo)
            )
        } else {
            // Without a network nothing is launched.
            openSettingDialog()
        }
    }

}
