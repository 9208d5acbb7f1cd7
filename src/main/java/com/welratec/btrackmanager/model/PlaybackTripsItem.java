package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the playback trip list. A row with isHeader true is a section header whose text is
 * title.
 */
public class PlaybackTripsItem {

    /**
     * Must not be empty: its first letter is shown as a badge.
     */
    @SerializedName("trip_type")
    private String tripType;
    @SerializedName("trip_name")
    private String tripName;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("trip_status")
    private String tripStatus;
    @SerializedName("actual_trip_id")
    private int actualTripId;
    @SerializedName("is_header")
    private boolean isHeader;
    @SerializedName("title")
    private String title;

    public String getTripType() {
        return tripType;
    }

    public String getTripName() {
        return tripName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getTripStatus() {
        return tripStatus;
    }

    public int getActualTripId() {
        return actualTripId;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public String getTitle() {
        return title;
    }
}
