/*
 * Holds one trip's attendance summary parsed by Gson, with student counts arriving as numeric
 * strings, and renders it as an eight-column table row. The absent count is derived as total minus
 * present in two places. setAbsentStudents stores it in absentStudents, and getFormatData computes
 * it again without reading that stored value. getName and getDate supply the trip name and
 * tripDate for GetSortingItem.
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

public class AttendanceTripItem implements Serializable, GetSortingItem {

    @SerializedName("vehicle_no")
    private String vehicleNo;

    @SerializedName("driver_name")
    private String driverName;

    @SerializedName("total_student")
    private String totalStudents;

    @SerializedName("present")
    private String presentStudrnts;

    private String absentStudents;

    @SerializedName("trip_id")
    private int tripId;

    @SerializedName("trip_name")
    private String tripName;

    @SerializedName("trip_type")
    private String tripType;

    @SerializedName("trip_date")
    private long tripDate;

    /**
     * The header order must match getFormatData: vehicle, trip type, trip name, date, present,
     * absent, allocated, driver.
     */
    public static ArrayList<TitleItem> getTitleItems(Context context) {
        ArrayList<TitleItem> titleItem = new ArrayList<>();
        titleItem.add(new TitleItem(context.getString(R.string.master_vehicle)));
        titleItem.add(new TitleItem(context.getString(R.string.master_trip_type)));
        titleItem.add(new TitleItem(context.getString(R.string.master_trip_name)));
        titleItem.add(new TitleItem(context.getString(R.string.master_date)));
        titleItem.add(new TitleItem(context.getString(R.string.master_present_student)));
        titleItem.add(new TitleItem(context.getString(R.string.master_absent_student)));
        titleItem.add(new TitleItem(context.getString(R.string.master_allocated_student)));
        titleItem.add(new TitleItem(context.getString(R.string.master_driver)));
        return titleItem;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getTotalStudents() {
        return totalStudents;
    }

    public void setTotalStudents(String totalStudents) {
        this.totalStudents = totalStudents;
    }

    public String getPresentStudents() {
        return presentStudrnts;
    }

    public void setPresentStudents(String presentStudents) {
        this.presentStudrnts = presentStudents;
    }

    public long getTripDate() {
        return tripDate;
    }

    public void setTripDate(long tripDate) {
        this.tripDate = tripDate;
    }

    public String getAbsentStudents() {
        return absentStudents;
    }

    /**
     * Takes no argument and parses the total and present counts with Integer.parseInt. Both must
     * hold plain integers, because null or non-numeric text throws NumberFormatException. For
     * example, total "30" and present "27" store "3".
     */
    public void setAbsentStudents() {
        this.absentStudents = String.valueOf(Integer.parseInt(getTotalStudents()) - Integer.parseInt(getPresentStudents()));
    }

    @Override
    public String getName() {
        return tripName;
    }

    @Override
    public Long getDate() {
        return tripDate;
    }

    /**
     * Returns eight cells in header order. The date cell formats tripDate as dd-MM-yyyy plus
     * either HH:mm or hh:mm a. The absent cell recomputes total minus present and has the same
     * parseInt precondition as setAbsentStudents.
     */
    public String[] getFormatData(boolean is24Hour) {
        return new String[]{
                getVehicleNo(),
                getTripType(),
                getTripName(),
                DateUtility.getFormatDate("dd-MM-yyyy ".concat(is24Hour ? "HH:mm" : "hh:mm a"), getDate()),
                getPresentStudents(),
                String.valueOf(Integer.parseInt(getTotalStudents()) - Integer.parseInt(getPresentStudents())),
                getTotalStudents(),
                getDriverName()
        };
    }
}
