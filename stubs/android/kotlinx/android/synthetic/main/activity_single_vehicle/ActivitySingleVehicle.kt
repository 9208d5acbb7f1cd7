// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_single_vehicle.
package kotlinx.android.synthetic.main.activity_single_vehicle

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View

val Activity.btnShareLocation: android.widget.Button
    get() = findViewById<android.widget.Button>(com.welratec.btrackmanager.R.id.btnShareLocation)!!

val Activity.fab: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fab)!!

val Activity.ivMobile: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivMobile)!!

val Activity.ivTripType: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivTripType)!!

val Activity.panelImmobilze: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panelImmobilze)!!

val Activity.panelPort: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panelPort)!!

val Activity.panelPortVertical: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panelPortVertical)!!

val Activity.panelTooltip: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panelTooltip)!!

val Activity.rvPortHorizontal: android.support.v7.widget.RecyclerView
    get() = findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.rvPortHorizontal)!!

val Activity.rvPortVertical: android.support.v7.widget.RecyclerView
    get() = findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.rvPortVertical)!!

val Activity.toolbar: android.support.v7.widget.Toolbar
    get() = findViewById<android.support.v7.widget.Toolbar>(com.welratec.btrackmanager.R.id.toolbar)!!

val Activity.tvCollectData: android.support.v7.widget.AppCompatTextView
    get() = findViewById<android.support.v7.widget.AppCompatTextView>(com.welratec.btrackmanager.R.id.tvCollectData)!!

val Activity.tvCountAlert: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvCountAlert)!!

val Activity.tvDistance: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDistance)!!

val Activity.tvDistanceTotal: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDistanceTotal)!!

val Activity.tvDriverName: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDriverName)!!

val Activity.tvDuartion: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDuartion)!!

val Activity.tvFuel: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvFuel)!!

val Activity.tvLocation: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvLocation)!!

val Activity.tvParking: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvParking)!!

val Activity.tvParkingTotal: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvParkingTotal)!!

val Activity.tvSpeed: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvSpeed)!!

val Activity.tvTripCategory: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvTripCategory)!!

val Activity.tvTripType: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvTripType)!!

val Fragment.btnShareLocation: android.widget.Button
    get() = view!!.findViewById<android.widget.Button>(com.welratec.btrackmanager.R.id.btnShareLocation)!!

val Fragment.fab: android.support.design.widget.FloatingActionButton
    get() = view!!.findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fab)!!

val Fragment.ivMobile: android.widget.ImageView
    get() = view!!.findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivMobile)!!

val Fragment.ivTripType: android.widget.ImageView
    get() = view!!.findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivTripType)!!

val Fragment.panelImmobilze: android.widget.LinearLayout
    get() = view!!.findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panelImmobilze)!!

val Fragment.panelPort: android.widget.LinearLayout
    get() = view!!.findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panelPort)!!

val Fragment.panelPortVertical: android.widget.LinearLayout
    get() = view!!.findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panelPortVertical)!!

val Fragment.panelTooltip: android.widget.LinearLayout
    get() = view!!.findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panelTooltip)!!

val Fragment.rvPortHorizontal: android.support.v7.widget.RecyclerView
    get() = view!!.findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.rvPortHorizontal)!!

val Fragment.rvPortVertical: android.support.v7.widget.RecyclerView
    get() = view!!.findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.rvPortVertical)!!

val Fragment.toolbar: android.support.v7.widget.Toolbar
    get() = view!!.findViewById<android.support.v7.widget.Toolbar>(com.welratec.btrackmanager.R.id.toolbar)!!

val Fragment.tvCollectData: android.support.v7.widget.AppCompatTextView
    get() = view!!.findViewById<android.support.v7.widget.AppCompatTextView>(com.welratec.btrackmanager.R.id.tvCollectData)!!

val Fragment.tvCountAlert: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvCountAlert)!!

val Fragment.tvDistance: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDistance)!!

val Fragment.tvDistanceTotal: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDistanceTotal)!!

val Fragment.tvDriverName: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDriverName)!!

val Fragment.tvDuartion: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDuartion)!!

val Fragment.tvFuel: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvFuel)!!

val Fragment.tvLocation: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvLocation)!!

val Fragment.tvParking: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvParking)!!

val Fragment.tvParkingTotal: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvParkingTotal)!!

val Fragment.tvSpeed: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvSpeed)!!

val Fragment.tvTripCategory: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvTripCategory)!!

val Fragment.tvTripType: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvTripType)!!

val View.btnShareLocation: android.widget.Button
    get() = findViewById<android.widget.Button>(com.welratec.btrackmanager.R.id.btnShareLocation)!!

val View.fab: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fab)!!

val View.ivMobile: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivMobile)!!

val View.ivTripType: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivTripType)!!

val View.panelImmobilze: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panelImmobilze)!!

val View.panelPort: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panelPort)!!

val View.panelPortVertical: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panelPortVertical)!!

val View.panelTooltip: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.panelTooltip)!!

val View.rvPortHorizontal: android.support.v7.widget.RecyclerView
    get() = findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.rvPortHorizontal)!!

val View.rvPortVertical: android.support.v7.widget.RecyclerView
    get() = findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.rvPortVertical)!!

val View.toolbar: android.support.v7.widget.Toolbar
    get() = findViewById<android.support.v7.widget.Toolbar>(com.welratec.btrackmanager.R.id.toolbar)!!

val View.tvCollectData: android.support.v7.widget.AppCompatTextView
    get() = findViewById<android.support.v7.widget.AppCompatTextView>(com.welratec.btrackmanager.R.id.tvCollectData)!!

val View.tvCountAlert: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvCountAlert)!!

val View.tvDistance: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDistance)!!

val View.tvDistanceTotal: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDistanceTotal)!!

val View.tvDriverName: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDriverName)!!

val View.tvDuartion: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvDuartion)!!

val View.tvFuel: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvFuel)!!

val View.tvLocation: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvLocation)!!

val View.tvParking: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvParking)!!

val View.tvParkingTotal: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvParkingTotal)!!

val View.tvSpeed: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvSpeed)!!

val View.tvTripCategory: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvTripCategory)!!

val View.tvTripType: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.tvTripType)!!
