/*
 * One vehicle from the live tracking feed, filled by Gson from upper-case JSON keys. It is
 * Serializable and exposes position, angle, number, status, type and id to map code through
 * MarkerItem. Status and type each have two getter names over one field, and the checked flag has
 * two getter/setter pairs. The checked flag starts true and marks client-side selection.
 */
package com.welratec.btrackmanager.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.welratec.btrackmanager.widget.basemap.MarkerItem;

import java.io.Serializable;

public class LiveTrackingModel implements MarkerItem, Serializable {

    @SerializedName("VEHICLE_NUMBER")
    private String vehicleNumber;
    @SerializedName("VEHICLETYPE")
    private String vehicletype;
    @SerializedName("VEHICLESTATUS")
    private String vehiclestatus;
    /**
     * Coordinates are boxed, so either one can be null when the key is absent. getPosition unboxes
     * both and then throws NullPointerException.
     */
    @SerializedName("LAT")
    private Double lat;
    @SerializedName("LON")
    private Double lon;
    /**
     * getAngle unboxes this Float, so a missing "ANGLE" key makes getAngle throw
     * NullPointerException.
     */
    @SerializedName("ANGLE")
    private Float angle;
    @SerializedName("inserted_time")
    private String insertedTime;
    @SerializedName("VEHICLE_ID")
    private int vehicleId;
    @SerializedName("TRIP_STATUS")
    private boolean onTrip;
    @SerializedName("TRIP_NAME")
    private String tripName;
    @SerializedName("TRIP_TYPE")
    private String tripType;
    private boolean isChecked = true;
    @SerializedName("TRIP_RUNNING_STATUS")
    private String runningStatus;
    @SerializedName("DATA_STATUS")
    private String dataStatus;

    public String getVehiclestatus() {
        return vehiclestatus;
    }

    public void setVehiclestatus(String vehiclestatus) {
        this.vehiclestatus = vehiclestatus;
    }

    @Override
    public LatLng getPosition() {
        // Builds a new LatLng on each call, with latitude first. The Maps LatLng clamps latitude
        // to -90..90 and wraps longitude into -180..180.
        return new LatLng(lat, lon);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getInsertedTime() {
        return insertedTime;
    }

    public void setInsertedTime(String insertedTime) {
        this.insertedTime = insertedTime;
    }

    @Override
    public float getAngle() {
        return angle;
    }

    public void setAngle(Float angle) {
        this.angle = angle;
    }

    @Override
    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public void setVehicletype(String vehicletype) {
        this.vehicletype = vehicletype;
    }

    @Override
    public String getVehicleStatus() {
        return vehiclestatus;
    }

    @Override
    public String getVehicleType() {
        return vehicletype;
    }

    public void setVehicleStatus(String vehiclestatus) {
        this.vehiclestatus = vehiclestatus;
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

    @Override
    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * Second accessor pair over the same isChecked field as isChecked and setChecked, so either
     * pair sees the other's changes.
     */
    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isOnTrip() {
        return onTrip;
    }

    public void setOnTrip(boolean onTrip) {
        this.onTrip = onTrip;
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getRunningStatus() {
        // A missing running status is returned as an empty string, unlike the trip name and type
        // getters, which return null as stored.
        return runningStatus == null ? "" : runningStatus;
    }

    public void setRunningStatus(String runningStatus) {
        this.runningStatus = runningStatus;
    }

    /**
     * Returns null, so markers built from this item carry no snippet and, below, no title.
     */
    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public boolean isHistoryData () {
        // True only for "H" in any case. dataStatus has no default, so a missing "DATA_STATUS" key
        // makes this throw NullPointerException.
        return dataStatus.equalsIgnoreCase("H");
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }
}
