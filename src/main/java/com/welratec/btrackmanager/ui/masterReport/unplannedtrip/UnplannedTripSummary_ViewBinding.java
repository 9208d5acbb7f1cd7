/*
 * Connects UnplannedTripSummary's table, header text and date filter button to the fragment's
 * inflated view, and sends button clicks through a debouncing listener to onViewClicked. unbind
 * nulls the fields and detaches the listener.
 */
package com.welratec.btrackmanager.ui.masterReport.unplannedtrip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;
import com.welratec.tablerecycle.tablerecyclerview.FixTableLayout;

public class UnplannedTripSummary_ViewBinding implements Unbinder {
  private UnplannedTripSummary target;

  private View btnDateFilter;

  @UiThread
  public UnplannedTripSummary_ViewBinding(final UnplannedTripSummary target, View source) {
    this.target = target;

    View view;
    target.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.fixTableLayout, "field 'fixTableLayout'", FixTableLayout.class);
    target.tvDateFilterTitle = Utils.findRequiredViewAsType(source, R.id.tvDateFilterTitle, "field 'tvDateFilterTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btnDateFilter, "method 'onViewClicked'");
    btnDateFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnplannedTripSummary target = this.target;
    // A second call throws, so unbind runs once per view lifetime, from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fixTableLayout = null;
    target.tvDateFilterTitle = null;

    btnDateFilter.setOnClickListener(null);
    btnDateFilter = null;
  }
}
