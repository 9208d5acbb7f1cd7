/*
 * Connects ActualTripSummary's ButterKnife fields and click handler to its layout. The
 * constructor, run by ButterKnife.bind in onCreateView, looks up the table and title views by id
 * and sends date-button clicks to onViewClicked. unbind, called from onDestroyView, clears those
 * fields and the listener so nothing keeps the views alive.
 */
package com.welratec.btrackmanager.ui.masterReport.actualtrip;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;
import com.welratec.tablerecycle.tablerecyclerview.FixTableLayout;

public class ActualTripSummary_ViewBinding implements Unbinder {
    private ActualTripSummary target;

    private View btnDateFilter;

    public ActualTripSummary_ViewBinding(ActualTripSummary target, View source) {
        this.target = target;

        // Throws if the id is missing or has the wrong type; the quoted text names the field in
        // that error.
        target.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.fixTableLayout, "field 'fixTableLayout'", FixTableLayout.class);
        target.tvDateFilterTitle = Utils.findRequiredViewAsType(source, R.id.tvDateFilterTitle, "field 'tvDateFilterTitle'", AppCompatTextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnDateFilter, "method 'onViewClicked'");
        btnDateFilter = view;
        // The debouncing listener ignores rapid repeat taps, so the date dialog does not open
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ActualTripSummary target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fixTableLayout = null;
        target.tvDateFilterTitle = null;

        // Removing the listener drops the click path's link to the fragment.
        btnDateFilter.setOnClickListener(null);
        btnDateFilter = null;
    }
}
