// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_live_image.
package kotlinx.android.synthetic.main.activity_live_image

import android.app.Activity

val Activity.toolbar: android.support.v7.widget.Toolbar
    get() = findViewById<android.support.v7.widget.Toolbar>(com.welratec.btrackmanager.R.id.toolbar)!!

val Activity.ivMdvrSnapshot: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivMdvrSnapshot)!!
