/*
 * Connects ActualTripSummaryFragment's two annotated view fields to the views of an inflated
 * layout and later clears them. The constructor looks up each view by id and type, and unbind sets
 * both fields to null and drops the target.
 */
package com.welratec.btrackmanager.ui.reports.actualtrip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class ActualTripSummaryFragment_ViewBinding implements Unbinder {
  private ActualTripSummaryFragment target;

  @UiThread
  public ActualTripSummaryFragment_ViewBinding(ActualTripSummaryFragment target, View source) {
    this.target = target;

    target.recycleActualTrip = Utils.findRequiredViewAsType(source, R.id.recycle_actual_trip, "field 'recycleActualTrip'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActualTripSummaryFragment target = this.target;
    // A second unbind call throws, so each binding must be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleActualTrip = null;
    target.tvNoData = null;
  }
}
