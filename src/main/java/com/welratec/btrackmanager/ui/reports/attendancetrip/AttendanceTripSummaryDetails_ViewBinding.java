/*
 * Binds the view fields of AttendanceTripSummaryDetails by resource id and clears them again
 * through Unbinder.
 */
package com.welratec.btrackmanager.ui.reports.attendancetrip;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class AttendanceTripSummaryDetails_ViewBinding implements Unbinder {
    private AttendanceTripSummaryDetails target;

    /**
     * Uses the window's decor view as the root, so it only finds views after setContentView.
     */
    public AttendanceTripSummaryDetails_ViewBinding(AttendanceTripSummaryDetails target) {
        this(target, target.getWindow().getDecorView());
    }

    public AttendanceTripSummaryDetails_ViewBinding(AttendanceTripSummaryDetails target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or of the wrong type, naming the
        // field in the message.
        target.rvTripAttendanceDetailList = Utils.findRequiredViewAsType(source, R.id.rv_trip_attendance_detail, "field 'rvTripAttendanceDetailList'", RecyclerView.class);
        target.noStudentDetailData = Utils.findRequiredViewAsType(source, R.id.tv_no_studet_detail_data, "field 'noStudentDetailData'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.myschoolbusmanager.myschoolbusmanager.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        AttendanceTripSummaryDetails target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvTripAttendanceDetailList = null;
        target.noStudentDetailData = null;
        target.toolbar = null;
    }
}
