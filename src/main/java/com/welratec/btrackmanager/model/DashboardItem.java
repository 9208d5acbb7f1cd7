/*
 * A Gson model of the dashboard payload: reminder, alert and trip-status counters, all kept as
 * strings, plus a list of per-hour trip counts. Unlike the other models here it is not
 * Serializable, so it cannot be put into an Intent extra as is.
 */
package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashboardItem {

    /**
     * Counters stay as the server's strings. Callers must parse them before doing arithmetic, and
     * an absent key leaves null.
     */
    @SerializedName("reminder_count")
    private String reminderCount;

    @SerializedName("alert_count")
    private String alertCount;

    @SerializedName("delayed_trip")
    private String delayedTrip;

    @SerializedName("ontime_trip")
    private String ontimeTrip;

    @SerializedName("emergency_trip")
    private String emergencyTrip;

    @SerializedName("running_trip")
    private String runningTrip;

    @SerializedName("total_trip")
    private String totalTrip;

    /**
     * Null when trip_count is absent from the JSON, so callers iterating it must check first.
     */
    @SerializedName("trip_count")
    private List<TripCount> tripCount;

    public String getReminderCount() {
        return reminderCount;
    }

    public void setReminderCount(String reminderCount) {
        this.reminderCount = reminderCount;
    }

    public String getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(String alertCount) {
        this.alertCount = alertCount;
    }

    public String getDelayedTrip() {
        return delayedTrip;
    }

    public void setDelayedTrip(String delayedTrip) {
        this.delayedTrip = delayedTrip;
    }

    public String getOntimeTrip() {
        return ontimeTrip;
    }

    public void setOntimeTrip(String ontimeTrip) {
        this.ontimeTrip = ontimeTrip;
    }

    public String getEmergencyTrip() {
        return emergencyTrip;
    }

    public void setEmergencyTrip(String emergencyTrip) {
        this.emergencyTrip = emergencyTrip;
    }

    public String getRunningTrip() {
        return runningTrip;
    }

    public void setRunningTrip(String runningTrip) {
        this.runningTrip = runningTrip;
    }

    public String getTotalTrip() {
        return totalTrip;
    }

    public void setTotalTrip(String totalTrip) {
        this.totalTrip = totalTrip;
    }

    public List<TripCount> getTripCount() {
        return tripCount;
    }

    public void setTripCount(List<TripCount> tripCount) {
        this.tripCount = tripCount;
    }

    /**
     * Pairs an hour value with a trip count. Both are ints, so missing keys read as 0.
     */
    public static class TripCount {
        @SerializedName("trip")
        private int trip;
        @SerializedName("hour")
        private int hour;

        public int getTrip() {
            return trip;
        }

        public void setTrip(int trip) {
            this.trip = trip;
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }
    }
}
