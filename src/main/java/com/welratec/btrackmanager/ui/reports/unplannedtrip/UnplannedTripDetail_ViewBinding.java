/*
 * Connects UnplannedTripDetail to its layout. The constructor looks up a list, two date panels,
 * day, weekday and month labels for both the from and the to date, a no-data label and a date row,
 * and assigns each to the matching field of the activity. unbind sets every one of them back to
 * null and throws if called a second time.
 */
package com.welratec.btrackmanager.ui.reports.unplannedtrip;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

/**
 * Binding holder whose target is kept only until unbind runs.
 */
public class UnplannedTripDetail_ViewBinding implements Unbinder {
    private UnplannedTripDetail target;

    /**
     * Searches the activity window's decor view, so the content view must be set before binding.
     */
    public UnplannedTripDetail_ViewBinding(UnplannedTripDetail target) {
        this(target, target.getWindow().getDecorView());
    }

    public UnplannedTripDetail_ViewBinding(UnplannedTripDetail target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field when the id is missing or the
        // view has another type, so a layout that lacks any of these views fails at bind time.
        target.rvUnplannedTripDetail = Utils.findRequiredViewAsType(source, R.id.rv_unplanned_trip_detail, "field 'rvUnplannedTripDetail'", RecyclerView.class);
        // The panels are cast only to ViewGroup, so any container type in the layout is accepted.
        target.panelFromDate = Utils.findRequiredViewAsType(source, R.id.panel_from_date, "field 'panelFromDate'", ViewGroup.class);
        target.panelToDate = Utils.findRequiredViewAsType(source, R.id.panel_to_date, "field 'panelToDate'", ViewGroup.class);
        target.tvFromDay = Utils.findRequiredViewAsType(source, R.id.tv_from_day, "field 'tvFromDay'", TextView.class);
        target.tvFromDayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_from_day_of_week, "field 'tvFromDayOfWeek'", TextView.class);
        target.tvFromMonth = Utils.findRequiredViewAsType(source, R.id.tv_from_month, "field 'tvFromMonth'", TextView.class);
        target.tvToDay = Utils.findRequiredViewAsType(source, R.id.tv_to_day, "field 'tvToDay'", TextView.class);
        target.tvToDayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_to_day_of_week, "field 'tvToDayOfWeek'", TextView.class);
        target.tvToMonth = Utils.findRequiredViewAsType(source, R.id.tv_to_month, "field 'tvToMonth'", TextView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
        // This one is cast to LinearLayout, so the view must be a LinearLayout or a subclass of
        // it.
        target.layDates = Utils.findRequiredViewAsType(source, R.id.lay_dates, "field 'layDates'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        UnplannedTripDetail target = this.target;
        // target also serves as the bound flag, so a repeated unbind is rejected here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views when it is torn down.
        target.rvUnplannedTripDetail = null;
        target.panelFromDate = null;
        target.panelToDate = null;
        target.tvFromDay = null;
        target.tvFromDayOfWeek = null;
        target.tvFromMonth = null;
        target.tvToDay = null;
        target.tvToDayOfWeek = null;
        target.tvToMonth = null;
        target.tvNoData = null;
        target.layDates = null;
    }
}
