/*
 * ButterKnife binder for AlertReport. The constructor finds the tab layout, view pager, two radio
 * buttons, six date text views, the to-date panel and the date button by id and assigns them to
 * the target's fields. It also wires the cross icon to closeDialog and the OK button to onClickOk.
 * unbind nulls every field and detaches both click listeners, and it may run only once. The
 * target's fields must be non-private so this class can set them.
 */
package com.welratec.btrackmanager.ui.reports.alert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class AlertReport_ViewBinding implements Unbinder {
  private AlertReport target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View viewCross;

  private View viewBtnOk;

  @UiThread
  public AlertReport_ViewBinding(final AlertReport target, View source) {
    this.target = target;

    // Reused for each view that gets a click handler.
    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.rbAlertType = Utils.findRequiredViewAsType(source, R.id.rb_alert_type, "field 'rbAlertType'", RadioButton.class);
    target.rbAlertObject = Utils.findRequiredViewAsType(source, R.id.rb_alert_object, "field 'rbAlertObject'", RadioButton.class);
    target.tvFromDay = Utils.findRequiredViewAsType(source, R.id.tv_from_day, "field 'tvFromDay'", AppCompatTextView.class);
    target.tvFromDayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_from_day_of_week, "field 'tvFromDayOfWeek'", AppCompatTextView.class);
    target.tvFromMonth = Utils.findRequiredViewAsType(source, R.id.tv_from_month, "field 'tvFromMonth'", AppCompatTextView.class);
    target.tvToDay = Utils.findRequiredViewAsType(source, R.id.tv_to_day, "field 'tvToDay'", AppCompatTextView.class);
    target.tvToDayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_to_day_of_week, "field 'tvToDayOfWeek'", AppCompatTextView.class);
    target.tvToMonth = Utils.findRequiredViewAsType(source, R.id.tv_to_month, "field 'tvToMonth'", AppCompatTextView.class);
    target.panelToDate = Utils.findRequiredViewAsType(source, R.id.panel_to_date, "field 'panelToDate'", ViewGroup.class);
    target.btnDate = Utils.findRequiredViewAsType(source, R.id.btn_date, "field 'btnDate'", ImageButton.class);
    // The description names the method for the error message thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_cross, "method 'closeDialog'");
    viewCross = view;
    // The debouncing listener stops a fast double tap from calling closeDialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
    viewBtnOk = view;
    // onClickOk is likewise called once per debounced tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertReport target = this.target;
    // Calling unbind twice throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.rbAlertType = null;
    target.rbAlertObject = null;
    target.tvFromDay = null;
    target.tvFromDayOfWeek = null;
    target.tvFromMonth = null;
    target.tvToDay = null;
    target.tvToDayOfWeek = null;
    target.tvToMonth = null;
    target.panelToDate = null;
    target.btnDate = null;

    // Detaching the listeners stops later taps from calling into a target whose views are gone.
    viewCross.setOnClickListener(null);
    viewCross = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
