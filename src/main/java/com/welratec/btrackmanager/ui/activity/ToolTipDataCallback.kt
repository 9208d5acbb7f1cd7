package com.welratec.btrackmanager.ui.activity

/**
 * Gives a tooltip helper (ToolTipPeekRunnable) the SingleVehicleActivity whose tooltip sheet it
 * updates.
 */
interface ToolTipDataCallback {

    fun getActivity(): SingleVehicleActivity
}
