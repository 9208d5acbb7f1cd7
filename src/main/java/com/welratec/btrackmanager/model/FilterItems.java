package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A company group with its vehicles, as shown in the filters. Company id 0 is the "All" row.
 */
public class FilterItems {

    @SerializedName("company_id")
    private int companyId;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("vehicle_data")
    private ArrayList<VehicleData> vehicleData;
    /**
     * The group checkbox. It has no server key; Gson uses the no-arg constructor, so a parsed
     * group starts checked.
     */
    private boolean isCompany = true;

    public FilterItems() {
        this.isCompany = true;
    }

    public FilterItems(String companyName, int companyId, boolean isCompany, ArrayList<VehicleData> vehicleData) {
        this.companyName = companyName;
        this.companyId = companyId;
        this.isCompany = isCompany;
        this.vehicleData = vehicleData;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getCompanyId() {
        return companyId;
    }

    public boolean isCompany() {
        return isCompany;
    }

    public void setCompany(boolean company) {
        isCompany = company;
    }

    /**
     * Null when the key is absent.
     */
    public ArrayList<VehicleData> getVehicleData() {
        return vehicleData;
    }
}
