package com.welratec.btrackmanager.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One student's ride from boarding to alighting: addresses, times, path and end points. Source
 * and destination reuse the shapes of OriginalTripItem.
 */
public class AttendanceTripMapItem {

    @SerializedName("start_location")
    private String startLocation;
    @SerializedName("end_location")
    private String endLocation;
    /**
     * Epoch millis as text, for example "1700000000000".
     */
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("path")
    private ArrayList<Path> path;
    @SerializedName("source")
    private OriginalTripItem.Source source;
    @SerializedName("destination")
    private OriginalTripItem.Destination destination;

    public String getStartLocation() {
        return startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public ArrayList<Path> getPath() {
        return path;
    }

    public OriginalTripItem.Source getSource() {
        return source;
    }

    public OriginalTripItem.Destination getDestination() {
        return destination;
    }

    /**
     * One path point. latLng has no key and stays null until setLatLng is called.
     */
    public static class Path {
        @SerializedName("latitude")
        private double latitude;
        @SerializedName("longitude")
        private double longitude;
        private LatLng latLng;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(double latitude, double longitude) {
            this.latLng = new LatLng(latitude, longitude);
        }
    }
}
