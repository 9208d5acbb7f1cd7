/*
 * Acts on a combined location-permission result for SingleVehicleActivity by opening the map,
 * asking for location settings, or steering the user toward permissions.
 */
package com.welratec.btrackmanager.ui.activity

import android.location.LocationManager

import com.tbruyelle.rxpermissions2.Permission
import com.welratec.btrackmanager.R

import io.reactivex.functions.Consumer

class PermissionConsumer(
    private val listener: LocationPermissionClickListener
) : Consumer<Permission> {

    override fun accept(t: Permission) {
        // With permission granted, the map opens only while the GPS provider is enabled; otherwise
        // the activity requests location settings.
        if (t.granted) {
            if (listener.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                listener.activity.redirectOnMap()
            } else {
                listener.activity.displayLocationSettingsRequest()
            }
        } else if (t.shouldShowRequestPermissionRationale) {
            listener.activity.makeToast(listener.activity.getString(R.string.permission_application))
        } else {
            // Denied with no rationale to show happens when the user chose not to be asked again,
            // so the app opens the permissions screen.
            listener.activity.openAllPermissions()
            listener.activity.makeToast(listener.activity.getString(R.string.permission_application))
        }
    }
}
