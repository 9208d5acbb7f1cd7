/*
 * Holds one actual-trip record parsed by Gson from the JSON keys in @SerializedName and turns it
 * into table text. getTitleItems supplies seven column headers and getFormatData seven cell
 * strings, matched by position, so the two must change together. compareTo orders trips by the
 * calendar day of tripTime, and getName and getDate expose the trip name and tripTime for
 * GetSortingItem. Serializable lets an instance travel inside an Intent or Bundle.
 */
package com.welratec.btrackmanager.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.interfase.GetSortingItem;
import com.welratec.tablerecycle.tablerecyclerview.model.TitleItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ActualTripItem implements Comparable<ActualTripItem>, Serializable, GetSortingItem {

    @SerializedName("trip_id")
    private String tripId;
    @SerializedName("trip_type")
    private String tripType;
    @SerializedName("vehicle_id")
    private int vehicleId;
    /**
     * Starts as an empty string, so when imei_no is absent from the JSON the field stays empty
     * rather than null. Gson keeps this initializer because the class has a no-argument
     * constructor.
     */
    @SerializedName("imei_no")
    private String imeiNo = "";
    @SerializedName("delay_time")
    private String delayTime;
    @SerializedName("vehicle_number")
    private String vehicleNumber;
    @SerializedName("trip_name")
    private String tripName;
    /**
     * Start, end and trip times are long timestamps passed to DateUtility.getFormatDate. A missing
     * key leaves 0.
     */
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;

    @SerializedName("trip_time")
    private long tripTime;

    @SerializedName("alert")
    private String alert;

    @SerializedName("trip_category")
    private String tripCategory;


    /**
     * The header order must match the value order of getFormatData: vehicle, trip type, trip name,
     * start, end, delay, alert.
     */
    public static ArrayList<TitleItem> getTitleItems(Context context) {
        ArrayList<TitleItem> titleItem = new ArrayList<>();
        titleItem.add(new TitleItem(context.getString(R.string.master_vehicle)));
        titleItem.add(new TitleItem(context.getString(R.string.master_trip_type)));
        titleItem.add(new TitleItem(context.getString(R.string.master_trip_name)));
        titleItem.add(new TitleItem(context.getString(R.string.master_start_time)));
        titleItem.add(new TitleItem(context.getString(R.string.master_end_time)));
        titleItem.add(new TitleItem(context.getString(R.string.master_delay)));
        titleItem.add(new TitleItem(context.getString(R.string.master_alert)));
        return titleItem;
    }

    /**
     * Compares only the yyyy-MM-dd day of tripTime, so two trips on the same day compare as 0
     * whatever their hour. The zero-padded pattern makes string order follow date order; for
     * example, a day ending in -09 sorts before one ending in -10 in the same month.
     */
    @Override
    public int compareTo(ActualTripItem another) {

        String item1 = DateUtility.getFormatDate("yyyy-MM-dd", getTripTime());
        String item2 = DateUtility.getFormatDate("yyyy-MM-dd", another.getTripTime());

        return item1.compareTo(item2);
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleId) {
        this.vehicleNumber = vehicleId;
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripId) {
        this.tripName = tripId;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTripTime() {
        return tripTime;
    }

    public void setTripTime(long tripTime) {
        this.tripTime = tripTime;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getTripCategory() {
        return tripCategory;
    }

    public void setTripCategory(String tripCategory) {
        this.tripCategory = tripCategory;
    }

    @Override
    public String getName() {
        return tripName;
    }

    /**
     * Autoboxes tripTime, so the result is never null, and a missing trip_time gives 0.
     */
    @Override
    public Long getDate() {
        return tripTime;
    }

    /**
     * Builds the seven cells of one table row. is24Hour picks "HH:mm" over "hh:mm a", so the start
     * and end cells read like "dd-MM-yyyy 14:05" or "dd-MM-yyyy 02:05 PM". Delay and alert pass
     * through as received and may be null.
     */
    public String[] getFormatData(boolean is24Hour) {
        return new String[]{
                getVehicleNumber(),
                getTripType(),
                getTripName(),
                DateUtility.getFormatDate("dd-MM-yyyy ".concat(is24Hour ? "HH:mm" : "hh:mm a"), getStartTime()),
                DateUtility.getFormatDate("dd-MM-yyyy ".concat(is24Hour ? "HH:mm" : "hh:mm a"), getEndTime()),
                getDelayTime(),
                getAlert()
        };
    }
}
