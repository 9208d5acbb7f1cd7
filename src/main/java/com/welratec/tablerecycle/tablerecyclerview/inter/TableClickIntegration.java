/*
 * Generic click callback with one method for a header title and its view, and one for a row's data
 * item of type T.
 */
package com.welratec.tablerecycle.tablerecyclerview.inter;

import android.view.View;

public interface TableClickIntegration<T> {

    void onTitleClick(int position,String title, View view);

    void onItemClick(int position, T itemData);
}
