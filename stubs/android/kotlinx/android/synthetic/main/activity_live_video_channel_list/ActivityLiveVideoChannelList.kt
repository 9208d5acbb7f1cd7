// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_live_video_channel_list.
package kotlinx.android.synthetic.main.activity_live_video_channel_list

import android.app.Activity

val Activity.toolbar: android.support.v7.widget.Toolbar
    get() = findViewById<android.support.v7.widget.Toolbar>(com.welratec.btrackmanager.R.id.toolbar)!!

val Activity.no_data_view_white: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.no_data_view_white)!!

val Activity.rvChannelList: android.support.v7.widget.RecyclerView
    get() = findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.rvChannelList)!!
