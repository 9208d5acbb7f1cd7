// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_single_vehicle.
package kotlinx.android.synthetic.main.activity_single_vehicle

import android.app.Activity

/**
 * Each getter in this file calls findViewById on every read and throws when the view is absent,
 * while the plugin's code keeps found views in a cache and gives null for a missing one. Only
 * Activity receivers are declared here; the plugin's code also makes these properties usable in
 * fragments.
 */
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
