package com.welratec.btrackmanager.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Path, stop points, end points and totals of one unplanned trip. Same keys as OriginalTripItem
 * for the shapes and as UnplannedTripDetailItem for the totals. Anything absent is null.
 */
public class UnplannedTripMapItem {

    @SerializedName("trip_path")
    private ArrayList<TripPath> tripPath;
    @SerializedName("trip_points")
    private ArrayList<TripPoints> tripPoints;
    @SerializedName("source")
    private Source source;
    @SerializedName("destination")
    private Destination destination;
    @SerializedName("trip_duration")
    private String tripDuration;
    /**
     * A number as text, for example "12.5".
     */
    @SerializedName("trip_distance")
    private String tripDistance;
    @SerializedName("trip_distance_unit")
    private String distanceUnit;
    @SerializedName("trip_alert")
    private String tripAlert;
    @SerializedName("running")
    private String running;

    public ArrayList<TripPath> getTripPath() {
        return tripPath;
    }

    public ArrayList<TripPoints> getTripPoints() {
        return tripPoints;
    }

    public Source getSource() {
        return source;
    }

    public Destination getDestination() {
        return destination;
    }

    public String getTripDuration() {
        return tripDuration;
    }

    public String getTripDistance() {
        return tripDistance;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public String getTripAlert() {
        return tripAlert;
    }

    public String getRunning() {
        return running;
    }

    /**
     * One point of the travelled path. latLng has no key: the caller fills it from the
     * coordinates.
     */
    public static class TripPath {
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

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }
    }

    /**
     * A stop point, filled like TripPath.
     */
    public static class TripPoints extends TripPath {
    }

    /**
     * Trip start with its address.
     */
    public static class Source extends TripPath {
        @SerializedName("location")
        private String location;

        public String getLocation() {
            return location;
        }
    }

    /**
     * Trip end with its address.
     */
    public static class Destination extends Source {
    }
}
