/*
 * Connects the fragment's list and no-data label fields to views in its inflated layout and clears
 * them again. The fragment keeps this object as its Unbinder from ButterKnife.bind and calls
 * unbind in onDestroyView.
 */
package com.welratec.btrackmanager.ui.reports.attendancetrip;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class AttendanceTripSummaryFragment_ViewBinding implements Unbinder {
  private AttendanceTripSummaryFragment target;

  public AttendanceTripSummaryFragment_ViewBinding(AttendanceTripSummaryFragment target,
      View source) {
    this.target = target;

    target.rvTripAttendanceList = Utils.findRequiredViewAsType(source, R.id.rv_trip_attendance, "field 'rvTripAttendanceList'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    AttendanceTripSummaryFragment target = this.target;
    // Target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTripAttendanceList = null;
    target.tvNoData = null;
  }
}
