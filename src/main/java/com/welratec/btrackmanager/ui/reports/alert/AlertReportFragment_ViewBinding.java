/*
 * ButterKnife binder for AlertReportFragment. The constructor looks up the list and the no-data
 * label by id in the inflated view and stores them in the fragment's fields. unbind sets them back
 * to null, and it may run only once.
 */
package com.welratec.btrackmanager.ui.reports.alert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class AlertReportFragment_ViewBinding implements Unbinder {
  private AlertReportFragment target;

  @UiThread
  public AlertReportFragment_ViewBinding(AlertReportFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id, so a missing view fails at bind time rather than on
    // first use.
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandable_list_view, "field 'expandableListView'", ExpandableListView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertReportFragment target = this.target;
    // A second unbind throws, because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableListView = null;
    target.tvNoData = null;
  }
}
