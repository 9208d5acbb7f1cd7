/*
 * Holds one alert row for a master report, parsed by Gson and shown as a five-column table.
 * getTitleItems gives the headers and getFormatData the cells. Both are matched by position, so
 * adding or moving a column means editing both together. The coordinates and the millisecond time
 * are kept but are not shown in the row.
 */
package com.welratec.btrackmanager.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welratec.btrackmanager.R;
import com.welratec.tablerecycle.tablerecyclerview.model.TitleItem;

import java.io.Serializable;
import java.util.ArrayList;

public class AlertItemMasterReport implements Serializable {


    @SerializedName("VEHICLENO")
    @Expose
    private String vehicleno;
    @SerializedName("CATEGORY")
    @Expose
    private String category;
    @SerializedName("ALERT")
    @Expose
    private String alert;
    /**
     * The numeric alert time, kept beside the preformatted alertdate string. getFormatData shows
     * alertdate, not this value.
     */
    @SerializedName("MILLISECOND")
    @Expose
    private long millisecond;
    @SerializedName("ALERTID")
    @Expose
    private String alertid;
    @SerializedName("ALERTDATE")
    @Expose
    private String alertdate;
    @SerializedName("LOCATION")
    @Expose
    private String location;
    @SerializedName("LAT")
    @Expose
    private double lat;
    @SerializedName("LON")
    @Expose
    private double lon;
    @SerializedName("CONNECTEDENTITY")
    @Expose
    private String connectedentity;

    /**
     * The last three headers use TitleItem's two-argument form with 160, 160 and 200. The first
     * two use its one-argument form.
     */
    public static ArrayList<TitleItem> getTitleItems(Context context) {
        ArrayList<TitleItem> titleItem = new ArrayList<>();
        titleItem.add(new TitleItem(context.getString(R.string.master_object)));
        titleItem.add(new TitleItem(context.getString(R.string.master_alert)));
        titleItem.add(new TitleItem(context.getString(R.string.master_alert_information), 160));
        titleItem.add(new TitleItem(context.getString(R.string.master_alert_time), 160));
        titleItem.add(new TitleItem(context.getString(R.string.location), 200));
        return titleItem;
    }

    public String getConnectedentity() {
        return connectedentity;
    }

    public void setConnectedentity(String connectedentity) {
        this.connectedentity = connectedentity;
    }

    public long getMillisecond() {
        return millisecond;
    }

    public void setMillisecond(long millisecond) {
        this.millisecond = millisecond;
    }

    public String getAlertdate() {
        return alertdate;
    }

    public void setAlertdate(String alertdate) {
        this.alertdate = alertdate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getVehicleno() {
        return vehicleno;
    }

    public void setVehicleno(String vehicleno) {
        this.vehicleno = vehicleno;
    }

    public String getAlertid() {
        return alertid;
    }

    public void setAlertid(String alertid) {
        this.alertid = alertid;
    }

    /**
     * Returns one cell per header by index, in the order vehicleno, connectedentity, alert,
     * alertdate, location. Null fields pass through as null cells.
     */
    public String[] getFormatData() {
        return new String[]{
                getVehicleno(),
                getConnectedentity(),
                getAlert(),
                getAlertdate(),
                getLocation()
        };
    }
}
