/*
 * Filter completion callback that ignores the result count.
 */
package com.welratec.btrackmanager.ui.fragments.tracking

import android.widget.Filter

internal object SearchQueryFilterListener : Filter.FilterListener {

    override fun onFilterComplete(count: Int) {
    }

}
