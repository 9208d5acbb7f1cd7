// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_live_image.
package kotlinx.android.synthetic.main.activity_live_image

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View

val Activity.toolbar: android.support.v7.widget.Toolbar
    get() = findViewById<android.support.v7.widget.Toolbar>(com.welratec.btrackmanager.R.id.toolbar)!!

val Activity.ivMdvrSnapshot: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivMdvrSnapshot)!!

val Fragment.toolbar: android.support.v7.widget.Toolbar
    get() = view!!.findViewById<android.support.v7.widget.Toolbar>(com.welratec.btrackmanager.R.id.toolbar)!!

val Fragment.ivMdvrSnapshot: android.widget.ImageView
    get() = view!!.findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivMdvrSnapshot)!!

val View.toolbar: android.support.v7.widget.Toolbar
    get() = findViewById<android.support.v7.widget.Toolbar>(com.welratec.btrackmanager.R.id.toolbar)!!

val View.ivMdvrSnapshot: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivMdvrSnapshot)!!
