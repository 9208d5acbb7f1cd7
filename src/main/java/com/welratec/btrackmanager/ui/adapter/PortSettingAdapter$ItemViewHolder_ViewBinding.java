/*
 * Finds the name, drag-handle, check box and icon views of a port-setting row by id and stores
 * them in a PortSettingAdapter.ItemViewHolder. unbind nulls them again.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class PortSettingAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private PortSettingAdapter.ItemViewHolder target;

  @UiThread
  public PortSettingAdapter$ItemViewHolder_ViewBinding(PortSettingAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_port_name, "field 'tvName'", TextView.class);
    target.handleView = Utils.findRequiredViewAsType(source, R.id.handleView, "field 'handleView'", ImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", AppCompatCheckBox.class);
    target.imgPort = Utils.findRequiredViewAsType(source, R.id.imgPort, "field 'imgPort'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PortSettingAdapter.ItemViewHolder target = this.target;
    // Guards against a second unbind, which would otherwise find the target already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.handleView = null;
    target.checkbox = null;
    target.imgPort = null;
  }
}
