/*
 * Attaches and detaches the two views UnplannedTripSummaryFragment uses. The constructor finds
 * rv_unplanned_trip and tv_no_data in the inflated layout and assigns them to the fragment's
 * fields. unbind sets those fields to null and drops the stored target.
 */
package com.welratec.btrackmanager.ui.reports.unplannedtrip;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class UnplannedTripSummaryFragment_ViewBinding implements Unbinder {
    private UnplannedTripSummaryFragment target;

    @UiThread
    public UnplannedTripSummaryFragment_ViewBinding(UnplannedTripSummaryFragment target, View source) {
        this.target = target;

        // Throws if a view is missing or is not of the given type; the quoted text names the field
        // in that error.
        target.rvUnplannedTrip = Utils.findRequiredViewAsType(source, R.id.rv_unplanned_trip, "field 'rvUnplannedTrip'", RecyclerView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    }

    @Override
    public void unbind() {
        UnplannedTripSummaryFragment target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvUnplannedTrip = null;
        target.tvNoData = null;
    }
}
