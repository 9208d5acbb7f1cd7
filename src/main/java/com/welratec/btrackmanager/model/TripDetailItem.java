/*
 * Gson model of one trip's detail reply. The keyed fields are filled from JSON and only read back
 * through getters. The few unkeyed fields in the nested entry types are the only ones with
 * setters, and the caller sets them after parsing. Stoppage and path entries each read their own
 * data_status key and reduce it to a boolean history check.
 */
package com.welratec.btrackmanager.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Detail of one actual trip: status, end points, stoppages, path and optional video. Source and
 * destination reuse the shapes of OriginalTripItem. Anything absent is null.
 */
public class TripDetailItem {

    /**
     * A primitive, so a missing is_video key reads as false rather than null.
     */
    @SerializedName("is_video")
    private boolean isVideo;
    @SerializedName("trip_status")
    private String tripStatus;
    @SerializedName("source")
    private OriginalTripItem.Source source;
    @SerializedName("destination")
    private OriginalTripItem.Destination destination;
    /**
     * Null, not an empty list, when the key is absent, so check for null before iterating.
     */
    @SerializedName("stoppages")
    private ArrayList<Stoppages> stoppages;
    /**
     * Holds the points in the order the JSON array lists them; null when the key is absent.
     */
    @SerializedName("path")
    private ArrayList<Path> path;
    @SerializedName("video_data")
    private VideoData videoData;

    public boolean isVideo() {
        return isVideo;
    }

    public String getTripStatus() {
        return tripStatus;
    }

    public OriginalTripItem.Source getSource() {
        return source;
    }

    public OriginalTripItem.Destination getDestination() {
        return destination;
    }

    public ArrayList<Stoppages> getStoppages() {
        return stoppages;
    }

    public ArrayList<Path> getPath() {
        return path;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    /**
     * One stoppage. pointName "start" or "end" marks a flag. latLng, counter and marker have no
     * key: the screen fills them.
     */
    public static class Stoppages {
        /**
         * Primitive doubles: a missing coordinate reads as 0.0, which is a real position rather
         * than an absent one.
         */
        @SerializedName("lat")
        private double lat;
        @SerializedName("lng")
        private double lng;
        /**
         * Epoch millis; 0 means not reached.
         */
        @SerializedName("reach_time")
        private long reachTime;
        @SerializedName("point_name")
        private String pointName;
        @SerializedName("stoppage_type")
        private String stoppageType;
        /**
         * Kept as the server's text; nothing here parses it into a duration.
         */
        @SerializedName("halt_time")
        private String haltTime;
        @SerializedName("student")
        private String student;
        @SerializedName("data_status")
        private String dataStatus;
        private LatLng latLng;
        private String counter;
        /**
         * Typed Object so any marker handle can be stored; a caller must cast it back to the type
         * it stored.
         */
        private Object marker;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public long getReachTime() {
            return reachTime;
        }

        public String getPointName() {
            return pointName;
        }

        public String getStoppageType() {
            return stoppageType;
        }

        public String getHaltTime() {
            return haltTime;
        }

        public String getStudent() {
            return student;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }

        public String getCounter() {
            return counter;
        }

        public void setCounter(String counter) {
            this.counter = counter;
        }

        public Object getMarker() {
            return marker;
        }

        public void setMarker(Object marker) {
            this.marker = marker;
        }

        /**
         * Only "H", in any case, counts as history, as in PlaybackFlag.
         */
        public boolean isHistoryStoppage() {
            // The null check comes first so a missing data_status returns false instead of
            // throwing; "h" and "H" both return true.
            return dataStatus != null && dataStatus.equalsIgnoreCase("H");
        }
    }

    /**
     * One path point. latLng has no key: the screen fills it.
     */
    public static class Path {
        /**
         * These keys are latitude and longitude, unlike the lat and lng keys that Stoppages reads.
         */
        @SerializedName("latitude")
        private double latitude;
        @SerializedName("longitude")
        private double longitude;
        @SerializedName("data_status")
        private String dataStatus;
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

        /**
         * Only "H", in any case, counts as history.
         */
        public boolean isHistoryPath() {
            // Null returns false, "h" or "H" returns true, and any other value returns false.
            return dataStatus != null && dataStatus.equalsIgnoreCase("H");
        }
    }
}
