/*
 * On click, shows a single-choice dialog of the map types in typeBean, with the entry whose typeId
 * matches helper.mapTypePosition preselected. Save writes the chosen typeId back to
 * mapTypePosition, refreshes the map type check on the fragment and on the application's popup
 * window if one exists, and hides the menu panel. A null typeBean makes the click do nothing.
 */
package com.welratec.btrackmanager.ui.fragments.tracking

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.RelativeLayout

import com.welratec.btrackmanager.R
import com.welratec.btrackmanager.extra.RootApplication
import com.welratec.btrackmanager.model.MapTypeBean

internal class MapTypeClickListener(private val tracking: LiveTracking, private val typeBean: MapTypeBean?) : View.OnClickListener {

    override fun onClick(v: View) {
        if (typeBean != null) {
            val typeEntities = arrayOfNulls<CharSequence>(typeBean.types!!.size)
            // Stays 0 when no typeId matches, so the first entry is preselected.
            var selectedId = 0
            var i = 0
            val n = typeBean.types!!.size
            while (i < n) {
                typeEntities[i] = typeBean.types!![i].typeName
                // mapTypePosition holds a typeId, not a list index. For example, with ids 1, 2 and
                // 4 and a stored 4, selectedId becomes 2.
                if (typeBean.types!![i].typeId == tracking.helper.mapTypePosition) {
                    tracking.helper.mapTypePosition = typeBean.types!![i].typeId
                    selectedId = i
                }
                i++
            }

            val builder = AlertDialog.Builder(tracking.context, R.style.MyDialogStyle)
            // Back and outside touches do not close the dialog, so only Save or Cancel can.
            builder.setCancelable(false)
                .setTitle(tracking.getString(R.string.map_type))
                .setSingleChoiceItems(typeEntities, selectedId, null)
                .setPositiveButton(tracking.getString(R.string.save),
                    DialogInterface.OnClickListener { dialog, _ ->
                        val alert = dialog as AlertDialog

                        val listView = alert.listView
                        // The current choice is read from the dialog's list when Save is pressed,
                        // because the choice listener is null.
                        val selectedItem = listView.checkedItemPosition
                        tracking.helper.mapTypePosition = typeBean.types!![selectedItem].typeId
                        tracking.setCheckMapType()
                        // update popup window
                        val popUpWindow = RootApplication.getInstance().popUpWindow
                        // Skipped when the application has no popup window.
                        popUpWindow?.setCheckMapType()
                        dialog.dismiss()
                        tracking.itemView.findViewById<RelativeLayout>(R.id.panelMenu).visibility = View.GONE
                    })
                .setNegativeButton(tracking.getString(R.string.cancel)) { dialog, i -> dialog?.dismiss() }.show()

        }
    }
}
