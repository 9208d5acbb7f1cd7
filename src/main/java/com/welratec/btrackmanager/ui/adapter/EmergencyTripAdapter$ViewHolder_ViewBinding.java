/*
 * A binder that fills each view field of an EmergencyTripAdapter.ViewHolder from its row view, and
 * sets them back to null on unbind. The constructor has to run before the holder touches any of
 * these fields. After unbind, the fields are null and the binder cannot be used again.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class EmergencyTripAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EmergencyTripAdapter.ViewHolder target;

  public EmergencyTripAdapter$ViewHolder_ViewBinding(EmergencyTripAdapter.ViewHolder target,
      View source) {
    // The target is kept so that unbind can clear the same holder later.
    this.target = target;

    // Each lookup checks that the id exists in the row and that the view has the given type.
    // Otherwise it fails, and the quoted string names the field in the error.
    target.panelMain = Utils.findRequiredViewAsType(source, R.id.panel_main, "field 'panelMain'", ViewGroup.class);
    // ivTripType is bound to the view with id img_arrow.
    target.ivTripType = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'ivTripType'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
    target.tvTripName = Utils.findRequiredViewAsType(source, R.id.tv_trip_name, "field 'tvTripName'", TextView.class);
    target.tvVehicleName = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_name, "field 'tvVehicleName'", TextView.class);
    target.tvTripStartTime = Utils.findRequiredViewAsType(source, R.id.tv_trip_start_time, "field 'tvTripStartTime'", TextView.class);
    target.tvTripEndTime = Utils.findRequiredViewAsType(source, R.id.tv_trip_end_time, "field 'tvTripEndTime'", TextView.class);
    target.tvStartAmpm = Utils.findRequiredViewAsType(source, R.id.tv_trip_start_time_ampm, "field 'tvStartAmpm'", TextView.class);
    target.tvEndAmpm = Utils.findRequiredViewAsType(source, R.id.tv_trip_end_time_ampm, "field 'tvEndAmpm'", TextView.class);
    target.tvVisitedPoint = Utils.findRequiredViewAsType(source, R.id.tv_visited_point, "field 'tvVisitedPoint'", TextView.class);
  }

  @Override
  public void unbind() {
    EmergencyTripAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to the row's views.
    target.panelMain = null;
    target.ivTripType = null;
    target.tvTripType = null;
    target.tvTripName = null;
    target.tvVehicleName = null;
    target.tvTripStartTime = null;
    target.tvTripEndTime = null;
    target.tvStartAmpm = null;
    target.tvEndAmpm = null;
    target.tvVisitedPoint = null;
  }
}
