/*
 * Reserves space under each RecyclerView item and paints a divider into it. getItemOffsets gives
 * every item a bottom offset of lineHeight pixels. onDraw fills that gap with a rect of the same
 * height, spanning the parent's width inside its left and right padding. The Paint is built once
 * in the constructor, and setLineColor updates it. The setters return this so calls can be
 * chained.
 */
package com.welratec.tablerecycle.tablerecyclerview.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Simple RecyclerView.ItemDecoration implementation that draws a line below
 * each child of a {@link RecyclerView}.
 * <p>
 * Each item will receive bottom spacing equal to lineHeight, in pixels.
 */
public class SingleLineItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The constructor always overwrites these initializers, so the defaults are never used.
     */
    private int lineHeight = 4;
    private int lineColor = Color.BLACK;
    private Paint paint;

    public SingleLineItemDecoration(int lineHeight, int lineColor) {
        this.lineHeight = lineHeight;
        this.lineColor = lineColor;

        paint = new Paint();
        paint.setColor(this.lineColor);
        // Alpha has to be set after setColor, because setColor replaces the alpha with the color's
        // own. A value of 240 out of 255 leaves the line slightly translucent.
        paint.setAlpha(240);
    }


    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * This only updates the field. The new height takes effect at the next layout and draw pass,
     * which this method does not request.
     */
    public SingleLineItemDecoration setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }

    public int getLineColor() {
        return lineColor;
    }

    public SingleLineItemDecoration setLineColor(int lineColor) {
        this.lineColor = lineColor;
        paint.setColor(lineColor);
        paint.setAlpha(240);
        return this;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();

        for (int childIndex = 0; childIndex < parent.getChildCount(); childIndex++) {
            View child = parent.getChildAt(childIndex);
            int dividerTop = child.getBottom() ;
            int dividerBottom = dividerTop + lineHeight;
            c.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, paint);

        }


    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = lineHeight;
    }
}
