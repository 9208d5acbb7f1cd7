/*
 * Fills an ActualTripAdapter row holder with the twelve views of its item layout, each looked up
 * by id inside the row's view, and empties those same fields again in unbind. One binding object
 * serves one holder and can be unbound once.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class ActualTripAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ActualTripAdapter.MyViewHolder target;

  /**
   * source is the row's inflated item view; lookups search it and its descendants, so views of
   * other rows never match.
   */
  public ActualTripAdapter$MyViewHolder_ViewBinding(ActualTripAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_End_time, "field 'tvEndTime'", TextView.class);
    target.tvDelay = Utils.findRequiredViewAsType(source, R.id.tv_delay, "field 'tvDelay'", TextView.class);
    target.tvAlert = Utils.findRequiredViewAsType(source, com.myschoolbusmanager.myschoolbusmanager.R.id.tv_alert, "field 'tvAlert'", TextView.class);
    target.tvVehicle = Utils.findRequiredViewAsType(source, R.id.tv_vehicle, "field 'tvVehicle'", TextView.class);
    target.tvTripName = Utils.findRequiredViewAsType(source, R.id.tv_trip_name, "field 'tvTripName'", TextView.class);
    target.tvStartAmpm = Utils.findRequiredViewAsType(source, R.id.tv_start_ampm, "field 'tvStartAmpm'", TextView.class);
    target.tvEndAmpm = Utils.findRequiredViewAsType(source, R.id.tv_End_ampm, "field 'tvEndAmpm'", TextView.class);
    // The trip-type icon field is bound to the img_arrow id, not to an id matching its own name.
    target.ivTripType = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'ivTripType'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
    target.tvEmergency = Utils.findRequiredViewAsType(source, R.id.tv_emergency, "field 'tvEmergency'", TextView.class);
    // divider is kept as a plain View, so no class check is made for it.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    ActualTripAdapter.MyViewHolder target = this.target;
    // Copying target to a local and nulling the field first makes a repeated unbind fail with this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvDelay = null;
    target.tvAlert = null;
    target.tvVehicle = null;
    target.tvTripName = null;
    target.tvStartAmpm = null;
    target.tvEndAmpm = null;
    target.ivTripType = null;
    target.tvTripType = null;
    target.tvEmergency = null;
    target.divider = null;
  }
}
