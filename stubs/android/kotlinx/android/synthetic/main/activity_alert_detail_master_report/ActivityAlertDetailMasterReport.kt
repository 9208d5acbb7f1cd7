// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_alert_detail_master_report.
package kotlinx.android.synthetic.main.activity_alert_detail_master_report

import android.app.Activity

val Activity.tvParking: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvParking)!!

val Activity.tvLocation: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvLocation)!!
