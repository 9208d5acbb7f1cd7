/*
 * Lists a vehicle's camera channels and opens a live image screen for the chosen one. onCreate
 * reads the vehicle passed in the intent, builds one entry per channel from its video data, fills
 * the adapter and switches between the list and the empty view. Clicking a row passes the vehicle,
 * that row's data and its channel number on to LiveImageActivity.
 */
package com.welratec.btrackmanager.ui.activity.livecamera.mdvr

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.content.Intent

import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.TooltipItem
import com.welratec.btrackmanager.model.VideoData
import com.welratec.btrackmanager.ui.adapter.VideoChannelListAdapter
import com.welratec.btrackmanager.widget.BaseActivity
import kotlinx.android.synthetic.main.activity_live_video_snapshot.*

class LiveVideoSnapshotActivity : BaseActivity(), VideoChannelListAdapter.OnChannelClickListener {

    private lateinit var adapter: VideoChannelListAdapter
    private lateinit var tooltipItem: TooltipItem
    // Filled by getChannelList and kept for the activity's lifetime.
    private val urlList = ArrayList<VideoData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_video_snapshot)
        bindToolBar()
        displayHomeButton()

        MainUtility.setStatusBarColor(this@LiveVideoSnapshotActivity, R.color.colorLiveStreamBg)

        toolbar.setNavigationIcon(R.drawable.ic_back_blue)
        toolbar.title = getString(R.string.snapshot)


        // Without extras, tooltipItem is never set and the list is never built.
        if (intent.extras != null) {
            tooltipItem = intent.getSerializableExtra("vehicleModel") as TooltipItem
            initRecyclerView()
        }
    }

    private fun initRecyclerView() {
        rvSnapshotChannelList.layoutManager = LinearLayoutManager(this)
        adapter = VideoChannelListAdapter(this, this)
        rvSnapshotChannelList.adapter = adapter
        adapter.addData(getChannelList())
        no_data_view_white.visibility = View.GONE
        rvSnapshotChannelList.visibility = View.VISIBLE

        // A channel count of zero or less leaves urlList empty, so the empty view replaces the
        // list.
        if (urlList.size == 0) {
            no_data_view_white.visibility = View.VISIBLE
            rvSnapshotChannelList.visibility = View.GONE
        }
    }

    private fun getChannelList(): ArrayList<VideoData> {
        // Entries are built only while the list is empty, so a second call returns the same
        // entries rather than adding duplicates.
        if (urlList.size == 0) {
            val totalChannel = tooltipItem.videoData.totalChannel
            for (i in 0 until totalChannel) {
                val channelNo = i.plus(1)
                // Channel numbers are 1-based and zero-padded; loop index 2 becomes "03".
                val channelNumberFormatted = String.format("%02d", channelNo)
                val videoData = VideoData()
                videoData.channelNumber = channelNumberFormatted
                videoData.channelTitle = "${getString(R.string.channel)} $channelNumberFormatted"
                // Every channel shares the vehicle's receiver URL and camera type and differs only
                // in number and title.
                videoData.receiverUrl = tooltipItem.videoData.receiverUrl
                videoData.cameraTypeName = tooltipItem.videoData.cameraTypeName
                urlList.add(videoData)
            }
        }
        return urlList
    }

    override fun onChannelClick(liveVideoItem: VideoData, channelNum: String) {

        // The vehicle goes out under the same "vehicleModel" key that onCreate reads it from.
        startActivity(Intent(this, LiveImageActivity::class.java)
                .putExtra("vehicleModel", tooltipItem)
                .putExtra("videoData", liveVideoItem)
                .putExtra("channelNumber", channelNum))
    }

}
