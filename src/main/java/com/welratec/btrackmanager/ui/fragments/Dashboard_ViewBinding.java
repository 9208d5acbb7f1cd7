/*
 * Connects Dashboard's annotated view fields to its inflated layout and releases them again. The
 * constructor finds each view by id in source, checks it against the field's type and assigns it
 * directly, which is why those fields in Dashboard are not private. unbind sets the same fields to
 * null and may run only once.
 */
package com.welratec.btrackmanager.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.welratec.btrackmanager.R;

public class Dashboard_ViewBinding implements Unbinder {
  /**
   * Held until unbind, then set to null; a second unbind finds it null and throws
   * IllegalStateException.
   */
  private Dashboard target;

  public Dashboard_ViewBinding(Dashboard target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException naming the field when the id is
    // missing or the view is of another class. A layout change therefore fails at bind time
    // instead of leaving a null field.
    target.tvDayDate = Utils.findRequiredViewAsType(source, R.id.tv_day_date, "field 'tvDayDate'", TextView.class);
    target.tvYearMonth = Utils.findRequiredViewAsType(source, R.id.tv_year_month, "field 'tvYearMonth'", TextView.class);
    target.tvTotalTrip = Utils.findRequiredViewAsType(source, R.id.tv_total_trip, "field 'tvTotalTrip'", TextView.class);
    target.tvOnTime = Utils.findRequiredViewAsType(source, R.id.tv_on_time, "field 'tvOnTime'", TextView.class);
    target.tvInDelay = Utils.findRequiredViewAsType(source, R.id.tv_in_delay, "field 'tvInDelay'", TextView.class);
    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'tvReminder'", TextView.class);
    target.tvEmergencyTrip = Utils.findRequiredViewAsType(source, R.id.tv_emergency_trip, "field 'tvEmergencyTrip'", TextView.class);
    target.tvAlert = Utils.findRequiredViewAsType(source, R.id.tv_Alert, "field 'tvAlert'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", BarChart.class);
    target.ivDrawer = Utils.findRequiredViewAsType(source, R.id.iv_drawer, "field 'ivDrawer'", ImageView.class);
    target.layEmergency = Utils.findRequiredViewAsType(source, R.id.lay_emergency, "field 'layEmergency'", ViewGroup.class);
    target.layAlert = Utils.findRequiredViewAsType(source, R.id.lay_alert, "field 'layAlert'", ViewGroup.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    Dashboard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With every field nulled, the old views are no longer reachable from the fragment instance,
    // which can outlive its view.
    target.tvDayDate = null;
    target.tvYearMonth = null;
    target.tvTotalTrip = null;
    target.tvOnTime = null;
    target.tvInDelay = null;
    target.tvReminder = null;
    target.tvEmergencyTrip = null;
    target.tvAlert = null;
    target.chart = null;
    target.ivDrawer = null;
    target.layEmergency = null;
    target.layAlert = null;
    target.tvNoData = null;
  }
}
