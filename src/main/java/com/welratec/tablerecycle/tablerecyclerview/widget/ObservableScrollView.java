/*
 * Horizontal scroll view that reports each scroll position change to one registered
 * ScrollChangeListener and passes itself as the source view. All four constructors disable
 * over-scroll effects, so the edges neither glow nor stretch. Setting a listener replaces any
 * earlier one, and passing null stops notifications.
 */
package com.welratec.tablerecycle.tablerecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.welratec.tablerecycle.tablerecyclerview.inter.ScrollChangeListener;

public class ObservableScrollView extends HorizontalScrollView {

    private ScrollChangeListener mScrollChangeListener;

    public ObservableScrollView(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void setScrollChangeListener(ScrollChangeListener scrollChangeListener)
    {
        this.mScrollChangeListener = scrollChangeListener;
    }

    /**
     * Forwards the new offsets l and t and the previous oldl and oldt unchanged. When no listener
     * is registered, the change is dropped.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mScrollChangeListener != null){
            mScrollChangeListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
