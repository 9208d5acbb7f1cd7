/*
 * Connects a MonthAdapter row holder to its month-name text view. The constructor finds it by id
 * in the source view and fails if it is missing or not a TextView. unbind clears the field and the
 * stored holder, and throws IllegalStateException on a second call.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class MonthAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MonthAdapter.ViewHolder target;

  @UiThread
  public MonthAdapter$ViewHolder_ViewBinding(MonthAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvMonthName = Utils.findRequiredViewAsType(source, R.id.tv_month_name, "field 'tvMonthName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonthAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMonthName = null;
  }
}
