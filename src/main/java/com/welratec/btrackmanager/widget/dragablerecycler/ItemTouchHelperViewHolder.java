/*
 * Callbacks a view holder receives when a touch interaction selects it and when that interaction
 * is cleared.
 */
package com.welratec.btrackmanager.widget.dragablerecycler;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();


    void onItemClear();
}
