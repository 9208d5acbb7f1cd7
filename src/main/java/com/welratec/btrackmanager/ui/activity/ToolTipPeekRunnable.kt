/*
 * Sets the tooltip bottom sheet's collapsed height to the height of whichever layout panel the
 * activity is using.
 */
package com.welratec.btrackmanager.ui.activity

import android.support.design.widget.BottomSheetBehavior
import android.view.View
import android.widget.LinearLayout

import com.welratec.btrackmanager.R

class ToolTipPeekRunnable(private val callback: ToolTipDataCallback): Runnable {
    override fun run() {
        val activity = callback.getActivity()
        // View heights are zero until layout has run, so this only gives a usable peek height once
        // the panels are measured.
        activity.bsTooltip.peekHeight = if (activity.isNoPort) {
            activity.findViewById<View>(R.id.panelNoPort).height
        } else {
            activity.findViewById<LinearLayout>(R.id.panelPort).height
        }
    }
}
