/*
 * Fills an AlertDetailAdapter row holder with its time and location texts, an image and a
 * RippleBackground, each looked up by id under the row view and checked for class. unbind clears
 * those four fields, once.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.skyfishjy.library.RippleBackground;
import com.welratec.btrackmanager.R;

public class AlertDetailAdapter$AlertDetailHolder_ViewBinding implements Unbinder {
  private AlertDetailAdapter.AlertDetailHolder target;

  public AlertDetailAdapter$AlertDetailHolder_ViewBinding(AlertDetailAdapter.AlertDetailHolder target,
      View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.imgIgn = Utils.findRequiredViewAsType(source, R.id.img_ign, "field 'imgIgn'", ImageView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    // rippleContent must be a RippleBackground, since the adapter starts and stops its animation.
    target.rippleContent = Utils.findRequiredViewAsType(source, R.id.ripple_content, "field 'rippleContent'", RippleBackground.class);
  }

  @Override
  public void unbind() {
    AlertDetailAdapter.AlertDetailHolder target = this.target;
    // Calling unbind twice throws, because the target reference is dropped before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.imgIgn = null;
    target.tvLocation = null;
    target.rippleContent = null;
  }
}
