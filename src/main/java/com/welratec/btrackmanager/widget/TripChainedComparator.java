/*
 * Combines several comparators into one. Each pair is compared by them in the order given, and the
 * first non-zero result decides. With no comparators, or when all of them tie, the pair compares
 * equal.
 */
package com.welratec.btrackmanager.widget;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TripChainedComparator<T> implements Comparator<T> {
    private List<Comparator<T>> listComparators;

    @SafeVarargs
    public TripChainedComparator(Comparator<T>... comparators) {
        this.listComparators = Arrays.asList(comparators);
    }

    @Override
    public int compare(T o1, T o2) {
        for (Comparator<T> comparator : listComparators) {
            int result = comparator.compare(o1, o2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
