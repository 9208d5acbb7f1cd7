package com.welratec.btrackmanager.widget.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A map scale bar: a line whose length stands for a round distance (1, 2 or 5 times a power of
 * ten, in metres and kilometres, or in feet and miles when scale_miles is set) at the zoom and
 * latitude last passed to update. Zoom follows the Google convention of a 256 dp world at zoom 0.
 * Nothing is drawn before the first update.
 */
public class MapScaleView extends View {

    private static final double EQUATOR_LENGTH_METERS = 40075016.686;
    private static final double FOOT_METERS = 0.3048;
    private static final double MILE_METERS = 1609.344;

    private final ViewConfig config;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String label;
    private float barLength;

    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        config = new ViewConfig(context, attrs);
        linePaint.setColor(config.color);
        linePaint.setStrokeWidth(config.strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.SQUARE);
        textPaint.setColor(config.color);
        textPaint.setTextSize(config.textSize);
    }

    /**
     * For example, zoom 15 at latitude 0 on a density 2 screen gives about 2.39 m per pixel, so
     * the default 200 px width fits 477 m and the bar shows 200 m over 84 px.
     */
    public void update(float zoom, double latitude) {
        double metersPerDp = EQUATOR_LENGTH_METERS * Math.cos(Math.toRadians(latitude))
                / (256 * Math.pow(2, zoom));
        double metersPerPixel = metersPerDp / getResources().getDisplayMetrics().density;
        if (!(metersPerPixel > 0) || Double.isInfinite(metersPerPixel)) {
            label = null;
            invalidate();
            return;
        }
        double maxMeters = metersPerPixel * config.desiredWidth;
        double meters;
        if (config.isMiles) {
            if (maxMeters >= MILE_METERS) {
                double miles = roundDown(maxMeters / MILE_METERS);
                meters = miles * MILE_METERS;
                label = format(miles) + " mi";
            } else {
                double feet = roundDown(maxMeters / FOOT_METERS);
                meters = feet * FOOT_METERS;
                label = format(feet) + " ft";
            }
        } else {
            meters = roundDown(maxMeters);
            label = meters >= 1000 ? format(meters / 1000) + " km" : format(meters) + " m";
        }
        barLength = (float) (meters / metersPerPixel);
        invalidate();
    }

    /**
     * The largest of 1, 2 or 5 times a power of ten not above value; 0.7 gives 0.5.
     */
    private static double roundDown(double value) {
        double power = Math.pow(10, Math.floor(Math.log10(value)));
        double first = value / power;
        if (first >= 5) return 5 * power;
        if (first >= 2) return 2 * power;
        return power;
    }

    private static String format(double value) {
        return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = config.desiredWidth + getPaddingLeft() + getPaddingRight() + (int) Math.ceil(config.strokeWidth);
        int height = (int) Math.ceil(textHeight() + config.strokeWidth * 2 + tickHeight())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float textHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float tickHeight() {
        return config.textSize / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (label == null) return;
        float half = config.strokeWidth / 2;
        float left = getPaddingLeft() + half;
        float right = left + barLength;
        float baseline = getPaddingTop() - textPaint.getFontMetrics().ascent;
        canvas.drawText(label, left, baseline, textPaint);
        float lineY = getPaddingTop() + textHeight() + config.strokeWidth + tickHeight();
        canvas.drawLine(left, lineY, right, lineY, linePaint);
        canvas.drawLine(left, lineY - tickHeight(), left, lineY, linePaint);
        canvas.drawLine(right, lineY - tickHeight(), right, lineY, linePaint);
    }
}
