/*
 * Connects AlertReport to its layout. The constructor looks up the table and the date title views
 * and sends clicks on the date filter button to onViewClicked, and unbind undoes each step.
 * ButterKnife.bind returns it, and AlertReport keeps it as its Unbinder.
 */
package com.welratec.btrackmanager.ui.masterReport.alert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;
import com.welratec.tablerecycle.tablerecyclerview.FixTableLayout;

public class AlertReport_ViewBinding implements Unbinder {
  private AlertReport target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View viewBtnDateFilter;

  @UiThread
  public AlertReport_ViewBinding(final AlertReport target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has another type, and the message names
    // the field.
    target.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.fixTableLayout, "field 'fixTableLayout'", FixTableLayout.class);
    target.tvDateFilterTitle = Utils.findRequiredViewAsType(source, R.id.tvDateFilterTitle, "field 'tvDateFilterTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btnDateFilter, "method 'onViewClicked'");
    viewBtnDateFilter = view;
    // The debouncing listener ignores taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertReport target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fixTableLayout = null;
    target.tvDateFilterTitle = null;

    viewBtnDateFilter.setOnClickListener(null);
    viewBtnDateFilter = null;
  }
}
