/*
 * One point of a playback path, mapped by Gson. Position comes in as lat and lon doubles; speed,
 * unit, time, km, angle, location, status and millis stay strings as received. Several fields are
 * public as well as exposed by getters, and only historyStatus has a setter.
 */
package com.welratec.btrackmanager.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class PlayPathItem {

    @SerializedName("loc")
    private String loc;
    @SerializedName("sts")
    public String sts;
    @SerializedName("millis")
    private String millis;
    @SerializedName("status")
    private String historyStatus;
    /**
     * The JSON key "lon" fills the field lng, and getPosition passes lat before it.
     */
    @SerializedName("lon")
    public double lng;
    @SerializedName("lat")
    public double lat;
    @SerializedName("spd")
    public String spd;
    @SerializedName("spdUnit")
    public String spdUnit;
    @SerializedName("tm")
    public String tm;
    @SerializedName("km")
    public String km;
    @SerializedName("agl")
    public String agl;

    public LatLng getPosition() {
        return new LatLng(lat, lng);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }


    public String getSpd() {
        return spd;
    }

    public String getSpdUnit() {
        return spdUnit;
    }

    public String getTm() {
        return tm;
    }

    public String getKm() {
        return km;
    }

    public String getAgl() {
        return agl;
    }

    public String getLoc() {
        return loc;
    }

    public String getSts() {
        return sts;
    }

    public String getMillis() {
        return millis;
    }

    public boolean isHistoryPath () {
        // True only for "H" in any case. A missing "status" key leaves historyStatus null, and
        // this call then throws NullPointerException.
        return historyStatus.equalsIgnoreCase("H");
    }

    public void setHistoryStatus(String historyStatus) {
        this.historyStatus = historyStatus;
    }
}
