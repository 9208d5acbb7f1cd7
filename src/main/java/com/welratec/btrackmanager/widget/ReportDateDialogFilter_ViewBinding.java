/*
 * Binds the views of ReportDateDialogFilter's layout to its package-visible fields and clears them
 * again. The one-argument constructor searches the activity window's decor view; the two-argument
 * one searches any given root, and each lookup throws if the id is absent or the view has another
 * type. unbind nulls every bound field and can succeed only once, since a second call finds target
 * already cleared and throws.
 */
package com.welratec.btrackmanager.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class ReportDateDialogFilter_ViewBinding implements Unbinder {
  private ReportDateDialogFilter target;

  @UiThread
  public ReportDateDialogFilter_ViewBinding(ReportDateDialogFilter target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportDateDialogFilter_ViewBinding(ReportDateDialogFilter target, View source) {
    this.target = target;

    // The description string names the field in the error message when a lookup fails.
    target.rvDateRange = Utils.findRequiredViewAsType(source, R.id.rvDateRange, "field 'rvDateRange'", RecyclerView.class);
    target.layCustomDateRange = Utils.findRequiredViewAsType(source, R.id.lay_custom_date_range, "field 'layCustomDateRange'", ViewGroup.class);
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tvFromDate, "field 'tvFromDate'", AppCompatTextView.class);
    target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tvToDate, "field 'tvToDate'", AppCompatTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.myschoolbusmanager.myschoolbusmanager.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarCustom = Utils.findRequiredViewAsType(source, R.id.toolbar_custom, "field 'toolbarCustom'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportDateDialogFilter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDateRange = null;
    target.layCustomDateRange = null;
    target.tvFromDate = null;
    target.tvToDate = null;
    target.toolbar = null;
    target.toolbarCustom = null;
  }
}
