/*
 * Binds EmergencyTripSummaryFragment to its layout by looking up the RecyclerView and the no-data
 * TextView by id and writing them into its fields. unbind nulls both fields again.
 */
package com.welratec.btrackmanager.ui.reports.emergencytrip;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class EmergencyTripSummaryFragment_ViewBinding implements Unbinder {
    private EmergencyTripSummaryFragment target;

    @UiThread
    public EmergencyTripSummaryFragment_ViewBinding(EmergencyTripSummaryFragment target, View source) {
        this.target = target;

        target.rvEmergencyTrip = Utils.findRequiredViewAsType(source, R.id.rv_emergency_trip, "field 'rvEmergencyTrip'", RecyclerView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    }

    @Override
    public void unbind() {
        EmergencyTripSummaryFragment target = this.target;
        // A second unbind throws instead of silently doing nothing, because the target reference
        // is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvEmergencyTrip = null;
        target.tvNoData = null;
    }
}
