/*
 * A playback flag or stop entry mapped by Gson. It holds coordinates and time, location, segment
 * and total distance and duration, parking, average speed, departure and arrival, an alert count,
 * millis, students, status, type and data status. Most values stay strings as sent. The marker
 * field has no JSON name and holds client-side map state. getStatus and isHistoryStoppage tolerate
 * missing values, whereas getPosition does not.
 */
package com.welratec.btrackmanager.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.welratec.btrackmanager.model.PlayStopItem.Students;

import java.util.ArrayList;

public class PlaybackFlag {

    /**
     * Boxed so a missing key stays null, and getPosition unboxes it.
     */
    @SerializedName("LAT")
    private Double lat;
    @SerializedName("LON")
    private Double lon;
    @SerializedName("TM")
    private String tm;
    @SerializedName("LOCATION")
    private String location;
    @SerializedName("DISTANCE")
    private String distance;
    @SerializedName("TOTALDISTANCE")
    private String totaldistance;
    @SerializedName("DURATION")
    private String duration;
    @SerializedName("TOTALDURATION")
    private String totalduration;
    @SerializedName("PARKING")
    private String parking;
    @SerializedName("AVGSPEED")
    private String avgspeed;
    @SerializedName("SPEEDUNIT")
    private String speedunit;
    @SerializedName("DEPARTURE")
    private String departure;
    @SerializedName("ARRIVAL")
    private String arrival;
    @SerializedName("NOOFALERT")
    private String noofalert;
    /**
     * A boxed Long, so a missing "millis" key yields null from getMillis rather than 0.
     */
    @SerializedName("millis")
    private Long millis;
    /**
     * Reuses the Students type nested in PlayStopItem, and stays null when "students" is absent.
     */
    @SerializedName("students")
    private ArrayList<Students> students = null;
    /**
     * Typed as Object so this class needs no map marker type. Whoever reads it through getMarker
     * must cast it back to the type that was stored.
     */
    private Object marker;
    private LatLng position;
    @SerializedName("status")
    private String status;
    @SerializedName("TYPE")
    private String type;
    @SerializedName("data_status")
    private String dataStatus;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTotaldistance() {
        return totaldistance;
    }

    public void setTotaldistance(String totaldistance) {
        this.totaldistance = totaldistance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTotalduration() {
        return totalduration;
    }

    public void setTotalduration(String totalduration) {
        this.totalduration = totalduration;
    }

    public String getParking() {
        return parking;
    }

    public void setParking(String parking) {
        this.parking = parking;
    }

    public String getAvgspeed() {
        return avgspeed;
    }

    public void setAvgspeed(String avgspeed) {
        this.avgspeed = avgspeed;
    }

    public String getSpeedunit() {
        return speedunit;
    }

    public void setSpeedunit(String speedunit) {
        this.speedunit = speedunit;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public String getNoofalert() {
        return noofalert;
    }

    public void setNoofalert(String noofalert) {
        this.noofalert = noofalert;
    }

    public Long getMillis() {
        return millis;
    }

    public void setMillis(Long millis) {
        this.millis = millis;
    }

    public LatLng getPosition() {
        // Builds a fresh LatLng from lat and lon on each call, so it throws NullPointerException
        // if either coordinate is missing.
        return new LatLng(lat, lon);
    }

    public ArrayList<Students> getStudents() {
        return students;
    }

    public void setStudents(ArrayList<Students> students) {
        this.students = students;
    }

    public Object getMarker() {
        return marker;
    }

    public void setMarker(Object marker) {
        this.marker = marker;
    }

    public String getStatus() {
        // A missing status becomes an empty string, so callers can compare it without a null
        // check.
        return status != null ? status : "";
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isHistoryStoppage () {
        // Null-safe: a missing "data_status" gives false, and only "H" in any case gives true.
        return dataStatus != null && dataStatus.equalsIgnoreCase("H");
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }
}
