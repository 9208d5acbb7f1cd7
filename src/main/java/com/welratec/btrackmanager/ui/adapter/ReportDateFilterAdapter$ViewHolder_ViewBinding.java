/*
 * Finds the title, marker image and clickable panel of a date-range row by id and assigns them to
 * a ReportDateFilterAdapter.ViewHolder. unbind sets them back to null.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class ReportDateFilterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReportDateFilterAdapter.ViewHolder target;

  @UiThread
  public ReportDateFilterAdapter$ViewHolder_ViewBinding(ReportDateFilterAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvDateRangeTitle = Utils.findRequiredViewAsType(source, R.id.tvDateRangeTitle, "field 'tvDateRangeTitle'", AppCompatTextView.class);
    target.ivSelectedDate = Utils.findRequiredViewAsType(source, R.id.ivSelectedDate, "field 'ivSelectedDate'", AppCompatImageView.class);
    target.layDateRangePanel = Utils.findRequiredViewAsType(source, R.id.layDateRangePanel, "field 'layDateRangePanel'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportDateFilterAdapter.ViewHolder target = this.target;
    // A target that is already null means unbind already ran, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDateRangeTitle = null;
    target.ivSelectedDate = null;
    target.layDateRangePanel = null;
  }
}
