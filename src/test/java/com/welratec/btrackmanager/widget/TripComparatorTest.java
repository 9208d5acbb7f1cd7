/*
 * Checks TripChainedComparator and TripNameComparator against anonymous GetSortingItem values
 * whose toString is name@date, so a whole sorted list can be compared as one string. Names compare
 * without regard to case in both directions, and items whose names tie fall through to the chained
 * date comparator.
 */
package com.welratec.btrackmanager.widget;

import static org.junit.Assert.assertEquals;

import com.welratec.btrackmanager.interfase.GetSortingItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TripComparatorTest {

    private static GetSortingItem item(String name, long date) {
        return new GetSortingItem() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public Long getDate() {
                return date;
            }

            @Override
            public String toString() {
                return name + "@" + date;
            }
        };
    }

    private static String sorted(List<GetSortingItem> items, Comparator<GetSortingItem> comparator) {
        // Sorting a copy leaves the shared items list in its first order for the next assertion.
        List<GetSortingItem> copy = new ArrayList<>(items);
        Collections.sort(copy, comparator);
        return copy.toString();
    }

    @Test
    public void namesSortIgnoringCaseBothWaysAndTiesFallToTheNextComparator() {
        List<GetSortingItem> items = Arrays.asList(item("bus 2", 5), item("Bus 1", 9), item("bus 1", 3));
        Comparator<GetSortingItem> byDate = (a, b) -> a.getDate().compareTo(b.getDate());

        // Ascending: "bus 1" and "Bus 1" tie when case is ignored, so the date comparator orders
        // them 3 then 9, after which "bus 2" follows.
        assertEquals("[bus 1@3, Bus 1@9, bus 2@5]",
                sorted(items, new TripChainedComparator<>(new TripNameComparator<>(true), byDate)));
        // Descending reverses only the names; the tied pair still sorts by date, 3 then 9, so the
        // flag does not reverse the fallback comparator.
        assertEquals("[bus 2@5, bus 1@3, Bus 1@9]",
                sorted(items, new TripChainedComparator<>(new TripNameComparator<>(false), byDate)));
    }
}
