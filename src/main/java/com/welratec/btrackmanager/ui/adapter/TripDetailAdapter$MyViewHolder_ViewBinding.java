/*
 * Looks up each view of a trip stoppage row by its resource id and stores it in the matching field
 * of a TripDetailAdapter.MyViewHolder. unbind clears all nine fields again. The constructor has to
 * run first. unbind may run only once, because it drops the stored target and a second call throws
 * IllegalStateException.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class TripDetailAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private TripDetailAdapter.MyViewHolder target;

  @UiThread
  public TripDetailAdapter$MyViewHolder_ViewBinding(TripDetailAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: if the id is missing from the inflated layout or the view has
    // another type, an exception naming the field is thrown. So the holder never holds a null or
    // mistyped view after construction.
    target.layTripDetail = Utils.findRequiredViewAsType(source, R.id.lay_trip_detail, "field 'layTripDetail'", ViewGroup.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.tvPointName = Utils.findRequiredViewAsType(source, R.id.tv_point_name, "field 'tvPointName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvReachTime = Utils.findRequiredViewAsType(source, R.id.tv_reach_time, "field 'tvReachTime'", TextView.class);
    target.ivHistoryInfo = Utils.findRequiredViewAsType(source, R.id.iv_history_info, "field 'ivHistoryInfo'", ImageView.class);
    target.tvHaltTime = Utils.findRequiredViewAsType(source, R.id.tv_halt_time, "field 'tvHaltTime'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvStudent = Utils.findRequiredViewAsType(source, R.id.tv_student, "field 'tvStudent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripDetailAdapter.MyViewHolder target = this.target;
    // Taking the target and nulling it before clearing the fields makes a repeated unbind fail
    // immediately instead of clearing an already-cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layTripDetail = null;
    target.ivStatus = null;
    target.tvPointName = null;
    target.tvStatus = null;
    target.tvReachTime = null;
    target.ivHistoryInfo = null;
    target.tvHaltTime = null;
    target.tvCount = null;
    target.tvStudent = null;
  }
}
