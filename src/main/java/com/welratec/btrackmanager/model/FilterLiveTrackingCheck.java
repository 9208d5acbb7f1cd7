/*
 * Holds one vehicle's filter state for a live tracking view: its id, whether it is ticked, its
 * status, trip name and type, a trip flag and a running status. The only constructor sets every
 * field, and each field can then be changed on its own. The three-argument setVehicleStatus
 * replaces status, trip name and trip type in one call.
 */
package com.welratec.btrackmanager.model;

public class FilterLiveTrackingCheck {
    private String vehicleId;
    /**
     * These defaults never reach a caller, because the only constructor assigns both fields.
     */
    private boolean isChecked = true;
    private String vehicleStatus = "NODATA";
    private String tripName;
    private String tripType;
    private boolean tripStatus;
    private String runningStatus;

    public FilterLiveTrackingCheck(String vehicleId, boolean isChecked, String vehicleStatus, String tripName, String tripType, boolean tripStatus, String runningStatus) {
        this.vehicleId = vehicleId;
        this.isChecked = isChecked;
        this.vehicleStatus = vehicleStatus;
        this.tripName = tripName;
        this.tripType = tripType;
        this.tripStatus = tripStatus;
        this.runningStatus = runningStatus;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public String getTripName() {
        // A null trip name is returned as an empty string, so callers can show or compare it
        // without a null check; getTripType does the same.
        return tripName == null ? "" : tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public String getTripType() {
        return tripType == null ? "" : tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    /**
     * Updates status and trip details together. Nulls are stored as given; only the trip getters
     * turn them into empty strings.
     */
    public void setVehicleStatus(String vehicleStatus, String tripName, String tripType) {
        this.vehicleStatus = vehicleStatus;
        this.tripName = tripName;
        this.tripType = tripType;
    }

    public boolean getTripStatus() {
        return tripStatus;
    }

    public void setTripStatus(boolean tripStatus) {
        this.tripStatus = tripStatus;
    }

    public String getRunningStatus() {
        return runningStatus;
    }

    public void setRunningStatus(String runningStatus) {
        this.runningStatus = runningStatus;
    }
}
