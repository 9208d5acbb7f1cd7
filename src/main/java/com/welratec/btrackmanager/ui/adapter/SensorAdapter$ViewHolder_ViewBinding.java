/*
 * Looks up each view of a sensor list row by its resource id and stores it in the matching field
 * of a SensorAdapter.ViewHolder, then clears those fields again on unbind. The constructor fills
 * every field before the holder is used. unbind works only once, because it drops the stored
 * target and a second call throws.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class SensorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SensorAdapter.ViewHolder target;

  @UiThread
  public SensorAdapter$ViewHolder_ViewBinding(SensorAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from the row or the view has
    // another type, so the holder never gets a null or wrongly typed view from here.
    target.cvSensor = Utils.findRequiredViewAsType(source, R.id.cv_sensor, "field 'cvSensor'", CardView.class);
    target.tvSensorTitle = Utils.findRequiredViewAsType(source, R.id.tv_sensor_title, "field 'tvSensorTitle'", TextView.class);
    target.tvAttachSensor = Utils.findRequiredViewAsType(source, R.id.tv_attach_sensor, "field 'tvAttachSensor'", TextView.class);
    target.tvSensorValue = Utils.findRequiredViewAsType(source, R.id.tv_sensor_value, "field 'tvSensorValue'", TextView.class);
    target.btnSensorRemove = Utils.findRequiredViewAsType(source, R.id.btn_sensor_remove, "field 'btnSensorRemove'", ImageButton.class);
    // viewAttachSensor is kept as a plain View, so this lookup asks for no cast.
    target.viewAttachSensor = Utils.findRequiredView(source, R.id.view_attach_sensor, "field 'viewAttachSensor'");
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and nulling the target before clearing its fields makes a repeated unbind fail at
    // once instead of touching the holder again.
    SensorAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvSensor = null;
    target.tvSensorTitle = null;
    target.tvAttachSensor = null;
    target.tvSensorValue = null;
    target.btnSensorRemove = null;
    target.viewAttachSensor = null;
    target.constraintLayout = null;
  }
}
