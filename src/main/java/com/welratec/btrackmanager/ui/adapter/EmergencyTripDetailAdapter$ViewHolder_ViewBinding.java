/*
 * A binder that connects an EmergencyTripDetailAdapter.ViewHolder to its row view. The constructor
 * looks up the stoppage icon, type, index, reached-time and halt views by id and stores them in
 * the holder's fields. unbind clears those fields and the target, so the binder can be unbound
 * only once.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class EmergencyTripDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EmergencyTripDetailAdapter.ViewHolder target;

  public EmergencyTripDetailAdapter$ViewHolder_ViewBinding(
      EmergencyTripDetailAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the view is missing or has
    // another type.
    target.ivStoppageType = Utils.findRequiredViewAsType(source, R.id.iv_stoppage_type, "field 'ivStoppageType'", ImageView.class);
    target.tvStoppageType = Utils.findRequiredViewAsType(source, R.id.tv_stoppage_type, "field 'tvStoppageType'", TextView.class);
    target.tvStoppageIndex = Utils.findRequiredViewAsType(source, R.id.tv_stoppage_index, "field 'tvStoppageIndex'", TextView.class);
    target.tvReachedTime = Utils.findRequiredViewAsType(source, R.id.tv_reached_time, "field 'tvReachedTime'", TextView.class);
    target.tvHalt = Utils.findRequiredViewAsType(source, R.id.tv_halt, "field 'tvHalt'", TextView.class);
  }

  @Override
  public void unbind() {
    EmergencyTripDetailAdapter.ViewHolder target = this.target;
    // Calling unbind again throws here, because the target reference was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStoppageType = null;
    target.tvStoppageType = null;
    target.tvStoppageIndex = null;
    target.tvReachedTime = null;
    target.tvHalt = null;
  }
}
