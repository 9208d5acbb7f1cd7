/*
 * Wraps a row's root view in a RecyclerView.ViewHolder and adds no fields or binding logic of its
 * own.
 */
package com.welratec.tablerecycle.tablerecyclerview.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TableViewHolder extends RecyclerView.ViewHolder {
    public TableViewHolder(View itemView) {
        super(itemView);
    }
}
