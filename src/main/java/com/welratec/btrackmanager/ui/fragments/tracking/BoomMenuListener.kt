/*
 * Handles taps on the boom menu of the live tracking screen by switching its vehicle status
 * filter, using the tapped index to pick a status name, filter key and colour from the fragment's
 * parallel lists. Trip keys also reset the running status controls. The search box is then
 * cleared, setFilterAndMapData reapplies the filters and map data, the toolbar and status bar are
 * recoloured, and expandGroup is posted to run later. The other menu callbacks do nothing.
 */
package com.welratec.btrackmanager.ui.fragments.tracking

import android.os.Build
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import com.nightonke.boommenu.BoomButtons.BoomButton
import com.nightonke.boommenu.OnBoomListener
import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.widget.MySearchView

internal class BoomMenuListener(private val tracking: LiveTracking) : OnBoomListener {

    override fun onClicked(index: Int, boomButton: BoomButton) {
        // The index must be valid for statusList, statusFilterList and colorList, which are
        // indexed in parallel.
        tracking.statusName = tracking.myContext.getString(tracking.statusList[index])
        LiveTracking.VEHICLE_STATUS = tracking.statusFilterList[index]
        if (LiveTracking.VEHICLE_STATUS.equals("ONTRIP", ignoreCase = true)) {
            val cbOnTime = tracking.requireView().findViewById<CheckBox>(R.id.cbOnTime)
            val cbDelayed = tracking.requireView().findViewById<CheckBox>(R.id.cbDelayed)
            // If either box is checked, both are cleared.
            if (cbOnTime.isChecked || cbDelayed.isChecked) {
                tracking.requireView().findViewById<CheckBox>(R.id.cbOnTime)?.isChecked = false
                tracking.requireView().findViewById<CheckBox>(R.id.cbDelayed)?.isChecked = false
            }

            tracking.onTrip = true
            // Resetting to "ALL" stops an earlier running status choice from narrowing the new
            // on-trip view.
            LiveTracking.RUNNING_STATUS = "ALL"
            // The !! throws if liveTrackingItems is still null. A count of 0 leaves the panel's
            // visibility as it was.
            if (tracking.liveTrackingItems!!.onTripVehicles.toInt() > 0) {
                tracking.requireView().findViewById<LinearLayout>(R.id.panelRunningStatus)?.visibility = View.VISIBLE
            }
        } else if (LiveTracking.VEHICLE_STATUS.equals("OFFTRIP", ignoreCase = true)) {
            tracking.onTrip = false
            tracking.requireView().findViewById<LinearLayout>(R.id.panelRunningStatus)?.visibility = View.GONE
        } else {
            tracking.requireView().findViewById<LinearLayout>(R.id.panelRunningStatus)?.visibility = View.GONE
        }

        // The search term is cleared before the refilter below.
        tracking.searchString = null
        tracking.itemView.findViewById<MySearchView>(R.id.searchVehicle).setGravity(Gravity.LEFT)
        // Passing false replaces the text without submitting the query.
        tracking.itemView.findViewById<MySearchView>(R.id.searchVehicle).setQuery("", false)
        tracking.itemView.findViewById<MySearchView>(R.id.searchVehicle).clearFocus()

        tracking.setFilterAndMapData()

        tracking.requireView().findViewById<Toolbar>(R.id.panelStatus)
            .setBackgroundColor(ContextCompat.getColor(tracking.activity!!, tracking.colorList[index]))
        // statusBarColor needs API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = tracking.window
            window.statusBarColor = ContextCompat.getColor(tracking.activity!!, tracking.colorList[index])
        }

        // Handler() binds to the current thread's looper, so expandGroup runs after the work
        // already queued there.
        Handler().post(object : Runnable {
            override fun run() {
                tracking.expandGroup()
            }
        })
    }

    override fun onBackgroundClick() {}


    override fun onBoomWillShow() {}

    override fun onBoomDidShow() {}

    override fun onBoomWillHide() {}

    override fun onBoomDidHide() {}
}
