/*
 * Looks up each view of a port row by its resource id, casts it to the expected type and stores it
 * in the matching field of a PortAdapter.ViewHolder. unbind later clears those same fields and the
 * target.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class PortAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PortAdapter.ViewHolder target;

  @UiThread
  public PortAdapter$ViewHolder_ViewBinding(PortAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the row layout or the view has
    // another type. The quoted field name is used in that error message.
    target.tvAttachSensorTitle = Utils.findRequiredViewAsType(source, R.id.tv_attach_sensor_title, "field 'tvAttachSensorTitle'", TextView.class);
    target.tvConnectedSensor = Utils.findRequiredViewAsType(source, R.id.tv_connected_sensor, "field 'tvConnectedSensor'", TextView.class);
    target.ivSensorPort = Utils.findRequiredViewAsType(source, R.id.iv_sensor_port, "field 'ivSensorPort'", ImageView.class);
    target.cvAttachSensor = Utils.findRequiredViewAsType(source, R.id.cv_attached_sensor, "field 'cvAttachSensor'", CardView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PortAdapter.ViewHolder target = this.target;
    // target is set to null by the first call, so a second unbind throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAttachSensorTitle = null;
    target.tvConnectedSensor = null;
    target.ivSensorPort = null;
    target.cvAttachSensor = null;
    target.constraintLayout = null;
  }
}
