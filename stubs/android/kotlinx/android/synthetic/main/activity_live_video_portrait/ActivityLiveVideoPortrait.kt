// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_live_video_portrait.
package kotlinx.android.synthetic.main.activity_live_video_portrait

import android.app.Activity

val Activity.no_data_view_white: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.no_data_view_white)!!

val Activity.rvPlayer: android.support.v7.widget.RecyclerView
    get() = findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.rvPlayer)!!
