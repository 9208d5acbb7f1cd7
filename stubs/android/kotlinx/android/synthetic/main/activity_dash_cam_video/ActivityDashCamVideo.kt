// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_dash_cam_video.
package kotlinx.android.synthetic.main.activity_dash_cam_video

import android.app.Activity

/**
 * This looks the view up on every access and throws when it is missing, whereas the plugin caches
 * views and gives null.
 */
val Activity.toolbar: android.support.v7.widget.Toolbar
    get() = findViewById<android.support.v7.widget.Toolbar>(com.welratec.btrackmanager.R.id.toolbar)!!

val Activity.btnSwitchCam: android.widget.Button
    get() = findViewById<android.widget.Button>(com.welratec.btrackmanager.R.id.btnSwitchCam)!!

val Activity.btnMaxCam: android.widget.Button
    get() = findViewById<android.widget.Button>(com.welratec.btrackmanager.R.id.btnMaxCam)!!

val Activity.nodePlayerView: cn.nodemedia.NodePlayerView
    get() = findViewById<cn.nodemedia.NodePlayerView>(com.welratec.btrackmanager.R.id.nodePlayerView)!!

val Activity.loadingNodePlayer: android.widget.ProgressBar
    get() = findViewById<android.widget.ProgressBar>(com.welratec.btrackmanager.R.id.loadingNodePlayer)!!
