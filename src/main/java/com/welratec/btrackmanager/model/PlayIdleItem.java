package com.welratec.btrackmanager.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * One idle period on the playback map. Times, dates and duration are shown as sent. idleNo and
 * marker have no key: the screen fills them.
 */
public class PlayIdleItem {

    @SerializedName("lat")
    private double lat;
    @SerializedName("lon")
    private double lon;
    @SerializedName("location")
    private String location;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("duration")
    private String duration;
    private String idleNo;
    private Object marker;

    public String getIdleNo() {
        return idleNo;
    }

    public void setIdleNo(String idleNo) {
        this.idleNo = idleNo;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Built from lat and lon on each call.
     */
    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }

    public String getLocation() {
        return location;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public Object getMarker() {
        return marker;
    }

    public void setMarker(Object marker) {
        this.marker = marker;
    }
}
