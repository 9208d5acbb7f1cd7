/*
 * Declares one callback method that receives a SwipeRefreshLayout as its argument.
 */
package com.welratec.tablerecycle.tablerecyclerview.inter;

import android.support.v4.widget.SwipeRefreshLayout;

public interface ITableViewSwipe {

      void onSwipeRefresh(SwipeRefreshLayout view);

}
