/*
 * Connects UnplannedTripDetail's view fields and date filter button to the layout, and clears them
 * again. The constructor finds each required view by id, stores it in the activity's field, and
 * routes btnDateFilter clicks through a debouncing listener to onViewClicked. unbind nulls those
 * fields and removes the listener.
 */
package com.welratec.btrackmanager.ui.masterReport.unplannedtrip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;
import com.welratec.tablerecycle.tablerecyclerview.FixTableLayout;

public class UnplannedTripDetail_ViewBinding implements Unbinder {
  private UnplannedTripDetail target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View btnDateFilter;

  @UiThread
  public UnplannedTripDetail_ViewBinding(UnplannedTripDetail target) {
    // Searches the whole window's view tree, which is what binding the activity with
    // ButterKnife.bind(this) relies on.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnplannedTripDetail_ViewBinding(final UnplannedTripDetail target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is absent or of another type.
    target.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.fixTableLayout, "field 'fixTableLayout'", FixTableLayout.class);
    target.tvDateFilterTitle = Utils.findRequiredViewAsType(source, R.id.tvDateFilterTitle, "field 'tvDateFilterTitle'", AppCompatTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.myschoolbusmanager.myschoolbusmanager.R.id.toolbar, "field 'toolbar'", Toolbar.class);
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
    UnplannedTripDetail target = this.target;
    // A second call throws, so unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fixTableLayout = null;
    target.tvDateFilterTitle = null;
    target.toolbar = null;

    btnDateFilter.setOnClickListener(null);
    btnDateFilter = null;
  }
}
