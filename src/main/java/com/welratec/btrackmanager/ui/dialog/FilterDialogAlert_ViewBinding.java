/*
 * Sets the dialog's bound view fields by looking up each id in a source view, and clears them
 * again on unbind. ButterKnife.bind(dialog, view) in the dialog's init follows this pattern
 * through the two-argument constructor, and unbind can be called only once.
 */
package com.welratec.btrackmanager.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.myschoolbusmanager.myschoolbusmanager.R;

public class FilterDialogAlert_ViewBinding implements Unbinder {
    /**
     * The dialog whose fields are set. It becomes null after unbind, which is how a second unbind
     * is detected.
     */
    private FilterDialogAlert target;

    /**
     * Uses the dialog window's decor view as the search root, so the content view must already be
     * set.
     */
    @UiThread
    public FilterDialogAlert_ViewBinding(FilterDialogAlert target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws, naming the quoted field text, when the id is missing from source or the
     * view is not of the given class, so every field is required. No listeners are attached here.
     */
    @UiThread
    public FilterDialogAlert_ViewBinding(FilterDialogAlert target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.tv_no_data, "field 'tvNoData'", TextView.class);
        target.recyclerFilter = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.recycler_filter, "field 'recyclerFilter'", RecyclerView.class);
        target.fContainer = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.f_container, "field 'fContainer'", FrameLayout.class);
        target.tvClose = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.tv_close, "field 'tvClose'", TextView.class);
        target.btnApply = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.btn_apply, "field 'btnApply'", Button.class);
        target.rbCompany = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.rb_company, "field 'rbCompany'", RadioButton.class);
        target.rbVehicle = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.rb_vehicle, "field 'rbVehicle'", RadioButton.class);
        target.rbType = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.rb_type, "field 'rbType'", RadioButton.class);
        target.rgGrpFilter = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.rg_grp_filter, "field 'rgGrpFilter'", RadioGroup.class);
        target.searchView = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.search_view, "field 'searchView'", SearchView.class);
    }

    /**
     * Subclasses that override this must call it. The target reference is cleared before the
     * fields, and every field assigned in the constructor is set back to null.
     */
    @CallSuper
    @Override
    public void unbind() {
        FilterDialogAlert target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tvNoData = null;
        target.recyclerFilter = null;
        target.fContainer = null;
        target.tvClose = null;
        target.btnApply = null;
        target.rbCompany = null;
        target.rbVehicle = null;
        target.rbType = null;
        target.rgGrpFilter = null;
        target.searchView = null;
    }
}
