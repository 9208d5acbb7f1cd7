/*
 * MPAndroidChart value formatter that labels chart points with their attached data.
 */
package com.welratec.btrackmanager.ui.activity

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

object SpeedValueFormatter : IValueFormatter {

    override fun getFormattedValue(
        value: Float,
        entry: Entry,
        index: Int,
        handler: ViewPortHandler?
    ): String {
        // The plotted value is ignored; an entry whose data is 2 is labelled "2x".
        return entry.data.toString() + "x"
    }
}
