/*
 * Connects the map activity's labels, toolbar and scale view to its layout and wires both zoom
 * buttons to onCLickZoomInOut, which tells them apart by the clicked view's id. The one-argument
 * constructor uses the window's decor view as the root, so it finds views anywhere in the
 * activity's content. Both button views are kept in fields so unbind can take their listeners off.
 * unbind nulls the activity's fields and the stored views; target is nulled on the first call, so
 * a second call throws.
 */
package com.welratec.btrackmanager.ui.reports.attendancetrip;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.myschoolbusmanager.myschoolbusmanager.R;
import com.welratec.btrackmanager.widget.mapscaleview.MapScaleView;

public class AttendanceTripSummaryMap_ViewBinding implements Unbinder {
  private AttendanceTripSummaryMap target;

  private View viewZoomMinus;

  private View viewZoomPlus;

  public AttendanceTripSummaryMap_ViewBinding(AttendanceTripSummaryMap target) {
    // Uses the whole window as the search root for the activity's views.
    this(target, target.getWindow().getDecorView());
  }

  public AttendanceTripSummaryMap_ViewBinding(final AttendanceTripSummaryMap target, View source) {
    this.target = target;

    View view;
    // These ids come from the imported R class. map_scale_view and the zoom buttons are read from
    // com.welratec.btrackmanager.R by full name.
    target.tvTripNameMap = Utils.findRequiredViewAsType(source, R.id.tvTripNameMap, "field 'tvTripNameMap'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvPointTimeAddress = Utils.findRequiredViewAsType(source, R.id.tvPointTimeAddress, "field 'tvPointTimeAddress'", TextView.class);
    target.tvPointTimeAddress2 = Utils.findRequiredViewAsType(source, R.id.tvPointTimeAddress2, "field 'tvPointTimeAddress2'", TextView.class);
    target.mapScaleView = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.map_scale_view, "field 'mapScaleView'", MapScaleView.class);
    // Same click target as the minus button; the handler checks the view's id to pick the zoom
    // direction.
    view = Utils.findRequiredView(source, com.welratec.btrackmanager.R.id.iv_zoom_plus, "method 'onCLickZoomInOut'");
    viewZoomPlus = view;
    // The debouncing listener passes the clicked view on, which is how onCLickZoomInOut sees the
    // id.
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
  public void unbind() {
    AttendanceTripSummaryMap target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTripNameMap = null;
    target.toolbar = null;
    target.tvPointTimeAddress = null;
    target.tvPointTimeAddress2 = null;
    target.mapScaleView = null;

    // Listeners are removed so the buttons no longer hold a reference to the activity after
    // unbinding.
    viewZoomPlus.setOnClickListener(null);
    viewZoomPlus = null;
    viewZoomMinus.setOnClickListener(null);
    viewZoomMinus = null;
  }
}
