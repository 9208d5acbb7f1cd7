/*
 * Holds one unplanned trip as Gson reads it from JSON and turns it into a row of text for a table.
 * getTitleItems gives five column headers and getFormatData gives the five matching cells in the
 * same order: serial number, distance, duration, start time, end time. The two must change
 * together. serialNumber has no annotated key and must be set by the caller before formatting, or
 * its cell is null.
 */
package com.welratec.btrackmanager.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.tablerecycle.tablerecyclerview.model.TitleItem;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class UnplannedTripDetailItem implements Serializable {

    @SerializedName("trip_duration")
    private String tripDuration;

    /**
     * Start and end times are longs passed to DateUtility.getFormatDate; each stays 0 when its key
     * is missing.
     */
    @SerializedName("trip_start_time")
    private long tripStartTime;

    @SerializedName("trip_end_time")
    private long tripEndTime;

    /**
     * The duration cell shows the tripDuration string as sent, not this value.
     */
    @SerializedName("trip_millisecond")
    private long tripMillisecond;

    @SerializedName("trip_distance")
    private String tripDistance;

    @SerializedName("trip_distance_unit")
    private String tripDistanceUnit;

    @SerializedName("trip_alert")
    private String tripAlert;

    @SerializedName("trip_start_location")
    private String tripStartLocation;

    @SerializedName("trip_end_location")
    private String tripEndLocation;

    @SerializedName("total_distance")
    private String totalDistance;

    @SerializedName("trip_id")
    private String tripId;

    /**
     * Not annotated, so Gson only fills it from a key spelled serialNumber; otherwise it comes
     * from setSerialNumber.
     */
    private String serialNumber;

    public String getTripDuration() {
        return tripDuration;
    }

    public void setTripDuration(String tripDuration) {
        this.tripDuration = tripDuration;
    }

    public long getTripStartTime() {
        return tripStartTime;
    }

    public void setTripStartTime(long tripStartTime) {
        this.tripStartTime = tripStartTime;
    }

    public long getTripEndTime() {
        return tripEndTime;
    }

    public void setTripEndTime(long tripEndTime) {
        this.tripEndTime = tripEndTime;
    }

    public String getTripDistance() {
        return tripDistance;
    }

    public void setTripDistance(String tripDistance) {
        this.tripDistance = tripDistance;
    }

    public String getTripAlert() {
        return tripAlert;
    }

    public void setTripAlert(String tripAlert) {
        this.tripAlert = tripAlert;
    }

    public String getTripDistanceUnit() {
        return tripDistanceUnit;
    }

    public void setTripDistanceUnit(String tripDistanceUnit) {
        this.tripDistanceUnit = tripDistanceUnit;
    }

    public long getTripMillisecond() {
        return tripMillisecond;
    }

    public void setTripMillisecond(long tripMillisecond) {
        this.tripMillisecond = tripMillisecond;
    }

    public String getTripStartLocation() {
        return tripStartLocation;
    }

    public void setTripStartLocation(String tripStartLocation) {
        this.tripStartLocation = tripStartLocation;
    }

    public String getTripEndLocation() {
        return tripEndLocation;
    }

    public void setTripEndLocation(String tripEndLocation) {
        this.tripEndLocation = tripEndLocation;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Static, so headers can be built before any trip is loaded; each header text comes from
     * string resources and so follows the device locale.
     */
    public static ArrayList<TitleItem> getTitleItems(Context mContext) {
        ArrayList<TitleItem> titleItems = new ArrayList<>();
        titleItems.add(new TitleItem(mContext.getString(R.string.master_sr_no)));
        titleItems.add(new TitleItem(mContext.getString(R.string.master_distance)));
        titleItems.add(new TitleItem(mContext.getString(R.string.master_duration)));
        titleItems.add(new TitleItem(mContext.getString(R.string.master_start_time)));
        titleItems.add(new TitleItem(mContext.getString(R.string.master_end_time)));
        return titleItems;
    }

    /**
     * Parses the distance string as a double and prints it with at most two decimals and no
     * trailing zeros, then appends the unit: "3.14159" with "km" gives "3.14 km", and "7.0" gives
     * "7 km". A null or non-numeric distance makes parseDouble throw. Both times use "dd-MM-yyyy
     * HH:mm" in 24-hour mode and "dd-MM-yyyy hh:mm a" otherwise; the end-time expression inverts
     * the condition but yields the same pattern.
     */
    public String[] getFormatData(boolean is24HrFormat) {
        String formatType = is24HrFormat ? "HH:mm" : "hh:mm a";
        return new String[]{getSerialNumber(), new DecimalFormat("#.##").format(Double.parseDouble(getTripDistance())) + " " + getTripDistanceUnit(), getTripDuration(),
                DateUtility.getFormatDate("dd-MM-yyyy ".concat(formatType), Long.valueOf(getTripStartTime())), DateUtility.getFormatDate("dd-MM-yyyy ".concat(!is24HrFormat ? "hh:mm a" : "HH:mm"), Long.valueOf(getTripEndTime()))};
    }
}
