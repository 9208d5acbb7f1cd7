/*
 * Holds one row of an unplanned-trip summary, which Gson fills from the snake_case JSON keys on
 * each field, and turns it into table cells. getTitleItems builds five localized column headers,
 * and getFormatData returns five strings in the same order, so header i labels cell i. Any change
 * to one list must be mirrored in the other. The class implements Serializable, and all its fields
 * are Strings.
 */
package com.welratec.btrackmanager.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welratec.btrackmanager.R;
import com.welratec.tablerecycle.tablerecyclerview.model.TitleItem;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class UnplannedTripSummaryItem implements Serializable {

    @SerializedName("vehicle_no")
    private String vehicleNumber;
    @SerializedName("total_trips")
    private String totalTrips;
    @SerializedName("trip_distance")
    private String tripDistance;
    @SerializedName("trip_distance_unit")
    private String tripDistanceUnit;
    @SerializedName("trip_duration")
    private String tripDuration;
    @SerializedName("trip_alert")
    private String tripAlert;
    @SerializedName("vehicle_id")
    private String vehicleId;
    /**
     * vehicleId and tripId are deserialized and exposed through accessors but are not among the
     * table cells.
     */
    @SerializedName("trip_id")
    private String tripId;

    /**
     * Header order is vehicle, total trips, distance, duration, alert, matching indexes 0 to 4 of
     * getFormatData.
     */
    public static ArrayList<TitleItem> getTitleItems(Context context) {
        ArrayList<TitleItem> titleItems = new ArrayList<>();
        titleItems.add(new TitleItem(context.getString(R.string.master_vehicle)));
        titleItems.add(new TitleItem(context.getString(R.string.master_total_trips)));
        titleItems.add(new TitleItem(context.getString(R.string.master_distance)));
        titleItems.add(new TitleItem(context.getString(R.string.master_duration)));
        titleItems.add(new TitleItem(context.getString(R.string.master_alert)));
        return titleItems;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getTotalTrips() {
        return totalTrips;
    }

    public void setTotalTrips(String totalTrips) {
        this.totalTrips = totalTrips;
    }

    public String getTripDistance() {
        return tripDistance;
    }

    public void setTripDistance(String tripDistance) {
        this.tripDistance = tripDistance;
    }

    public String getTripDistanceUnit() {
        return tripDistanceUnit;
    }

    public void setTripDistanceUnit(String tripDistanceUnit) {
        this.tripDistanceUnit = tripDistanceUnit;
    }

    public String getTripDuration() {
        return tripDuration;
    }

    public void setTripDuration(String tripDuration) {
        this.tripDuration = tripDuration;
    }

    public String getTripAlert() {
        return tripAlert;
    }

    public void setTripAlert(String tripAlert) {
        this.tripAlert = tripAlert;
    }

    /**
     * Every cell except distance is the raw field string and may be null if the JSON omitted that
     * key.
     */
    public String[] getFormatData() {
        String[] data = new String[5];
        data[0] = getVehicleNumber();
        data[1] = getTotalTrips();
        // The distance is parsed as a double and formatted with at most two decimals, with
        // trailing zeros dropped, then joined with a space and the unit. For example, "12.3456"
        // with "km" gives "12.35 km", and "5.0" gives "5 km". A null distance or unit throws
        // NullPointerException, and non-numeric text throws NumberFormatException. The decimal
        // separator follows the default locale.
        data[2] = new DecimalFormat("#.##").format(Double.parseDouble(getTripDistance())).concat(" ").concat(getTripDistanceUnit());
        data[3] = getTripDuration();
        data[4] = getTripAlert();
        return data;
    }
}
