/*
 * Looks up the seven views of a trip row (direction icon, type, name, start and end times, status
 * and the clickable panel) and assigns them to PlaybackTripAdapter.ViewHolder. A missing id or
 * wrong view type fails with a message naming the field. unbind nulls every field and refuses to
 * run twice.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class PlaybackTripAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaybackTripAdapter.ViewHolder target;

  public PlaybackTripAdapter$ViewHolder_ViewBinding(PlaybackTripAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
    target.tvTripName = Utils.findRequiredViewAsType(source, R.id.tv_trip_name, "field 'tvTripName'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_trip_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_trip_end_time, "field 'tvEndTime'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.panelTrip = Utils.findRequiredViewAsType(source, R.id.panel_trip, "field 'panelTrip'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    PlaybackTripAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a second unbind throws IllegalStateException.
    this.target = null;

    target.imgArrow = null;
    target.tvTripType = null;
    target.tvTripName = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvStatus = null;
    target.panelTrip = null;
  }
}
