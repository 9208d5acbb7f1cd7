/*
 * Binds each view field of an AttendanceTripDetailAdapter.ViewHolder to the view with the matching
 * id in a student row, and nulls those fields on unbind. All five lookups are required, so the row
 * layout must contain every id. unbind may run only once.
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

public class AttendanceTripDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AttendanceTripDetailAdapter.ViewHolder target;

  @UiThread
  public AttendanceTripDetailAdapter$ViewHolder_ViewBinding(
      AttendanceTripDetailAdapter.ViewHolder target, View source) {
    this.target = target;

    target.studentName = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'studentName'", TextView.class);
    target.className = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'className'", TextView.class);
    // ivPresent is looked up as a TextView, which matches its declared type in the holder.
    target.ivPresent = Utils.findRequiredViewAsType(source, R.id.iv_present_absent, "field 'ivPresent'", TextView.class);
    target.ivStudentName = Utils.findRequiredViewAsType(source, R.id.iv_studentName, "field 'ivStudentName'", ImageView.class);
    // The divider is kept as a plain View, with no type check.
    target.tripAttendanceDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'tripAttendanceDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendanceTripDetailAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.studentName = null;
    target.className = null;
    target.ivPresent = null;
    target.ivStudentName = null;
    target.tripAttendanceDivider = null;
  }
}
