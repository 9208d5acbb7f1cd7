/*
 * Vehicle entry deserialized by Gson from vehicle_id and vehicle_no, plus an isVehicle flag and a
 * status string that no JSON key maps to.
 */
package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

public class VehicleData
{
	@SerializedName("vehicle_id")
	public int vehicleId;
	@SerializedName("vehicle_no")
	public String vehicleNo;
	/**
	 * Defaults: isVehicle is true and status is "NODATA" until a constructor or setter changes
	 * them.
	 */
	private boolean isVehicle = true;
	private String status = "NODATA";

	/**
	 * Gson can use this no-arg constructor, so the field defaults hold for deserialized objects.
	 */
	public VehicleData(){
		this.isVehicle = true;
	}

	/**
	 * vehicleId stays 0 and status stays "NODATA".
	 */
	public VehicleData(String vehicleNo,boolean isVehicle) {
		this.vehicleNo= vehicleNo;
		this.isVehicle = isVehicle;
	}

	public VehicleData(boolean isVehicle, int vehicleId, String vehicleNo, String status) {
		this.isVehicle = isVehicle;
		this.vehicleId = vehicleId;
		this.vehicleNo= vehicleNo;
		this.status = status;
	}

	public int getVehicleId() {
	     return vehicleId; }

	public void setVehicleId(int vehicleId) {
	     this.vehicleId = vehicleId; }

	public String getVehicleNo() {
		return vehicleNo;
	}

	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo= vehicleNo;
	}

	public boolean isVehicle() {
		return isVehicle;
	}

	public void setVehicle(boolean vehicle) {
		isVehicle = vehicle;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
