package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A sensor as the server lists it for a device or an object: the fields of SensorsData, whose
 * nested PortData are the ports it can attach to.
 */
public class SensorItem extends SensorsData {

    /**
     * One port a sensor can attach to. checked is a UI flag with no server key. Serializable
     * because SensorsData, which holds a list of these, is.
     */
    public static class PortData implements Serializable {
        @SerializedName("port_id")
        private String portId;
        @SerializedName("port_name")
        private String portName;
        private boolean checked;

        public String getPortId() {
            return portId;
        }

        public String getPortName() {
            return portName;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
