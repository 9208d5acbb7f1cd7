// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout lay_attendance_summary_map.
package kotlinx.android.synthetic.main.lay_attendance_summary_map

import android.app.Activity

val Activity.tvTripNameMap: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvTripNameMap)!!

val Activity.tvPointTimeAddress: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvPointTimeAddress)!!

val Activity.tvPointTimeAddress2: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvPointTimeAddress2)!!
