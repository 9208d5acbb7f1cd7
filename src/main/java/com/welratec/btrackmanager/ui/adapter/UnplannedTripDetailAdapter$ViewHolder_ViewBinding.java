/*
 * Binds each view field of an UnplannedTripDetailAdapter row holder to a view found by id in the
 * row's root view, and clears those fields again. The constructor fills every field of the target.
 * unbind empties them and works only once: a second call finds the target already null and throws.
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

public class UnplannedTripDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder from construction until unbind; null means the bindings have been
   * cleared.
   */
  private UnplannedTripDetailAdapter.ViewHolder target;

  @UiThread
  public UnplannedTripDetailAdapter$ViewHolder_ViewBinding(UnplannedTripDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Utils.findRequiredView fails if no view with this id exists under source; the text names the
    // field in that error.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.tvTripDuration = Utils.findRequiredViewAsType(source, R.id.tv_trip_duration, "field 'tvTripDuration'", TextView.class);
    target.tvTripStartTime = Utils.findRequiredViewAsType(source, R.id.tv_trip_start_time, "field 'tvTripStartTime'", TextView.class);
    target.tvTripEndTime = Utils.findRequiredViewAsType(source, R.id.tv_trip_end_time, "field 'tvTripEndTime'", TextView.class);
    target.tvTripStartTimeAmpm = Utils.findRequiredViewAsType(source, R.id.tv_trip_start_time_ampm, "field 'tvTripStartTimeAmpm'", TextView.class);
    target.tvTripEndTimeAmpm = Utils.findRequiredViewAsType(source, R.id.tv_trip_end_time_ampm, "field 'tvTripEndTimeAmpm'", TextView.class);
    target.tvTripDistance = Utils.findRequiredViewAsType(source, R.id.tv_trip_distance, "field 'tvTripDistance'", TextView.class);
    target.tvTripAlert = Utils.findRequiredViewAsType(source, R.id.tv_trip_alert, "field 'tvTripAlert'", TextView.class);
    // The field tvTripIndex is filled from the view whose id is tv_trip_type.
    target.tvTripIndex = Utils.findRequiredViewAsType(source, R.id.tv_trip_type, "field 'tvTripIndex'", TextView.class);
    target.tvTripDurationUnit = Utils.findRequiredViewAsType(source, R.id.tv_trip_duration_unit, "field 'tvTripDurationUnit'", TextView.class);
    target.tvTripDistanceUnit = Utils.findRequiredViewAsType(source, R.id.tv_trip_distance_unit, "field 'tvTripDistanceUnit'", TextView.class);
    // panelMain is only checked against ViewGroup, so any layout container with this id fits.
    target.panelMain = Utils.findRequiredViewAsType(source, R.id.panel_main, "field 'panelMain'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared, so a
    // repeated unbind stops at the check instead of running again.
    UnplannedTripDetailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views.
    target.line = null;
    target.tvTripDuration = null;
    target.tvTripStartTime = null;
    target.tvTripEndTime = null;
    target.tvTripStartTimeAmpm = null;
    target.tvTripEndTimeAmpm = null;
    target.tvTripDistance = null;
    target.tvTripAlert = null;
    target.tvTripIndex = null;
    target.tvTripDurationUnit = null;
    target.tvTripDistanceUnit = null;
    target.panelMain = null;
  }
}
