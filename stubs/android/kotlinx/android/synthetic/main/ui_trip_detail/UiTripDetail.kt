// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout ui_trip_detail.
package kotlinx.android.synthetic.main.ui_trip_detail

import android.app.Activity

/**
 * Every getter here calls findViewById anew on each read and throws for an absent view; the
 * plugin's code caches found views and returns null for a missing one.
 */
val Activity.imgArrow: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.imgArrow)!!

val Activity.tvEmergency: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvEmergency)!!

val Activity.tvTripType: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvTripType)!!

val Activity.tvStartTimeAmpm: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvStartTimeAmpm)!!

val Activity.tvEndTimeAmpm: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvEndTimeAmpm)!!

val Activity.tvStartTime: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvStartTime)!!

val Activity.tvEndTime: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvEndTime)!!

val Activity.tvDelay: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDelay)!!

val Activity.layPanelTop: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.layPanelTop)!!

val Activity.btnExpandSheet: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.btnExpandSheet)!!

val Activity.recycleTripDetail: android.support.v7.widget.RecyclerView
    get() = findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.recycleTripDetail)!!

val Activity.panel_trip_detail: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panel_trip_detail)!!

val Activity.tvNoData: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvNoData)!!

val Activity.tvStatus: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvStatus)!!
