/*
 * Holds one sensor record as Gson reads it from JSON: the port it is attached to, its identifiers
 * and a list of port entries, plus two fields the app sets itself. Annotated fields take their
 * JSON keys from @SerializedName. The getters and setters do no checks, so any field stays null
 * when its key is absent. Java serialization of the record carries the list with it, which
 * requires the port entries to be serializable too.
 */
package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SensorsData implements Serializable, Comparable {
    @SerializedName("attached_port_id")
    private String sensorPortId;
    @SerializedName("attached_port_name")
    private String sensorPortName;
    @SerializedName("attached_port_value")
    private String sensorPortValue;
    @SerializedName("port_specification_id")
    private String portSpecificationId;
    @SerializedName("sensor_name")
    private String sensorName;
    @SerializedName("sensor_id")
    private String sensorId;
    private boolean isSensorChecked;
    /**
     * Like the flag above, it has no annotation, so its key is the field name, and it stays null
     * unless set.
     */
    private String changedTime;
    @SerializedName("ports")
    private ArrayList<SensorItem.PortData> ports;

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public ArrayList<SensorItem.PortData> getPorts() {
        return ports;
    }

    public void setPorts(ArrayList<SensorItem.PortData> ports) {
        this.ports = ports;
    }

    public boolean isSensorChecked() {
        return isSensorChecked;
    }

    public void setSensorChecked(boolean sensorChecked) {
        isSensorChecked = sensorChecked;
    }

    public String getSensorPortId() {
        return sensorPortId;
    }

    public void setSensorPortId(String sensorPortId) {
        this.sensorPortId = sensorPortId;
    }

    public String getSensorPortName() {
        return sensorPortName;
    }

    public void setSensorPortName(String sensorPortName) {
        this.sensorPortName = sensorPortName;
    }

    public String getSensorPortValue() {
        return sensorPortValue;
    }

    public void setSensorPortValue(String sensorPortValue) {
        this.sensorPortValue = sensorPortValue;
    }

    public String getChangedTime() {
        return changedTime;
    }

    public void setChangedTime(String changedTime) {
        this.changedTime = changedTime;
    }

    public String getPortSpecificationId() {
        return portSpecificationId;
    }

    public void setPortSpecificationId(String portSpecificationId) {
        this.portSpecificationId = portSpecificationId;
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
