// Stand-in for the code that the Kotlin Android Extensions plugin generates for layout activity_advance_playback1.
package kotlinx.android.synthetic.main.activity_advance_playback1

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View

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

val Fragment.cbMissed: android.widget.CheckBox
    get() = view!!.findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.cbMissed)!!

val Fragment.cbUnwanted: android.widget.CheckBox
    get() = view!!.findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.cbUnwanted)!!

val Fragment.cbUpcoming: android.widget.CheckBox
    get() = view!!.findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.cbUpcoming)!!

val Fragment.cbVisited: android.widget.CheckBox
    get() = view!!.findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.cbVisited)!!

val Fragment.fabAlertTooltipClose: android.support.design.widget.FloatingActionButton
    get() = view!!.findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabAlertTooltipClose)!!

val Fragment.fabDateSelect: android.support.design.widget.FloatingActionButton
    get() = view!!.findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabDateSelect)!!

val Fragment.fabIdleTooltipClose: android.support.design.widget.FloatingActionButton
    get() = view!!.findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabIdleTooltipClose)!!

val Fragment.fabReset: android.support.design.widget.FloatingActionButton
    get() = view!!.findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabReset)!!

val Fragment.fabSetting: android.support.design.widget.FloatingActionButton
    get() = view!!.findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabSetting)!!

val Fragment.fabSettingClose: android.support.design.widget.FloatingActionButton
    get() = view!!.findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabSettingClose)!!

val Fragment.fabStopTooltipClose: android.support.design.widget.FloatingActionButton
    get() = view!!.findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabStopTooltipClose)!!

val Fragment.ivHistoryInfo: android.widget.ImageView
    get() = view!!.findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivHistoryInfo)!!

val Fragment.ivTripPoints: android.widget.ImageView
    get() = view!!.findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivTripPoints)!!

val Fragment.panelMenuTripPoints: android.widget.RelativeLayout
    get() = view!!.findViewById<android.widget.RelativeLayout>(com.welratec.btrackmanager.R.id.panelMenuTripPoints)!!

val Fragment.panelStoppageAlert: android.widget.RelativeLayout
    get() = view!!.findViewById<android.widget.RelativeLayout>(com.welratec.btrackmanager.R.id.panelStoppageAlert)!!

val Fragment.recyclerView: com.welratec.btrackmanager.widget.MyRecyclerView
    get() = view!!.findViewById<com.welratec.btrackmanager.widget.MyRecyclerView>(com.welratec.btrackmanager.R.id.recyclerView)!!

val Fragment.rgDateSelect: com.welratec.btrackmanager.widget.MyRadioGroup
    get() = view!!.findViewById<com.welratec.btrackmanager.widget.MyRadioGroup>(com.welratec.btrackmanager.R.id.rgDateSelect)!!

val Fragment.rvStudents: android.support.v7.widget.RecyclerView
    get() = view!!.findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.rvStudents)!!

val Fragment.rvTrips: android.support.v7.widget.RecyclerView
    get() = view!!.findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.rvTrips)!!

val Fragment.switchAlert: android.support.v7.widget.SwitchCompat
    get() = view!!.findViewById<android.support.v7.widget.SwitchCompat>(com.welratec.btrackmanager.R.id.switchAlert)!!

val Fragment.switchRoute: android.support.v7.widget.SwitchCompat
    get() = view!!.findViewById<android.support.v7.widget.SwitchCompat>(com.welratec.btrackmanager.R.id.switchRoute)!!

val Fragment.tgPlay: android.support.v7.widget.AppCompatCheckBox
    get() = view!!.findViewById<android.support.v7.widget.AppCompatCheckBox>(com.welratec.btrackmanager.R.id.tgPlay)!!

val Fragment.toolbarSelectTrip: android.support.v7.widget.Toolbar
    get() = view!!.findViewById<android.support.v7.widget.Toolbar>(com.welratec.btrackmanager.R.id.toolbarSelectTrip)!!

