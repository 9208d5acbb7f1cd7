/*
 * Gson-mapped trip geometry for map drawing. It holds the "original_path" and "trip_path" point
 * lists, named "trip_points", and single source and destination points. Every nested type stores
 * latitude and longitude as doubles and builds a LatLng with latitude first. Fields use
 * capitalised names, but the JSON keys come only from @SerializedName.
 */
package com.welratec.btrackmanager.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OriginalTripItem {

    @SerializedName("original_path")
    private ArrayList<OriginalPath> OriginalPath;
    @SerializedName("destination")
    private Destination Destination;
    @SerializedName("source")
    private Source Source;
    /**
     * Like the other lists, this stays null when its key is missing from the response.
     */
    @SerializedName("trip_path")
    private ArrayList<TripPath> TripPath;
    @SerializedName("trip_points")
    private ArrayList<TripPoints> TripPoints;

    public ArrayList<OriginalPath> getOriginalPath() {
        return OriginalPath;
    }

    public void setOriginalPath(ArrayList<OriginalPath> originalPath) {
        OriginalPath = originalPath;
    }

    public ArrayList<TripPath> getTripPath() {
        return TripPath;
    }

    public void setTripPath(ArrayList<TripPath> tripPath) {
        TripPath = tripPath;
    }

    public ArrayList<TripPoints> getTripPoints() {
        return TripPoints;
    }

    public void setTripPoints(ArrayList<TripPoints> tripPoints) {
        TripPoints = tripPoints;
    }

    public Destination getDestination() {
        return Destination;
    }

    public void setDestination(Destination destination) {
        Destination = destination;
    }

    public Source getSource() {
        return Source;
    }

    public void setSource(Source source) {
        Source = source;
    }

    /**
     * One point of the original path. Primitive doubles default to 0.0, so a missing coordinate
     * yields the point 0,0 instead of null.
     */
    public static class OriginalPath {
        @SerializedName("longitude")
        private double Longitude;
        @SerializedName("latitude")
        private double Latitude;

        public double getLongitude() {
            return Longitude;
        }

        public void setLongitude(double longitude) {
            Longitude = longitude;
        }

        public double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        /**
         * Argument order is latitude then longitude, matching the LatLng constructor, although the
         * fields are declared longitude first.
         */
        public LatLng getOriginalPathLatLng() {
            return new LatLng(getLatitude(), getLongitude());
        }
    }

    /**
     * One point of the "trip_path" list. It has the same layout and 0.0 default as OriginalPath
     * and is kept as a separate type.
     */
    public static class TripPath {
        @SerializedName("longitude")
        private double Longitude;
        @SerializedName("latitude")
        private double Latitude;

        public double getLongitude() {
            return Longitude;
        }

        public void setLongitude(double longitude) {
            Longitude = longitude;
        }

        public double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        public LatLng getTripPathLatLng() {
            return new LatLng(getLatitude(), getLongitude());
        }
    }

    /**
     * A named point on the trip. It adds id, name and location strings to the coordinates; the
     * strings stay null when absent.
     */
    public static class TripPoints {
        @SerializedName("point_id")
        private String PointId;
        @SerializedName("point_name")
        private String PointName;
        @SerializedName("location")
        private String Location;
        @SerializedName("longitude")
        private double Longitude;
        @SerializedName("latitude")
        private double Latitude;

        public double getLongitude() {
            return Longitude;
        }

        public void setLongitude(double longitude) {
            Longitude = longitude;
        }

        public double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String location) {
            Location = location;
        }

        public String getPointName() {
            return PointName;
        }

        public void setPointName(String pointName) {
            PointName = pointName;
        }

        public String getPointId() {
            return PointId;
        }

        public void setPointId(String pointId) {
            PointId = pointId;
        }

        public LatLng getPointLatLng() {
            return new LatLng(getLatitude(), getLongitude());
        }
    }

    /**
     * Single start point. Its LatLng is built the same way as the path points.
     */
    public static class Source {
        @SerializedName("longitude")
        private double Longitude;
        @SerializedName("latitude")
        private double Latitude;

        public double getLongitude() {
            return Longitude;
        }

        public void setLongitude(double longitude) {
            Longitude = longitude;
        }

        public double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        public LatLng getSourceLatLng() {
            return new LatLng(getLatitude(), getLongitude());
        }
    }

    /**
     * Single end point. Its coordinates default to 0.0 like the other point types.
     */
    public static class Destination {
        @SerializedName("longitude")
        private double Longitude;
        @SerializedName("latitude")
        private double Latitude;

        public double getLongitude() {
            return Longitude;
        }

        public void setLongitude(double longitude) {
            Longitude = longitude;
        }

        public double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        public LatLng getDestinationLatLng() {
            return new LatLng(getLatitude(), getLongitude());
        }
    }
}
