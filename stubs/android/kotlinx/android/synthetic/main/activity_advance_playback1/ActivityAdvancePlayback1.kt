// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_advance_playback1.
package kotlinx.android.synthetic.main.activity_advance_playback1

import android.app.Activity

/**
 * Each property here runs findViewById on every access and ends in !!, so a view missing from the
 * current layout throws at once. The plugin's generated code instead caches found views per
 * activity and gives null for a missing one.
 */
val Activity.cbMissed: android.widget.CheckBox
    get() = findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.cbMissed)!!

val Activity.cbUnwanted: android.widget.CheckBox
    get() = findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.cbUnwanted)!!

val Activity.cbUpcoming: android.widget.CheckBox
    get() = findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.cbUpcoming)!!

val Activity.cbVisited: android.widget.CheckBox
    get() = findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.cbVisited)!!

val Activity.fabAlertTooltipClose: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabAlertTooltipClose)!!

val Activity.fabDateSelect: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabDateSelect)!!

val Activity.fabIdleTooltipClose: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabIdleTooltipClose)!!

val Activity.fabReset: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabReset)!!

val Activity.fabSetting: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabSetting)!!

val Activity.fabSettingClose: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabSettingClose)!!

val Activity.fabStopTooltipClose: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabStopTooltipClose)!!

val Activity.ivHistoryInfo: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivHistoryInfo)!!

val Activity.ivTripPoints: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivTripPoints)!!

val Activity.panelMenuTripPoints: android.widget.RelativeLayout
    get() = findViewById<android.widget.RelativeLayout>(com.welratec.btrackmanager.R.id.panelMenuTripPoints)!!

val Activity.panelStoppageAlert: android.widget.RelativeLayout
    get() = findViewById<android.widget.RelativeLayout>(com.welratec.btrackmanager.R.id.panelStoppageAlert)!!

val Activity.recyclerView: com.welratec.btrackmanager.widget.MyRecyclerView
    get() = findViewById<com.welratec.btrackmanager.widget.MyRecyclerView>(com.welratec.btrackmanager.R.id.recyclerView)!!

val Activity.rgDateSelect: com.welratec.btrackmanager.widget.MyRadioGroup
    get() = findViewById<com.welratec.btrackmanager.widget.MyRadioGroup>(com.welratec.btrackmanager.R.id.rgDateSelect)!!

val Activity.rvStudents: android.support.v7.widget.RecyclerView
    get() = findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.rvStudents)!!

val Activity.rvTrips: android.support.v7.widget.RecyclerView
    get() = findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.rvTrips)!!

val Activity.switchAlert: android.support.v7.widget.SwitchCompat
    get() = findViewById<android.support.v7.widget.SwitchCompat>(com.welratec.btrackmanager.R.id.switchAlert)!!

val Activity.switchRoute: android.support.v7.widget.SwitchCompat
    get() = findViewById<android.support.v7.widget.SwitchCompat>(com.welratec.btrackmanager.R.id.switchRoute)!!

val Activity.tgPlay: android.support.v7.widget.AppCompatCheckBox
    get() = findViewById<android.support.v7.widget.AppCompatCheckBox>(com.welratec.btrackmanager.R.id.tgPlay)!!

val Activity.toolbarSelectTrip: android.support.v7.widget.Toolbar
    get() = findViewById<android.support.v7.widget.Toolbar>(com.welratec.btrackmanager.R.id.toolbarSelectTrip)!!

val Activity.vgDateSetting: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.vgDateSetting)!!

val Activity.vgSpeed: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.vgSpeed)!!

val Activity.vgStoppage: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.vgStoppage)!!

val Activity.vgTrip: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.vgTrip)!!
