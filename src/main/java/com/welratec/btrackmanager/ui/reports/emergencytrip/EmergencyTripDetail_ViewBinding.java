/*
 * Connects EmergencyTripDetail's annotated view fields and its zoom click handler to views in the
 * activity layout. The one-argument constructor uses the window's decor view as the root, and the
 * two-argument one finds each view there by id and type. Both zoom views call the same
 * onCLickZoomInOut, which tells them apart by view id. unbind() nulls the fields and removes both
 * click listeners, and a second call throws IllegalStateException.
 */
package com.welratec.btrackmanager.ui.reports.emergencytrip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.myschoolbusmanager.myschoolbusmanager.R;

public class EmergencyTripDetail_ViewBinding implements Unbinder {
  private EmergencyTripDetail target;

  /**
   * Both zoom views are kept so that unbind can detach their listeners, since the activity has no
   * fields for them.
   */
  private View viewZoomPlus;

  private View viewZoomMinus;

  @UiThread
  public EmergencyTripDetail_ViewBinding(EmergencyTripDetail target) {
    // Binding against the decor view lets every id anywhere in the activity's window be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmergencyTripDetail_ViewBinding(final EmergencyTripDetail target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Every id except toolbar uses com.welratec.btrackmanager.R, while toolbar uses the imported R
    // class. Both classes must hold ids that match the layout.
    target.ivTripType = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.img_arrow, "field 'ivTripType'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvStartTimeAmpm = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.tv_start_time_ampm, "field 'tvStartTimeAmpm'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.tvEndTimeAmpm = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.tv_end_time_ampm, "field 'tvEndTimeAmpm'", TextView.class);
    target.tvVisitedPoint = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.tv_visited_point, "field 'tvVisitedPoint'", TextView.class);
    target.rvEmergencyTripDetails = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.rv_emergency_trip_details, "field 'rvEmergencyTripDetails'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    view = Utils.findRequiredView(source, com.welratec.btrackmanager.R.id.iv_zoom_plus, "method 'onCLickZoomInOut'");
    viewZoomPlus = view;
    // butterknife's debouncing listener drops rapid repeat clicks and then passes the clicked view
    // on, so the handler can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCLickZoomInOut(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.welratec.btrackmanager.R.id.iv_zoom_minus, "method 'onCLickZoomInOut'");
    viewZoomMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCLickZoomInOut(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmergencyTripDetail target = this.target;
    // Reading the field into a local and nulling it first makes a second unbind throw instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivTripType = null;
    target.tvTripType = null;
    target.tvStartTime = null;
    target.tvStartTimeAmpm = null;
    target.tvEndTime = null;
    target.tvEndTimeAmpm = null;
    target.tvVisitedPoint = null;
    target.rvEmergencyTripDetails = null;
    target.tvNoData = null;

    // Removing the listeners drops the views' references to the unbound activity, and the view
    // fields are then nulled as well.
    viewZoomPlus.setOnClickListener(null);
    viewZoomPlus = null;
    viewZoomMinus.setOnClickListener(null);
    viewZoomMinus = null;
  }
}
