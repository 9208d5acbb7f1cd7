// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_live_video_landscape.
package kotlinx.android.synthetic.main.activity_live_video_landscape

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View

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

val Fragment.tvChannelTitle: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvChannelTitle)!!

val Fragment.volumeControl: android.widget.CheckBox
    get() = view!!.findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.volumeControl)!!

val Fragment.btnBack: android.widget.ImageButton
    get() = view!!.findViewById<android.widget.ImageButton>(com.welratec.btrackmanager.R.id.btnBack)!!

val Fragment.btnVideoPlay: android.widget.ImageButton
    get() = view!!.findViewById<android.widget.ImageButton>(com.welratec.btrackmanager.R.id.btnVideoPlay)!!

val Fragment.nodePlayerView: cn.nodemedia.NodePlayerView
    get() = view!!.findViewById<cn.nodemedia.NodePlayerView>(com.welratec.btrackmanager.R.id.nodePlayerView)!!

val Fragment.progressBar: android.widget.ProgressBar
    get() = view!!.findViewById<android.widget.ProgressBar>(com.welratec.btrackmanager.R.id.progressBar)!!

val View.tvChannelTitle: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvChannelTitle)!!

val View.volumeControl: android.widget.CheckBox
    get() = findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.volumeControl)!!

val View.btnBack: android.widget.ImageButton
    get() = findViewById<android.widget.ImageButton>(com.welratec.btrackmanager.R.id.btnBack)!!

val View.btnVideoPlay: android.widget.ImageButton
    get() = findViewById<android.widget.ImageButton>(com.welratec.btrackmanager.R.id.btnVideoPlay)!!

val View.nodePlayerView: cn.nodemedia.NodePlayerView
    get() = findViewById<cn.nodemedia.NodePlayerView>(com.welratec.btrackmanager.R.id.nodePlayerView)!!

val View.progressBar: android.widget.ProgressBar
    get() = findViewById<android.widget.ProgressBar>(com.welratec.btrackmanager.R.id.progressBar)!!
