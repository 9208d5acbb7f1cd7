/*
 * Connects the views and string resources of AttendanceTripSummary's layout to its fields, and
 * later clears the view fields again. The constructor finds each view by id under the given root,
 * casts it to the field's type, and copies five tab labels from the root's resources. unbind() is
 * the counterpart and may run only once per binding. The view fields are reset to null there, but
 * the string fields keep their values.
 */
package com.welratec.btrackmanager.ui.reports.attendancetrip;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class AttendanceTripSummary_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It is set to null on unbind, and that null is how a second unbind call
   * is detected.
   */
  private AttendanceTripSummary target;

  public AttendanceTripSummary_ViewBinding(AttendanceTripSummary target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view has another
    // type, so the layout must contain every id below.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tvFromDay = Utils.findRequiredViewAsType(source, R.id.tv_from_day, "field 'tvFromDay'", AppCompatTextView.class);
    target.tvFromDayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_from_day_of_week, "field 'tvFromDayOfWeek'", AppCompatTextView.class);
    target.tvFromMonth = Utils.findRequiredViewAsType(source, R.id.tv_from_month, "field 'tvFromMonth'", AppCompatTextView.class);
    target.tvToDay = Utils.findRequiredViewAsType(source, R.id.tv_to_day, "field 'tvToDay'", AppCompatTextView.class);
    target.tvToDayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_to_day_of_week, "field 'tvToDayOfWeek'", AppCompatTextView.class);
    target.tvToMonth = Utils.findRequiredViewAsType(source, R.id.tv_to_month, "field 'tvToMonth'", AppCompatTextView.class);
    target.panelToDate = Utils.findRequiredViewAsType(source, R.id.panel_to_date, "field 'panelToDate'", ViewGroup.class);
    target.btnDate = Utils.findRequiredViewAsType(source, R.id.btn_date, "field 'btnDate'", ImageButton.class);

    // The labels come from the root view's context, so they follow that context's resource
    // configuration, such as its locale.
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
    AttendanceTripSummary target = this.target;
    // Takes the target into a local and nulls the field before clearing, so any later unbind call
    // reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.tvFromDay = null;
    target.tvFromDayOfWeek = null;
    target.tvFromMonth = null;
    target.tvToDay = null;
    target.tvToDayOfWeek = null;
    target.tvToMonth = null;
    target.panelToDate = null;
    target.btnDate = null;
  }
}
