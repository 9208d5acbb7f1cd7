/*
 * A Gson model of a GPS device model entry: its id, its model name, and the value under the JSON
 * key odometer, which is stored in gpsDeviceDistCal. All three are strings. Serializable lets an
 * instance travel inside an Intent or Bundle.
 */
package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceItem implements Serializable {

    @SerializedName("gps_device_model_id")
    private String gpsDeviceModelId;
    @SerializedName("gps_device_model")
    private String gpsDeviceModel;
    @SerializedName("odometer")
    private String gpsDeviceDistCal;


    public String getGpsDeviceModelId() {
        return gpsDeviceModelId;
    }

    public void setGpsDeviceModelId(String gpsDeviceModelId) {
        this.gpsDeviceModelId = gpsDeviceModelId;
    }

    public String getGpsDeviceModel() {
        return gpsDeviceModel;
    }

    public void setGpsDeviceModel(String gpsDeviceModel) {
        this.gpsDeviceModel = gpsDeviceModel;
    }

    public String getGpsDeviceDistCal() {
        return gpsDeviceDistCal;
    }

    public void setGpsDeviceDistCal(String gpsDeviceDistCal) {
        this.gpsDeviceDistCal = gpsDeviceDistCal;
    }
}
