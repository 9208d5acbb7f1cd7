/*
 * Connects AttendanceTripSummaryDetails to its views. The constructor finds toolbar and
 * fixTableLayout under the given root and assigns them to the activity's fields, and unbind sets
 * both back to null.
 */
package com.welratec.btrackmanager.ui.masterReport.attendancetrip;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.myschoolbusmanager.myschoolbusmanager.R;
import com.welratec.tablerecycle.tablerecyclerview.FixTableLayout;

public class AttendanceTripSummaryDetails_ViewBinding implements Unbinder {
    private AttendanceTripSummaryDetails target;

    public AttendanceTripSummaryDetails_ViewBinding(AttendanceTripSummaryDetails target) {
        // This form uses the window's decor view as the root, so it can find the views only after
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public AttendanceTripSummaryDetails_ViewBinding(AttendanceTripSummaryDetails target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view with this id is missing or has another type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.fixTableLayout = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.fixTableLayout, "field 'fixTableLayout'", FixTableLayout.class);
    }

    @Override
    public void unbind() {
        AttendanceTripSummaryDetails target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.fixTableLayout = null;
    }
}
