package com.welratec.btrackmanager.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Stoppages, end points and path of one emergency trip. Each list or object is null when its key
 * is absent.
 */
public class EmergencyTripDetailItem {

    @SerializedName("trip_stoppages")
    private ArrayList<TripStoppages> tripStoppages;
    @SerializedName("source")
    private Source source;
    @SerializedName("destination")
    private Destination destination;
    @SerializedName("trip_path")
    private ArrayList<TripPath> tripPath;

    public ArrayList<TripStoppages> getTripStoppages() {
        return tripStoppages;
    }

    public Source getSource() {
        return source;
    }

    public Destination getDestination() {
        return destination;
    }

    public ArrayList<TripPath> getTripPath() {
        return tripPath;
    }

    /**
     * Trip start. latLng has no key: the caller fills it from lat and lng.
     */
    public static class Source {
        @SerializedName("lat")
        private double lat;
        @SerializedName("lng")
        private double lng;
        private LatLng latLng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }
    }

    /**
     * Trip end, filled like Source.
     */
    public static class Destination extends Source {
    }

    /**
     * One point of the travelled path, keyed as the unplanned trips' path points. latLng has no
     * key: the caller fills it.
     */
    public static class TripPath extends UnplannedTripMapItem.TripPath {
    }

    /**
     * A trip point. Only declared by the detail screen; no member is read.
     */
    public static class TripPoints {
    }

    /**
     * One stoppage. stoppageType is "visited", "missed" or "unwanted"; an empty reachedTime or
     * halt is shown as "--".
     */
    public static class TripStoppages {
        @SerializedName("stoppage_type")
        private String stoppageType;
        @SerializedName("reached_time")
        private String reachedTime;
        @SerializedName("halt")
        private String halt;
        @SerializedName("lat")
        private double lat;
        @SerializedName("lng")
        private double lng;

        public String getStoppageType() {
            return stoppageType;
        }

        public String getReachedTime() {
            return reachedTime;
        }

        public String getHalt() {
            return halt;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public LatLng getPosition() {
            return new LatLng(lat, lng);
        }
    }
}
