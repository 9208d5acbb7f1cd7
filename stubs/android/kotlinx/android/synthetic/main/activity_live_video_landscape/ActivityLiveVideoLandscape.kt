// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_live_video_landscape.
package kotlinx.android.synthetic.main.activity_live_video_landscape

import android.app.Activity

/**
 * Each read here calls findViewById anew and throws if the view is absent; the plugin caches and
 * gives null.
 */
val Activity.tvChannelTitle: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvChannelTitle)!!

val Activity.volumeControl: android.widget.CheckBox
    get() = findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.volumeControl)!!

val Activity.btnBack: android.widget.ImageButton
    get() = findViewById<android.widget.ImageButton>(com.welratec.btrackmanager.R.id.btnBack)!!

val Activity.btnVideoPlay: android.widget.ImageButton
    get() = findViewById<android.widget.ImageButton>(com.welratec.btrackmanager.R.id.btnVideoPlay)!!

val Activity.nodePlayerView: cn.nodemedia.NodePlayerView
    get() = findViewById<cn.nodemedia.NodePlayerView>(com.welratec.btrackmanager.R.id.nodePlayerView)!!

val Activity.progressBar: android.widget.ProgressBar
    get() = findViewById<android.widget.ProgressBar>(com.welratec.btrackmanager.R.id.progressBar)!!
