/*
 * A Gson model of one day's alert summary: a date, a total kept as text, and the list of
 * individual alerts, each holding its coordinates, time, location text and comment as strings.
 */
package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AlertDetail implements Serializable {

    @SerializedName("date")
    public String date;
    @SerializedName("total")
    public String total;
    @SerializedName("alerts")
    public ArrayList<Alerts> alerts;

    public static class Alerts implements Serializable {

        @SerializedName("lat")
        public String lat;
        @SerializedName("lon")
        public String lon;
        @SerializedName("time")
        public String time;
        @SerializedName("location")
        public String location;
        @SerializedName("comment")
        public String comment;

    }
}