val Fragment.vgDateSetting: android.widget.LinearLayout
    get() = view!!.findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.vgDateSetting)!!

val Fragment.vgSpeed: android.widget.LinearLayout
    get() = view!!.findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.vgSpeed)!!

val Fragment.vgStoppage: android.widget.LinearLayout
    get() = view!!.findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.vgStoppage)!!

val Fragment.vgTrip: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.vgTrip)!!

val View.cbMissed: android.widget.CheckBox
    get() = findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.cbMissed)!!

val View.cbUnwanted: android.widget.CheckBox
    get() = findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.cbUnwanted)!!

val View.cbUpcoming: android.widget.CheckBox
    get() = findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.cbUpcoming)!!

val View.cbVisited: android.widget.CheckBox
    get() = findViewById<android.widget.CheckBox>(com.welratec.btrackmanager.R.id.cbVisited)!!

val View.fabAlertTooltipClose: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabAlertTooltipClose)!!

val View.fabDateSelect: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabDateSelect)!!

val View.fabIdleTooltipClose: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabIdleTooltipClose)!!

val View.fabReset: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabReset)!!

val View.fabSetting: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabSetting)!!

val View.fabSettingClose: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabSettingClose)!!

val View.fabStopTooltipClose: android.support.design.widget.FloatingActionButton
    get() = findViewById<android.support.design.widget.FloatingActionButton>(com.welratec.btrackmanager.R.id.fabStopTooltipClose)!!

val View.ivHistoryInfo: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivHistoryInfo)!!

val View.ivTripPoints: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(com.welratec.btrackmanager.R.id.ivTripPoints)!!

val View.panelMenuTripPoints: android.widget.RelativeLayout
    get() = findViewById<android.widget.RelativeLayout>(com.welratec.btrackmanager.R.id.panelMenuTripPoints)!!

val View.panelStoppageAlert: android.widget.RelativeLayout
    get() = findViewById<android.widget.RelativeLayout>(com.welratec.btrackmanager.R.id.panelStoppageAlert)!!

val View.recyclerView: com.welratec.btrackmanager.widget.MyRecyclerView
    get() = findViewById<com.welratec.btrackmanager.widget.MyRecyclerView>(com.welratec.btrackmanager.R.id.recyclerView)!!

val View.rgDateSelect: com.welratec.btrackmanager.widget.MyRadioGroup
    get() = findViewById<com.welratec.btrackmanager.widget.MyRadioGroup>(com.welratec.btrackmanager.R.id.rgDateSelect)!!

val View.rvStudents: android.support.v7.widget.RecyclerView
    get() = findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.rvStudents)!!

val View.rvTrips: android.support.v7.widget.RecyclerView
    get() = findViewById<android.support.v7.widget.RecyclerView>(com.welratec.btrackmanager.R.id.rvTrips)!!

val View.switchAlert: android.support.v7.widget.SwitchCompat
    get() = findViewById<android.support.v7.widget.SwitchCompat>(com.welratec.btrackmanager.R.id.switchAlert)!!

val View.switchRoute: android.support.v7.widget.SwitchCompat
    get() = findViewById<android.support.v7.widget.SwitchCompat>(com.welratec.btrackmanager.R.id.switchRoute)!!

val View.tgPlay: android.support.v7.widget.AppCompatCheckBox
    get() = findViewById<android.support.v7.widget.AppCompatCheckBox>(com.welratec.btrackmanager.R.id.tgPlay)!!

val View.toolbarSelectTrip: android.support.v7.widget.Toolbar
    get() = findViewById<android.support.v7.widget.Toolbar>(com.welratec.btrackmanager.R.id.toolbarSelectTrip)!!

val View.vgDateSetting: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.vgDateSetting)!!

val View.vgSpeed: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.vgSpeed)!!

val View.vgStoppage: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(com.welratec.btrackmanager.R.id.vgStoppage)!!

val View.vgTrip: android.widget.TextView
    get() = findViewById<android.widget.TextView>(com.welratec.btrackmanager.R.id.vgTrip)!!
