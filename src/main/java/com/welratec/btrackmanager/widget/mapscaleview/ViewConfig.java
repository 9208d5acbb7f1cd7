/*
 * Reads the map scale view's styling once from XML attributes into final fields, falling back to
 * density-scaled defaults. Color, text size, stroke width and the miles flag come from the
 * MapScaleView styleable. desiredWidth is not an attribute; it is always 100 dp converted to
 * pixels.
 */
package com.welratec.btrackmanager.widget.mapscaleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.welratec.btrackmanager.R;

class ViewConfig {

    final int color;
    final float strokeWidth;
    final float textSize;
    final int desiredWidth;
    final boolean isMiles;

    ViewConfig(Context context, AttributeSet attributeSet) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // At density 2 this gives 24 px text.
        float defaultTextSize = 12 * metrics.density;
        // At density 2 this gives 1.5 × 2 + 0.5 = 3.5 px.
        float defaultStrokeWidth = 1.5f * metrics.density + 0.5f;

        // The cast truncates, so density 1.5 gives 150 px.
        desiredWidth = (int) (100 * metrics.density);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attributeSet, R.styleable.MapScaleView, 0, 0);

        try {
            color = typedArray.getColor(R.styleable.MapScaleView_scale_color, Color.parseColor("#333333"));
            textSize = typedArray.getDimension(R.styleable.MapScaleView_scale_textSize, defaultTextSize);
            strokeWidth = typedArray.getDimension(R.styleable.MapScaleView_scale_strokeWidth, defaultStrokeWidth);
            isMiles = typedArray.getBoolean(R.styleable.MapScaleView_scale_miles, false);
        } finally {
            // Runs even if a read throws, so the TypedArray is always returned to the pool.
            typedArray.recycle();
        }
    }
}
