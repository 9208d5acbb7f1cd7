/*
 * Callbacks an adapter implements so a touch helper can report that an item moved between
 * positions or was dismissed.
 */
package com.welratec.btrackmanager.widget.dragablerecycler;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
