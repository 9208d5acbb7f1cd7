package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of the emergency trip summary. It goes into an Intent, so it is Serializable.
 */
public class EmergencyTripSummaryItem implements Serializable {

    @SerializedName("trip_id")
    private String tripId;
    @SerializedName("vehicle_id")
    private String vehicleId;
    @SerializedName("vehicle_name")
    private String vehicleName;
    /**
     * Must not be empty: its first letter is shown as a badge.
     */
    @SerializedName("trip_type")
    private String tripType;
    @SerializedName("trip_name")
    private String tripName;
    @SerializedName("trip_start_time")
    private long tripStartTime;
    @SerializedName("trip_end_time")
    private long tripEndTime;
    @SerializedName("visited_points")
    private String visitedPoints;

    public String getTripId() {
        return tripId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getTripType() {
        return tripType;
    }

    public String getTripName() {
        return tripName;
    }

    public long getTripStartTime() {
        return tripStartTime;
    }

    public long getTripEndTime() {
        return tripEndTime;
    }

    public String getVisitedPoints() {
        return visitedPoints;
    }
}
