// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Slices sized by value over maxAngle degrees, starting at rotationAngle and going clockwise,
 * with a hole of holeRadius percent. The selected slice is pushed outwards. A highlight's x is
 * the slice index. Entries carry no labels here, so setDrawEntryLabels has nothing to draw.
 */
public class PieChart extends Chart<PieData> {

    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private int holeColor = Color.WHITE;
    private float maxAngle = 360f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean drawEntryLabels = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept; the stand-in does not rotate on drag. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setMaxAngle(float maxAngle) {
        this.maxAngle = Math.max(90f, Math.min(360f, maxAngle));
        invalidate();
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    /**
     * The angle is kept as given here, so 450 stays 450 in getRotationAngle, where MPAndroidChart
     * normalises it into 0 to 360; drawing and tap tests still find the same slices because arcs
     * wrap and getHighlightAt takes the angle modulo 360.
     */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    private float outerRadius() {
        RectF c = viewPortHandler.getContentRect();
        return Math.min(c.width(), c.height()) / 2f;
    }

    private float holeRadius() {
        return outerRadius() * holeRadiusPercent / 100f;
    }

    private float total(PieDataSet set) {
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            sum += Math.abs(set.getEntryForIndex(i).getY());
        }
        return sum;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float shift = dp(6);
        viewPortHandler.getContentRect().set(getPaddingLeft() + shift, getPaddingTop() + shift,
                getWidth() - getPaddingRight() - shift, getHeight() - getPaddingBottom() - shift);
        PieDataSet set = mData.getDataSet();
        if (set == null || outerRadius() <= 0) {
            return;
        }
        float sum = total(set);
        if (sum <= 0f) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        float cx = c.centerX(), cy = c.centerY();
        float outer = outerRadius(), inner = holeRadius();
        Highlight h = getHighlighted();
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(mData.getValueTextSize()));
        textPaint.setColor(mData.getValueTextColor());

        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / sum * maxAngle;
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            float dx = 0, dy = 0;
            if (h != null && (int) h.getX() == i) {
                dx = (float) Math.cos(mid) * shift;
                dy = (float) Math.sin(mid) * shift;
            }
            Path path = new Path();
            path.arcTo(new RectF(cx - outer + dx, cy - outer + dy, cx + outer + dx, cy + outer + dy), angle, sweep);
            if (inner > 0) {
                path.arcTo(new RectF(cx - inner + dx, cy - inner + dy, cx + inner + dx, cy + inner + dy),
                        angle + sweep, -sweep);
            } else {
                path.lineTo(cx + dx, cy + dy);
            }
            path.close();
            paint.setColor(set.getColor(i));
            canvas.drawPath(path, paint);
            if (set.isDrawValuesEnabled()) {
                float r = (outer + inner) / 2f;
                float tx = cx + dx + (float) Math.cos(mid) * r;
                float ty = cy + dy + (float) Math.sin(mid) * r + textPaint.getTextSize() / 3f;
                canvas.drawText(formatValue(e.getY(), e, 0), tx, ty, textPaint);
            }
            angle += sweep;
        }

        // The hole and the see-through ring around it, over the slices' arc.
        if (inner > 0 && Color.alpha(holeColor) > 0) {
            paint.setColor(holeColor);
            canvas.drawArc(new RectF(cx - inner, cy - inner, cx + inner, cy + inner), rotationAngle, maxAngle, true, paint);
        }
        float ring = outer * transparentCircleRadiusPercent / 100f;
        if (ring > inner) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring - inner);
            paint.setColor(Color.argb(100, 255, 255, 255));
            float r = (ring + inner) / 2f;
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), rotationAngle, maxAngle, false, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    protected Highlight getHighlightAt(float x, float y) {
        PieDataSet set = mData.getDataSet();
        RectF c = viewPortHandler.getContentRect();
        if (set == null || c.isEmpty()) {
            return null;
        }
        double dist = Math.hypot(x - c.centerX(), y - c.centerY());
        if (dist > outerRadius() + dp(6) || dist < holeRadius()) {
            return null;
        }
        double a = Math.toDegrees(Math.atan2(y - c.centerY(), x - c.centerX()));
        double rel = ((a - rotationAngle) % 360 + 360) % 360;
        float sum = total(set);
        float start = 0f;
        for (int i = 0; i < set.getEntryCount() && sum > 0; i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getY()) / sum * maxAngle;
            if (rel >= start && rel < start + sweep) {
                return new Highlight(i, 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected Entry getEntryFor(Highlight h) {
        PieDataSet set = mData != null ? mData.getDataSet() : null;
        int i = (int) h.getX();
        return set != null && h.getDataSetIndex() == 0 && i >= 0 && i < set.getEntryCount()
                ? set.getEntryForIndex(i) : null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        PieDataSet set = mData.getDataSet();
        RectF c = viewPortHandler.getContentRect();
        float sum = set != null ? total(set) : 0f;
        if (sum <= 0f || c.isEmpty()) {
            return null;
        }
        float angle = rotationAngle;
        for (int i = 0; i < (int) h.getX(); i++) {
            angle += Math.abs(set.getEntryForIndex(i).getY()) / sum * maxAngle;
        }
        angle += Math.abs(set.getEntryForIndex((int) h.getX()).getY()) / sum * maxAngle / 2f;
        double rad = Math.toRadians(angle);
        return new float[]{c.centerX() + (float) Math.cos(rad) * outerRadius(),
                c.centerY() + (float) Math.sin(rad) * outerRadius()};
    }
}
