/*
 * Gson-mapped live tracking summary. It carries per-status vehicle counts as strings (idle, stop,
 * inactive, nodata, running, total), on-trip, off-trip, on-time and delayed counts, and the list
 * of LiveTrackingModel vehicles. The counts are kept exactly as received. getVehicleCountByStatus
 * picks one count and formats it against the total for display.
 */
package com.welratec.btrackmanager.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LiveTrackingItems {
    @SerializedName("idle")
    @Expose
    private String idle;
    @SerializedName("stop")
    @Expose
    private String stop;
    @SerializedName("inactive")
    @Expose
    private String inactive;
    @SerializedName("nodata")
    @Expose
    private String nodata;
    @SerializedName("total")
    @Expose
    private String total;
    @SerializedName("running")
    @Expose
    private String running;
    @SerializedName("vehicle_list")
    @Expose
    private ArrayList<LiveTrackingModel> vehicleList = null;
    @SerializedName("on_trip_vehicles")
    @Expose
    private String onTripVehicles;

    @SerializedName("off_trip_vehicles")
    @Expose
    private String offTripVehicles;

    @SerializedName("on_time_vehicles")
    @Expose
    private String onTimeVehicles;

    @SerializedName("delayed_vehicles")
    @Expose
    private String delayedVehicles;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getNodata() {
        return nodata;
    }

    public void setNodata(String nodata) {
        this.nodata = nodata;
    }

    public String getInactive() {
        return inactive;
    }

    public void setInactive(String inactive) {
        this.inactive = inactive;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getIdle() {
        return idle;
    }

    public void setIdle(String idle) {
        this.idle = idle;
    }

    public String getRunning() {
        return running;
    }

    public void setRunning(String running) {
        this.running = running;
    }

    public ArrayList<LiveTrackingModel> getVehicleList() {
        return vehicleList;
    }

    public void setVehicleList(ArrayList<LiveTrackingModel> vehicleList) {
        this.vehicleList = vehicleList;
    }

    public String getOnTripVehicles() {
        return onTripVehicles;
    }

    public void setOnTripVehicles(String onTripVehicles) {
        this.onTripVehicles = onTripVehicles;
    }

    public String getOffTripVehicles() {
        return offTripVehicles;
    }

    public void setOffTripVehicles(String offTripVehicles) {
        this.offTripVehicles = offTripVehicles;
    }

    public String getOnTimeVehicles() {
        return onTimeVehicles;
    }

    public void setOnTimeVehicles(String onTimeVehicles) {
        this.onTimeVehicles = onTimeVehicles;
    }

    public String getDelayedVehicles() {
        return delayedVehicles;
    }

    public void setDelayedVehicles(String delayedVehicles) {
        this.delayedVehicles = delayedVehicles;
    }

    /**
     * Lowercases the filter type before matching, so "OnTrip" and "ontrip" behave alike, and a
     * null filter type throws NullPointerException. "ontrip" and "offtrip" select their count; any
     * other value returns the total alone. For example, "OnTrip" with an on-trip count of "4" and
     * a total of "10" gives "4 / 10".
     */
    public String getVehicleCountByStatus(String vehicleFilterType) {
        String vehicleCount;
        switch (vehicleFilterType.toLowerCase()) {
            case "ontrip":
                vehicleCount = getOnTripVehicles();
                break;
            case "offtrip":
                vehicleCount = getOffTripVehicles();
                break;
            default:
                return getTotal();
        }

        if (vehicleFilterType.equalsIgnoreCase("all")) {
            return getTotal();
        } else {
            // The selected count is the receiver of concat, so it must be non-null. The total goes
            // through string concatenation, so a missing total appears as the text null.
            return vehicleCount.concat(" / ").concat("" + getTotal());
        }
    }
}
