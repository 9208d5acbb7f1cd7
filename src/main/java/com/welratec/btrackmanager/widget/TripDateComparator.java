package com.welratec.btrackmanager.widget;

import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.interfase.GetSortingItem;

import java.util.Comparator;

/**
 * Orders items by calendar day, oldest first; items of one day compare equal, so a chained
 * comparator after this one orders them within the day.
 */
public class TripDateComparator<T extends GetSortingItem> implements Comparator<T> {

    @Override
    public int compare(T left, T right) {
        return DateUtility.getFormatDate("yyyy-MM-dd", left.getDate())
                .compareTo(DateUtility.getFormatDate("yyyy-MM-dd", right.getDate()));
    }
}
