/*
 * Implemented by ActualTripItem and AttendanceTripItem, which return their trip name and a boxed
 * trip timestamp.
 */
package com.welratec.btrackmanager.interfase;

public interface GetSortingItem {

    String getName();

    Long getDate();

}
