/*
 * Connects TooltipPortView's image and text fields to their child views by id, and clears them
 * again on unbind. The lookups are required, so binding fails if the layout lacks either id.
 */
package com.welratec.btrackmanager.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class TooltipPortView_ViewBinding implements Unbinder {
  private TooltipPortView target;

  public TooltipPortView_ViewBinding(TooltipPortView target) {
    // Uses the target itself as the source, so ids are searched in the view's own hierarchy.
    this(target, target);
  }

  public TooltipPortView_ViewBinding(TooltipPortView target, View source) {
    this.target = target;

    target.imgPort = Utils.findRequiredViewAsType(source, R.id.img_port, "field 'imgPort'", ImageView.class);
    target.tvPortName = Utils.findRequiredViewAsType(source, R.id.tv_port_name, "field 'tvPortName'", TextView.class);
  }

  @Override
  public void unbind() {
    TooltipPortView target = this.target;
    // The target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPort = null;
    target.tvPortName = null;
  }
}
