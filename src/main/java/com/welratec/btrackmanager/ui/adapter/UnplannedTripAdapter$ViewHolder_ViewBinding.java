/*
 * Finds each view of an unplanned trip summary row by its resource id and assigns it to the
 * matching field of an UnplannedTripAdapter.ViewHolder. unbind sets all six fields back to null.
 * unbind can succeed only once, since it drops the stored target and a later call throws.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class UnplannedTripAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UnplannedTripAdapter.ViewHolder target;

  @UiThread
  public UnplannedTripAdapter$ViewHolder_ViewBinding(UnplannedTripAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws, naming the field, when the id is missing or the view has
    // another type.
    target.tvBusNum = Utils.findRequiredViewAsType(source, R.id.tv_bus_num, "field 'tvBusNum'", TextView.class);
    target.tvTotalTrip = Utils.findRequiredViewAsType(source, R.id.tv_total_trip, "field 'tvTotalTrip'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvAlert = Utils.findRequiredViewAsType(source, R.id.tv_alert, "field 'tvAlert'", TextView.class);
    target.panelMain = Utils.findRequiredViewAsType(source, R.id.panel_main, "field 'panelMain'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnplannedTripAdapter.ViewHolder target = this.target;
    // Clearing the target first makes a second unbind throw instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBusNum = null;
    target.tvTotalTrip = null;
    target.tvDistance = null;
    target.tvDuration = null;
    target.tvAlert = null;
    target.panelMain = null;
  }
}
