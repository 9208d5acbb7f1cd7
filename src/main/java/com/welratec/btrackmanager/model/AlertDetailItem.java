/*
 * Holds one alert record parsed by Gson from upper-case JSON keys, plus two client-side fields
 * that have no @SerializedName. getPosition turns LAT and LON into a map LatLng. marker lets a
 * caller attach whatever map object it draws for this alert.
 */
package com.welratec.btrackmanager.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlertDetailItem implements Serializable {

    @SerializedName("VEHICLENO")
    public String VEHICLENO;
    @SerializedName("CATEGORY")
    public String CATEGORY;
    @SerializedName("ALERT")
    public String ALERT;
    @SerializedName("MILLISECOND")
    public long MILLISECOND;
    @SerializedName("ALERTDATE")
    public String ALERTDATE;
    @SerializedName("COMMENT")
    public String COMMENT;
    @SerializedName("LOCATION")
    public String LOCATION;
    @SerializedName("LAT")
    public double LAT;
    @SerializedName("LON")
    public double LON;
    @SerializedName("CONNECTEDENTITY")
    public String CONNECTEDENTITY;
    private String alertNo;

    private Object marker;

    public String getAlertNo() {
        return alertNo;
    }

    public void setAlertNo(String alertNo) {
        this.alertNo = alertNo;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    public long getMILLISECOND() {
        return MILLISECOND;
    }

    public String getCONNECTEDENTITY() {
        return CONNECTEDENTITY;
    }

    /**
     * Creates a new LatLng on each call. If LAT or LON is absent from the JSON, it reads as 0.0.
     */
    public LatLng getPosition() {
        return new LatLng(LAT, LON);
    }

    public Object getMarker() {
        return marker;
    }

    public void setMarker(Object marker) {
        this.marker = marker;
    }
}
