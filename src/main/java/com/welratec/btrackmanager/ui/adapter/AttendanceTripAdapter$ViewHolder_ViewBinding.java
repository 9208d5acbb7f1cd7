/*
 * Binds each view field of an AttendanceTripAdapter.ViewHolder to the view with the matching id
 * inside a trip row, and nulls those fields again on unbind. All seven lookups are required, so
 * the inflated row must contain every id. unbind may run only once.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class AttendanceTripAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled; it becomes null once unbind has run.
   */
  private AttendanceTripAdapter.ViewHolder target;

  @UiThread
  public AttendanceTripAdapter$ViewHolder_ViewBinding(AttendanceTripAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted field name goes into that error message.
    target.tripName = Utils.findRequiredViewAsType(source, R.id.tv_trip_name, "field 'tripName'", TextView.class);
    target.tripType = Utils.findRequiredViewAsType(source, R.id.tv_trip_type, "field 'tripType'", TextView.class);
    target.vehicleNo = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_no, "field 'vehicleNo'", TextView.class);
    target.driverName = Utils.findRequiredViewAsType(source, R.id.tv_drivar_name, "field 'driverName'", TextView.class);
    target.totalStudents = Utils.findRequiredViewAsType(source, R.id.tv_total_student, "field 'totalStudents'", TextView.class);
    // The divider is kept as a plain View, so no type cast is checked for it.
    target.tripAttendanceDivider = Utils.findRequiredView(source, R.id.divider, "field 'tripAttendanceDivider'");
    target.ivTripType = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'ivTripType'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendanceTripAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of doing nothing. target is cleared before the fields so that
    // this check catches the next call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the row's views be collected while the holder object lives
    // on.
    target.tripName = null;
    target.tripType = null;
    target.vehicleNo = null;
    target.driverName = null;
    target.totalStudents = null;
    target.tripAttendanceDivider = null;
    target.ivTripType = null;
  }
}
