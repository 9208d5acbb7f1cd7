/*
 * Orders GetSortingItem objects by getName, ignoring case: ascending when isAToZ is true and
 * descending otherwise.
 */
package com.welratec.btrackmanager.widget;

import com.welratec.btrackmanager.interfase.GetSortingItem;

import java.util.Comparator;

public class TripNameComparator<T extends GetSortingItem> implements Comparator<T> {
    private boolean isAToZ;

    public TripNameComparator(boolean isAToZ) {
        this.isAToZ = isAToZ;
    }

    @Override
    public int compare(T left, T right) {
        // Descending order swaps the operands. For example, "apple" against "Banana" is negative
        // for A-Z and positive for Z-A.
        return isAToZ ? left.getName().compareToIgnoreCase(right.getName())
                : right.getName().compareToIgnoreCase(left.getName());
    }
}
