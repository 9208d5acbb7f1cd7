// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout ui_trip_detail.
package kotlinx.android.synthetic.main.ui_trip_detail

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View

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

val Fragment.imgArrow: android.widget.ImageView
    get() = view!!.findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.imgArrow)!!

val Fragment.tvEmergency: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvEmergency)!!

val Fragment.tvTripType: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvTripType)!!

val Fragment.tvStartTimeAmpm: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvStartTimeAmpm)!!

val Fragment.tvEndTimeAmpm: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvEndTimeAmpm)!!

val Fragment.tvStartTime: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvStartTime)!!

val Fragment.tvEndTime: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvEndTime)!!

val Fragment.tvDelay: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDelay)!!

val Fragment.layPanelTop: android.widget.LinearLayout
    get() = view!!.findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.layPanelTop)!!

val Fragment.btnExpandSheet: android.widget.ImageView
    get() = view!!.findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.btnExpandSheet)!!

val Fragment.recycleTripDetail: android.support.v7.widget.RecyclerView
    get() = view!!.findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.recycleTripDetail)!!

val Fragment.panel_trip_detail: android.widget.LinearLayout
    get() = view!!.findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panel_trip_detail)!!

val Fragment.tvNoData: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvNoData)!!

val Fragment.tvStatus: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvStatus)!!

val View.imgArrow: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.imgArrow)!!

val View.tvEmergency: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvEmergency)!!

val View.tvTripType: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvTripType)!!

val View.tvStartTimeAmpm: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvStartTimeAmpm)!!

val View.tvEndTimeAmpm: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvEndTimeAmpm)!!

val View.tvStartTime: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvStartTime)!!

val View.tvEndTime: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvEndTime)!!

val View.tvDelay: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDelay)!!

val View.layPanelTop: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.layPanelTop)!!

val View.btnExpandSheet: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.btnExpandSheet)!!

val View.recycleTripDetail: android.support.v7.widget.RecyclerView
    get() = findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.recycleTripDetail)!!

val View.panel_trip_detail: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panel_trip_detail)!!

val View.tvNoData: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvNoData)!!

val View.tvStatus: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvStatus)!!
