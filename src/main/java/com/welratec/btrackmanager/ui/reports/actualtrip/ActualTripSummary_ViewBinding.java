/*
 * Fills ActualTripSummary's view fields and tab label strings from its inflated layout, and clears
 * the view fields again on unbind. The constructor looks up ten views by id, each of which must
 * exist with the named type, then reads five strings from the resources of the source view's
 * context. unbind nulls the target reference first, so a second call throws.
 */
package com.welratec.btrackmanager.ui.reports.actualtrip;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class ActualTripSummary_ViewBinding implements Unbinder {
  private ActualTripSummary target;

  @UiThread
  public ActualTripSummary_ViewBinding(ActualTripSummary target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type, so the layout must contain all ten ids.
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
    // The strings come from the source view's context, so they follow that context's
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
  @CallSuper
  public void unbind() {
    ActualTripSummary target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Only the view fields are cleared; TODAY, YESTERDAY, WEEK, MONTH and CUSTOM keep their text
    // after unbind.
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
