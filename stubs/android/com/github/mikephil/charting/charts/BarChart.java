// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Bars scaled between the y axis minimum and the largest value, x labels under (or over) the
 * bars, y labels on the enabled sides. Scaling flags are kept; the stand-in does not zoom.
 */
public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawBarShadow = false;
    private boolean drawGridBackground = false;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;

    // Mapping of the last draw, used to find the bar under a touch.
    private float xMin;
    private float xRange;
    private float yMin;
    private float yRange;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF content = viewPortHandler.getContentRect();
        textPaint.setTextSize(dp(10));
        textPaint.setColor(Color.DKGRAY);
        float textHeight = textPaint.getFontSpacing();

        // Value range over all sets.
        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE;
        float dataYMin = 0f, dataYMax = 0f;
        boolean any = false;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                dataXMin = Math.min(dataXMin, e.getX());
                dataXMax = Math.max(dataXMax, e.getX());
                dataYMin = Math.min(dataYMin, e.getY());
                dataYMax = Math.max(dataYMax, e.getY());
                any = true;
            }
        }
        if (!any) {
            return;
        }
        // In this stub one axis, the left if enabled and otherwise the right, sets the minimum,
        // label count and step for both sides' grid and labels. In MPAndroidChart the left and
        // right axes each have their own range.
        YAxis yAxis = axisLeft.isEnabled() ? axisLeft : axisRight;
        yMin = Float.isNaN(yAxis.getAxisMinimum()) ? dataYMin : yAxis.getAxisMinimum();
        float step = niceStep((Math.max(dataYMax, yMin + 1f) - yMin) / (yAxis.getLabelCount() - 1), yAxis);
        float yMax = yMin + (float) Math.ceil((Math.max(dataYMax, yMin + step) - yMin) / step) * step;
        yRange = yMax - yMin;

        // Room for the labels around the plot.
        content.set(getPaddingLeft() + dp(4), getPaddingTop() + dp(8),
                getWidth() - getPaddingRight() - dp(4), getHeight() - getPaddingBottom() - dp(4));
        float labelWidth = Math.max(textPaint.measureText(yAxis.getFormattedLabel(yMax)),
                textPaint.measureText(yAxis.getFormattedLabel(yMin))) + dp(6);
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            content.left += labelWidth;
        }
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
            content.right -= labelWidth;
        }
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        if (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            content.bottom -= textHeight + dp(4);
        } else if (xLabels) {
            content.top += textHeight + dp(4);
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        float half = mData.getBarWidth() / 2f;
        xMin = dataXMin - Math.max(half, 0.5f);
        xRange = dataXMax + Math.max(half, 0.5f) - xMin;

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }

        // Y grid lines and labels.
        paint.setStrokeWidth(dp(0.5f));
        paint.setColor(Color.LTGRAY);
        for (float v = yMin; v <= yMax + step / 2f; v += step) {
            float py = mapY(v);
            if ((axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled())
                    || (axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled())) {
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLeft.getFormattedLabel(v), content.left - dp(3), py + textHeight / 3f, textPaint);
            }
            if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisRight.getFormattedLabel(v), content.right + dp(3), py + textHeight / 3f, textPaint);
            }
        }

        // X grid lines and labels, about labelCount of them, on multiples of the granularity.
        float xStep = Math.max(1f, (float) Math.ceil((dataXMax - dataXMin + 1f) / xAxis.getLabelCount()));
        if (xAxis.isGranularityEnabled() && xAxis.getGranularity() > 0) {
            xStep = (float) Math.ceil(xStep / xAxis.getGranularity()) * xAxis.getGranularity();
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float v = dataXMin; v <= dataXMax; v += xStep) {
            float px = mapX(v);
            if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            if (xLabels) {
                float py = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                        ? content.bottom + dp(2) + textHeight * 0.8f : content.top - dp(4);
                canvas.drawText(xAxis.getFormattedLabel(v), px, py, textPaint);
            }
        }

        // Bars, then their values.
        paint.setStyle(Paint.Style.FILL);
        Highlight h = getHighlighted();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = mapX(e.getX() - half);
                float right = mapX(e.getX() + half);
                if (drawBarShadow) {
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                float top = mapY(Math.max(e.getY(), yMin));
                float bottom = mapY(Math.max(Math.min(e.getY(), 0f), yMin));
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, top, right, bottom, paint);
                // This stub darkens a highlighted bar with a fixed translucent black, whereas
                // MPAndroidChart paints it in the data set's highlight colour.
                if (h != null && h.getDataSetIndex() == s && h.getX() == e.getX()) {
                    paint.setColor(Color.argb(90, 0, 0, 0));
                    canvas.drawRect(left, top, right, bottom, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    textPaint.setTextSize(dp(mData.getValueTextSize()));
                    textPaint.setColor(mData.getValueTextColor());
                    canvas.drawText(formatValue(e.getY(), e, s), (left + right) / 2f, top - dp(2), textPaint);
                    textPaint.setTextSize(dp(10));
                    textPaint.setColor(Color.DKGRAY);
                }
            }
        }

        // Axis lines.
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(dp(1));
        if (xAxis.isEnabled()) {
            float py = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, py, content.right, py, paint);
        }
        if (axisLeft.isEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
    }

    @Override
    protected Highlight getHighlightAt(float x, float y) {
        RectF content = viewPortHandler.getContentRect();
        if (xRange <= 0 || !content.contains(x, y)) {
            return null;
        }
        float value = xMin + (x - content.left) / content.width() * xRange;
        float half = mData.getBarWidth() / 2f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (Math.abs(e.getX() - value) <= half) {
                    return new Highlight(e.getX(), s);
                }
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryFor(Highlight h) {
        IBarDataSet set = mData != null ? mData.getDataSetByIndex(h.getDataSetIndex()) : null;
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        Entry e = getEntryFor(h);
        return e == null || xRange <= 0 ? null : new float[]{mapX(e.getX()), mapY(Math.max(e.getY(), yMin))};
    }

    private float mapX(float x) {
        RectF content = viewPortHandler.getContentRect();
        return content.left + (x - xMin) / xRange * content.width();
    }

    private float mapY(float y) {
        RectF content = viewPortHandler.getContentRect();
        return content.bottom - (y - yMin) / yRange * content.height();
    }

    /** A 1, 2 or 5 times a power of ten step, at least the axis granularity when that is on. */
    private static float niceStep(float raw, YAxis axis) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(Math.max(raw, 1e-6))));
        double r = raw / magnitude;
        double step = (r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude;
        if (axis.isGranularityEnabled() && axis.getGranularity() > 0) {
            step = Math.ceil(step / axis.getGranularity()) * axis.getGranularity();
        }
        return (float) step;
    }
}
