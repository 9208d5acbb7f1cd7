/*
 * Connects a FilterCompanyAdapter row holder to its views. The constructor finds the checkbox and
 * the name text by id in the row view, stores them in the holder, and fails if either view is
 * missing or has the wrong type; unbind clears both.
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

public class FilterCompanyAdapter$MyViewholder_ViewBinding implements Unbinder {
  private FilterCompanyAdapter.MyViewholder target;

  @UiThread
  public FilterCompanyAdapter$MyViewholder_ViewBinding(FilterCompanyAdapter.MyViewholder target,
      View source) {
    this.target = target;

    target.chMain = Utils.findRequiredViewAsType(source, R.id.ch_main, "field 'chMain'", AppCompatCheckBox.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterCompanyAdapter.MyViewholder target = this.target;
    // Unbind may run only once. The target is set to null first, so a second call reaches this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chMain = null;
    target.tvName = null;
  }
}
