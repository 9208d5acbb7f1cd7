/*
 * RecyclerView that sets itself up from both constructors with a vertical LinearLayoutManager, a
 * fixed-size hint and no overscroll effect, so layouts can use it without further setup.
 */
package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
        setDefaultItem(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultItem(context);
    }

    private void setDefaultItem(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        // This tells RecyclerView that adapter changes never alter the list's own size.
        setHasFixedSize(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
