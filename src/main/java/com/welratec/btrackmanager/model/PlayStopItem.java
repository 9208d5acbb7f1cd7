package com.welratec.btrackmanager.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One planned or unplanned stop on the playback timeline, with the students handled there. Keys
 * are upper case like PlaybackFlag, which comes in the same response.
 */
public class PlayStopItem {

    /**
     * "visited", "missed", "unwanted" or "upcoming".
     */
    @SerializedName("TYPE")
    private String type;
    @SerializedName("POINTNAME")
    private String pointName;
    @SerializedName("LAT")
    private double lat;
    @SerializedName("LON")
    private double lon;
    @SerializedName("LOCATION")
    private String location;
    /**
     * Epoch millis.
     */
    @SerializedName("REACHEDTIME")
    private long reachedTime;
    @SerializedName("DEPARTURETIME")
    private long departureTime;
    /**
     * "HH:mm", for example "01:30".
     */
    @SerializedName("DURATION")
    private String stoppageDuration;
    /**
     * Null when the response has no students key.
     */
    @SerializedName("students")
    private ArrayList<Students> students;
    @SerializedName("data_status")
    private String dataStatus;
    /**
     * Has no server key. It holds whatever marker object the caller attaches, untyped.
     */
    private Object marker;

    public String getType() {
        return type;
    }

    public String getPointName() {
        return pointName;
    }

    public String getLocation() {
        return location;
    }

    public long getReachedTime() {
        return reachedTime;
    }

    public long getDepartureTime() {
        return departureTime;
    }

    public String getStoppageDuration() {
        return stoppageDuration;
    }

    public ArrayList<Students> getStudents() {
        return students;
    }

    /**
     * Built from lat and lon on each call.
     */
    public LatLng getLatlng() {
        return new LatLng(lat, lon);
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
        return dataStatus != null && dataStatus.equalsIgnoreCase("H");
    }

    /**
     * A student at a stop. attendance is "absent", "present" or anything else (holiday).
     * studentname must not be null.
     */
    public static class Students {
        @SerializedName("student_name")
        private String studentname;
        @SerializedName("student_class")
        private String studentclass;
        @SerializedName("division")
        private String division;
        @SerializedName("attendance")
        private String attendance;

        public String getStudentname() {
            return studentname;
        }

        public String getStudentclass() {
            return studentclass;
        }

        public String getDivision() {
            return division;
        }

        public String getAttendance() {
            return attendance;
        }
    }
}
