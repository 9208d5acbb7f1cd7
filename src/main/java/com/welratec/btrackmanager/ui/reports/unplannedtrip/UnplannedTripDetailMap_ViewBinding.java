/*
 * Connects UnplannedTripDetailMap to its layout. The constructor looks up each required view under
 * the given root, assigns it to the activity's package-private fields and routes clicks on both
 * zoom buttons to onCLickZoomInOut. unbind reverses this by nulling the fields and removing the
 * listeners, and it may succeed only once per binding.
 */
package com.welratec.btrackmanager.ui.reports.unplannedtrip;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.myschoolbusmanager.myschoolbusmanager.R;
import com.welratec.btrackmanager.widget.mapscaleview.MapScaleView;

public class UnplannedTripDetailMap_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, which is how a second unbind is detected.
     */
    private UnplannedTripDetailMap target;

    /**
     * The zoom buttons are kept so that unbind can detach their listeners.
     */
    private View viewZoomPlus, viewZoomMinus;

    /**
     * Searches the activity window's decor view, so setContentView must already have run, as it
     * does in onCreate before binding.
     */
    public UnplannedTripDetailMap_ViewBinding(UnplannedTripDetailMap target) {
        this(target, target.getWindow().getDecorView());
    }

    public UnplannedTripDetailMap_ViewBinding(final UnplannedTripDetailMap target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // absent or the view has another type, so a mismatched layout fails at bind time.
        target.backToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'backToolbar'", Toolbar.class);
        target.tvTripDuration = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.tv_trip_duration, "field 'tvTripDuration'", TextView.class);
        target.tvTripDistance = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.tv_trip_distance, "field 'tvTripDistance'", TextView.class);
        target.tvTripAlert = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.tv_trip_alert, "field 'tvTripAlert'", TextView.class);
        target.tvRunning = Utils.findRequiredViewAsType(source, R.id.tvRunning, "field 'tvRunning'", TextView.class);
        target.tvPointTimeAddress = Utils.findRequiredViewAsType(source, R.id.tvPointTimeAddress, "field 'tvPointTimeAddress'", TextView.class);
        target.tvPointTimeAddress2 = Utils.findRequiredViewAsType(source, R.id.tvPointTimeAddress2, "field 'tvPointTimeAddress2'", TextView.class);
        target.tvTripDistanceUnit = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.tv_trip_distance_unit, "field 'tvTripDistanceUnit'", TextView.class);
        target.mapScaleView = Utils.findRequiredViewAsType(source, com.welratec.btrackmanager.R.id.map_scale_view, "field 'mapScaleView'", MapScaleView.class);

        viewZoomPlus = Utils.findRequiredView(source, com.welratec.btrackmanager.R.id.iv_zoom_plus, "method 'onCLickZoomInOut'");
        // DebouncingOnClickListener drops clicks that follow too quickly after the previous one,
        // so a rapid double tap zooms only once.
        viewZoomPlus.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCLickZoomInOut(clickedView);
            }
        });

        // Both buttons share one handler, and onCLickZoomInOut tells them apart by view id.
        viewZoomMinus = Utils.findRequiredView(source, com.welratec.btrackmanager.R.id.iv_zoom_minus, "method 'onCLickZoomInOut'");
        viewZoomMinus.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCLickZoomInOut(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        UnplannedTripDetailMap target = this.target;
        // A second call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backToolbar = null;
        target.tvTripDuration = null;
        target.tvTripDistance = null;
        target.tvTripAlert = null;
        target.tvRunning = null;
        target.tvPointTimeAddress = null;
        target.tvPointTimeAddress2 = null;
        target.tvTripDistanceUnit = null;
        target.mapScaleView = null;

        // Detaching the listeners stops the buttons from holding a reference to the activity
        // through their click handlers.
        viewZoomPlus.setOnClickListener(null);
        viewZoomPlus = null;
        viewZoomMinus.setOnClickListener(null);
        viewZoomMinus = null;
    }
}
