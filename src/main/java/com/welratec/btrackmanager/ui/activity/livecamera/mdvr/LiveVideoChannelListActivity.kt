/*
 * Lists the video channels of an MDVR vehicle passed in through the intent and returns the user's
 * selection to the caller. The list comes from the liveVideoList extra, and when it is empty a
 * no-data view replaces the RecyclerView. The toolbar back arrow clears isChannelSaved and closes
 * without a result. The save menu item sets the flag and then calls onBackPressed, which returns
 * the adapter's selected channels under result code 1001, or keeps the screen open with a toast if
 * none are selected.
 */
package com.welratec.btrackmanager.ui.activity.livecamera.mdvr

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.utility.MainUtility
import com.welratec.btrackmanager.model.TooltipItem
import com.welratec.btrackmanager.model.VideoData
import com.welratec.btrackmanager.ui.adapter.LiveVideoChannelListAdapter
import com.welratec.btrackmanager.widget.BaseActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_live_video_channel_list.*

class LiveVideoChannelListActivity : BaseActivity() {

    private lateinit var tooltipItem: TooltipItem
    private var urlList = arrayListOf<VideoData>()
    private lateinit var channelListAdapter: LiveVideoChannelListAdapter
    // True only while a save from the menu is being handled; it decides whether onBackPressed
    // returns a result.
    private var isChannelSaved = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_video_channel_list)
        bindToolBar()
        displayHomeButton()
        MainUtility.setStatusBarColor(this, R.color.colorLiveStreamBg)
        toolbar.setNavigationIcon(R.drawable.ic_back_blue)
        toolbar.title = getString(R.string.channels)
        toolbar.setNavigationOnClickListener {
            // Clearing the flag makes the arrow close without a result.
            isChannelSaved = false
            onBackPressed()
        }
        if (intent.extras != null) {
            tooltipItem = intent.getSerializableExtra("vehicleModel") as TooltipItem
            urlList = intent.getSerializableExtra("liveVideoList") as ArrayList<VideoData>
        }

        // The list is shown by default, and the check below swaps in the no-data view when there
        // are no channels.
        no_data_view_white.visibility = View.GONE
        rvChannelList.visibility = View.VISIBLE
        if (urlList.size == 0) {
            no_data_view_white.visibility = View.VISIBLE
            rvChannelList.visibility = View.GONE
        } else
            initRecyclerView()
    }

    override fun onBackPressed() {
        if (isChannelSaved) {
            // The adapter is only created when the list is non-empty, so this check keeps the
            // lateinit adapter from being read before it is set.
            if (urlList.size > 0) {
                // The first element of the pair decides whether anything is selected; the second
                // is what the caller receives under channelList.
                if (channelListAdapter.getSelectedChannels().first.size != 0) {
                    val intent = Intent()
                    intent.putExtra("channelList", channelListAdapter.getSelectedChannels().second)
                    setResult(1001, intent)
                    finish()
                } else {
                    // The flag is reset so a later back press closes normally, and the screen
                    // stays open for another choice.
                    isChannelSaved = false
                    makeToast(getString(R.string.please_select_channel))
                }
            }
        } else {
            isChannelSaved = false
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_live_streaming_filter_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_channel_filter_save -> {
                // Saving reuses onBackPressed, which returns the selection while this flag is set.
                isChannelSaved = true
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initRecyclerView() {
        rvChannelList.layoutManager = LinearLayoutManager(this)
        channelListAdapter = LiveVideoChannelListAdapter(this, helper)
        rvChannelList.adapter = channelListAdapter
        channelListAdapter.addData(urlList)
    }
}
