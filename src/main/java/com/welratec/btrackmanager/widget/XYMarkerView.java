package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.welratec.btrackmanager.R;

import java.util.Locale;

/**
 * Tooltip for the dashboard's hourly trip chart: the selected bar's hour and trip count in a label
 * above the given arrow bitmap (the lay_marker layout: label over image).
 */
public class XYMarkerView extends MarkerView {

    private final TextView tvLabel;

    public XYMarkerView(Context context, Bitmap arrow) {
        super(context, R.layout.lay_marker);
        tvLabel = findViewById(R.id.tv_label);
        ImageView imgMarker = findViewById(R.id.img_marker);
        imgMarker.setImageBitmap(arrow);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // For example, the bar at x 5 with 4 trips shows "05:00  4".
        tvLabel.setText(String.format(Locale.getDefault(), "%02d:00  %d", Math.round(e.getX()), Math.round(e.getY())));
        super.refreshContent(e, highlight);
    }
}
