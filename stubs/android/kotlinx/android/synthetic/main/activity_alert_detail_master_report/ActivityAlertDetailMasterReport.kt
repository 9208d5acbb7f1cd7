// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_alert_detail_master_report.
package kotlinx.android.synthetic.main.activity_alert_detail_master_report

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View

val Activity.tvParking: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvParking)!!

val Activity.tvLocation: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvLocation)!!

val Fragment.tvParking: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvParking)!!

val Fragment.tvLocation: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvLocation)!!

val View.tvParking: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvParking)!!

val View.tvLocation: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvLocation)!!
