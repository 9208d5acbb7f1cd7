/*
 * ButterKnife view binding for AlertDetailActivity. Its constructor copies the required views into
 * the activity's package-visible fields and wires both zoom buttons to onCLickZoomInOut through
 * debounced click listeners. unbind reverses this.
 */
package com.welratec.btrackmanager.ui.reports.alert;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.widget.mapscaleview.MapScaleView;

public class AlertDetailActivity_ViewBinding implements Unbinder {
  private AlertDetailActivity target;

  private View viewZoomPlus;

  private View viewZoomMinus;

  public AlertDetailActivity_ViewBinding(AlertDetailActivity target) {
    // Binds against the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AlertDetailActivity_ViewBinding(final AlertDetailActivity target, View source) {
    this.target = target;

    // Each findRequired call throws if the id is missing from the layout or the view has the wrong
    // type. The quoted text names the field in that error.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_from_date, "field 'tvFromDate'", TextView.class);
    target.tvConnectedEntity = Utils.findRequiredViewAsType(source, R.id.tv_connected_entity, "field 'tvConnectedEntity'", TextView.class);
    target.mapScaleView = Utils.findRequiredViewAsType(source, R.id.map_scale_view, "field 'mapScaleView'", MapScaleView.class);
    target.btnExpandSheet = Utils.findRequiredViewAsType(source, R.id.btn_expand_sheet, "field 'btnExpandSheet'", ImageView.class);
    target.viewExpandSheet = Utils.findRequiredView(source, R.id.view_expand_bottomsheet, "field 'viewExpandSheet'");
    View view;
    view = Utils.findRequiredView(source, R.id.iv_zoom_plus, "method 'onCLickZoomInOut'");
    viewZoomPlus = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap zooms once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCLickZoomInOut(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoom_minus, "method 'onCLickZoomInOut'");
    viewZoomMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCLickZoomInOut(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AlertDetailActivity target = this.target;
    // A second unbind fails because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.tvFromDate = null;
    target.tvConnectedEntity = null;
    target.mapScaleView = null;
    target.btnExpandSheet = null;
    target.viewExpandSheet = null;

    // Listeners are detached so the buttons no longer reference the activity.
    viewZoomPlus.setOnClickListener(null);
    viewZoomPlus = null;
    viewZoomMinus.setOnClickListener(null);
    viewZoomMinus = null;
  }
}
