/*
 * Builds, shows and returns an anchored popup menu inflated from a menu resource, so the caller
 * can attach its own click listener. The second overload also hides the live, recording and
 * snapshot items unless the caller's feature ID list holds a matching code.
 */
package com.welratec.btrackmanager.widget

import android.content.Context
import android.support.v7.widget.PopupMenu
import android.view.View
import com.welratec.btrackmanager.R

object PopUpMenu {

    /**
     * Feature codes checked against featureIds; live and snapshot each accept either of two codes,
     * recording accepts only one.
     */
    private const val MDVR_LIVE = 4109
    private const val MDVR_SNAPSHOT = 4110
    private const val DASH_CAM_RECORDING = 4111
    private const val DASH_CAM_LIVE = 4112
    private const val DASH_CAM_SNAPSHOT = 4113

    fun showPopUpMenu(
        context: Context,
        menuLayout: Int,
        anchor: View,
        gravity: Int
    ): PopupMenu {

        val popup = PopupMenu(context, anchor, gravity, 0, 0)
        popup.menuInflater.inflate(menuLayout, popup.menu)
        popup.show()
        return popup
    }

    fun showPopUpMenu(
        context: Context,
        menuLayout: Int,
        anchor: View,
        gravity: Int,
        featureIds: ArrayList<Int>
    ): PopupMenu {

        val popup = PopupMenu(context, anchor, gravity, 0, 0)
        popup.menuInflater.inflate(menuLayout, popup.menu)

        // Show each action only when the device supports a matching feature
        val live = popup.menu.findItem(R.id.menu_live)
        // The resource must define all three item IDs, since each lookup result is used without a
        // null check; with featureIds [4112], only live stays visible.
        live.isVisible = featureIds.contains(MDVR_LIVE) || featureIds.contains(DASH_CAM_LIVE)

        val recording = popup.menu.findItem(R.id.menu_recording)
        recording.isVisible = featureIds.contains(DASH_CAM_RECORDING)

        val snap = popup.menu.findItem(R.id.menu_snap)
        snap.isVisible = featureIds.contains(MDVR_SNAPSHOT) || featureIds.contains(DASH_CAM_SNAPSHOT)

        popup.show()
        return popup
    }

}
