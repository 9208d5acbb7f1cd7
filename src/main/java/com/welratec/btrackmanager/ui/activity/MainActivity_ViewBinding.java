/*
 * Wires a MainActivity to its layout: the constructor finds each required view by id under a
 * source view and stores it in the activity's fields, then reads nine label strings from resources
 * into the activity. unbind later clears only the view fields and can run once per binding.
 */
package com.welratec.btrackmanager.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so each id must exist somewhere in the activity's
    // view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class; the quoted field name
    // is used in that error message.
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);
    target.recycleDrawer = Utils.findRequiredViewAsType(source, R.id.recycle_drawer, "field 'recycleDrawer'", RecyclerView.class);
    target.tvLogout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    target.rlLogout = Utils.findRequiredViewAsType(source, R.id.rl_logout, "field 'rlLogout'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.myschoolbusmanager.myschoolbusmanager.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.containerMain = Utils.findRequiredViewAsType(source, R.id.container_main, "field 'containerMain'", ViewGroup.class);
    // Labels are read once, at bind time, through the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.DASHBOARD = res.getString(R.string.dashboard);
    target.ACTUAL = res.getString(R.string.actual_trip);
    target.ATTENDANCE = res.getString(R.string.attendence);
    target.TRACKING = res.getString(R.string.tracking);
    target.UNPLAN = res.getString(R.string.unplan);
    target.EMERGENCY = res.getString(R.string.emergency_trip);
    target.ALERTS = res.getString(R.string.alerts);
    target.SETTINGS = res.getString(R.string.settings);
    target.PRIVACY_POLICY_DRAWER = res.getString(R.string.privacy_policy_drawer);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind hits this exception; the
    // label strings are left in place.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationView = null;
    target.drawer = null;
    target.recycleDrawer = null;
    target.tvLogout = null;
    target.rlLogout = null;
    target.toolbar = null;
    target.containerMain = null;
  }
}
