/*
 * Callback that receives a view with its new and previous scroll offsets; ObservableScrollView
 * reports its changes here.
 */
package com.welratec.tablerecycle.tablerecyclerview.inter;

import android.view.View;

public interface ScrollChangeListener {

    void onScrollChanged(View who, int l, int t, int oldL, int oldT);
}
