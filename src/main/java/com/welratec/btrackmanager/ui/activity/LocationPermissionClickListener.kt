/*
 * Click listener that asks for the activity's location permissions through RxPermissions and hands
 * the result to PermissionConsumer, which reads this listener's activity and locationManager.
 */
package com.welratec.btrackmanager.ui.activity

import android.location.LocationManager
import android.view.View

import com.tbruyelle.rxpermissions2.RxPermissions

class LocationPermissionClickListener(
    val activity: SingleVehicleActivity,
    val locationManager: LocationManager
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // requestEachCombined merges all requested permissions into one Permission result, granted
        // only if every one was granted.
        activity.rxPermissions
            .requestEachCombined(*activity.permissionListLocation)
            .subscribe(PermissionConsumer(this))
    }
}
