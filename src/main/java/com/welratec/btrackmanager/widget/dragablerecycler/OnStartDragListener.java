/*
 * Listener called to ask that dragging begin for the given view holder.
 */
package com.welratec.btrackmanager.widget.dragablerecycler;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
