/*
 * Attaches and detaches the eleven views and five tab-title strings used by UnplannedTripSummary.
 * The constructor looks up each id in the inflated layout and assigns it to the matching field,
 * throwing if a view is missing or has the wrong type. It then reads the titles from the resources
 * of the view's context. unbind sets only the view fields to null and drops the stored target, so
 * a second call throws IllegalStateException.
 */
package com.welratec.btrackmanager.ui.reports.unplannedtrip;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class UnplannedTripSummary_ViewBinding implements Unbinder {
    private UnplannedTripSummary target;

    @UiThread
    public UnplannedTripSummary_ViewBinding(UnplannedTripSummary target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.panelFromDate = Utils.findRequiredViewAsType(source, R.id.panel_from_date, "field 'panelFromDate'", ViewGroup.class);
        target.panelToDate = Utils.findRequiredViewAsType(source, R.id.panel_to_date, "field 'panelToDate'", ViewGroup.class);
        target.tvFromDay = Utils.findRequiredViewAsType(source, R.id.tv_from_day, "field 'tvFromDay'", TextView.class);
        target.tvToDay = Utils.findRequiredViewAsType(source, R.id.tv_to_day, "field 'tvToDay'", TextView.class);
        target.tvFromDayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_from_day_of_week, "field 'tvFromDayOfWeek'", TextView.class);
        target.tvToDayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_to_day_of_week, "field 'tvToDayOfWeek'", TextView.class);
        target.tvFromMonth = Utils.findRequiredViewAsType(source, R.id.tv_from_month, "field 'tvFromMonth'", TextView.class);
        target.tvToMonth = Utils.findRequiredViewAsType(source, R.id.tv_to_month, "field 'tvToMonth'", TextView.class);
        target.btnDate = Utils.findRequiredViewAsType(source, R.id.btn_date, "field 'btnDate'", ImageButton.class);

        // The titles are read once at bind time, from the resources of the context that inflated
        // the layout.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.TODAY = res.getString(R.string.tab_today);
        target.YESTERDAY = res.getString(R.string.tab_yesterday);
        target.WEEK = res.getString(R.string.tab_week);
        target.MONTH = res.getString(R.string.tab_month);
        target.CUSTOM = res.getString(R.string.tab_custom);
    }

    @Override
    public void unbind() {
        UnplannedTripSummary target = this.target;
        // The target becomes null after the first unbind, so repeating the call is rejected here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The five title strings are not cleared, so they stay on the fragment after unbind.
        target.tabLayout = null;
        target.viewPager = null;
        target.panelFromDate = null;
        target.panelToDate = null;
        target.tvFromDay = null;
        target.tvToDay = null;
        target.tvFromDayOfWeek = null;
        target.tvToDayOfWeek = null;
        target.tvFromMonth = null;
        target.tvToMonth = null;
        target.btnDate = null;
    }
}
