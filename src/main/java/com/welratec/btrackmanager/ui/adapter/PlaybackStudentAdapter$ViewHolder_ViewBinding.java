/*
 * Looks up a student row's name text, class text and attendance badge inside the inflated view and
 * assigns them to PlaybackStudentAdapter.ViewHolder. The badge field ivPresent is looked up as a
 * TextView. unbind nulls the three fields and throws IllegalStateException if the binding was
 * already cleared.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class PlaybackStudentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaybackStudentAdapter.ViewHolder target;

  public PlaybackStudentAdapter$ViewHolder_ViewBinding(PlaybackStudentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.studentName = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'studentName'", TextView.class);
    target.className = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'className'", TextView.class);
    target.ivPresent = Utils.findRequiredViewAsType(source, R.id.iv_present_absent, "field 'ivPresent'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaybackStudentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first is what makes a repeated unbind call fail.
    this.target = null;

    target.studentName = null;
    target.className = null;
    target.ivPresent = null;
  }
}
