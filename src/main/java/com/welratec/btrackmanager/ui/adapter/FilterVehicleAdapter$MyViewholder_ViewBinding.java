/*
 * Wires a FilterVehicleAdapter row holder to its layout views and releases them again. The
 * constructor finds the checkbox and name text by id in the source view and assigns them to the
 * holder's fields. unbind nulls those fields and the stored holder.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class FilterVehicleAdapter$MyViewholder_ViewBinding implements Unbinder {
  private FilterVehicleAdapter.MyViewholder target;

  @UiThread
  public FilterVehicleAdapter$MyViewholder_ViewBinding(FilterVehicleAdapter.MyViewholder target,
      View source) {
    this.target = target;

    target.chMain = Utils.findRequiredViewAsType(source, R.id.ch_main, "field 'chMain'", AppCompatCheckBox.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterVehicleAdapter.MyViewholder target = this.target;
    // The holder reference is cleared before the fields, so a second unbind finds it null and
    // throws instead of succeeding silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chMain = null;
    target.tvName = null;
  }
}
