// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout lay_attendance_summary_map.
package kotlinx.android.synthetic.main.lay_attendance_summary_map

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View

val Activity.tvTripNameMap: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvTripNameMap)!!

val Activity.tvPointTimeAddress: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvPointTimeAddress)!!

val Activity.tvPointTimeAddress2: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvPointTimeAddress2)!!

val Fragment.tvTripNameMap: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvTripNameMap)!!

val Fragment.tvPointTimeAddress: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvPointTimeAddress)!!

val Fragment.tvPointTimeAddress2: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvPointTimeAddress2)!!

val View.tvTripNameMap: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvTripNameMap)!!

val View.tvPointTimeAddress: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvPointTimeAddress)!!

val View.tvPointTimeAddress2: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvPointTimeAddress2)!!
