/*
 * Connects AttendanceTripSummary to its layout. The constructor finds fixTableLayout and
 * tvDateFilterTitle under the inflated view and routes clicks on btnDateFilter to onViewClicked.
 * unbind reverses all three.
 */
package com.welratec.btrackmanager.ui.masterReport.attendancetrip;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;
import com.welratec.tablerecycle.tablerecyclerview.FixTableLayout;

public class AttendanceTripSummary_ViewBinding implements Unbinder {
    private AttendanceTripSummary target;
    private View btnDateFilter;

    public AttendanceTripSummary_ViewBinding(AttendanceTripSummary target, View source) {
        this.target = target;

        target.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.fixTableLayout, "field 'fixTableLayout'", FixTableLayout.class);
        target.tvDateFilterTitle = Utils.findRequiredViewAsType(source, R.id.tvDateFilterTitle, "field 'tvDateFilterTitle'", AppCompatTextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnDateFilter, "method 'onViewClicked'");
        // The button is kept in a field so unbind can remove its listener later.
        btnDateFilter = view;
        // The debouncing listener drops taps that arrive before the previous one has been handled,
        // so a double tap does not open the date dialog twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AttendanceTripSummary target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fixTableLayout = null;
        target.tvDateFilterTitle = null;

        // Removing the listener stops a click from calling onViewClicked on the fragment after its
        // views are released.
        btnDateFilter.setOnClickListener(null);
        btnDateFilter = null;
    }
}
