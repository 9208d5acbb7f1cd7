package com.welratec.btrackmanager.ui.activity

import com.welratec.btrackmanager.extra.utility.DateUtility
import com.welratec.btrackmanager.model.PlaybackTripsItem
import com.welratec.btrackmanager.widget.RecyclerSectionItemDecoration

/**
 * Sections compare only neighbouring trips, so tripItems must be ordered by start time or one day
 * splits into several headers.
 */
class TripSectionCallback(private val tripItems: List<PlaybackTripsItem>) : RecyclerSectionItemDecoration.SectionCallback {

    // A new section starts at the first trip and wherever the start date differs from the previous trip's
    override fun isSection(position: Int): Boolean {
        return position == 0 || DateUtility.getFormatDate("dd-MM-yyyy", tripItems[position].startTime).equals(
            DateUtility.getFormatDate("dd-MM-yyyy", tripItems[position - 1].startTime),
            ignoreCase = true
        ).not()
    }

    /**
     * Uses the same day format as isSection, so the header text equals the key that opened the
     * section.
     */
    override fun getSectionHeader(position: Int): CharSequence {
        return DateUtility.getFormatDate("dd-MM-yyyy", tripItems[position].startTime)
    }
}
