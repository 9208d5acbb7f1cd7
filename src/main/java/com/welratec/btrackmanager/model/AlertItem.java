/*
 * A Gson model of an alert summary that can be read from either side. Each vehicle lists its alert
 * types with totals, and each alert type lists its vehicles. The two nested classes refer to each
 * other, so the JSON may nest them to any depth. All totals arrive as strings.
 */
package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AlertItem implements Serializable {

    @SerializedName("vehicles")
    public List<Vehicles> vehicles;
    @SerializedName("alerts")
    public List<Alerts> alerts;

    public static class Vehicles implements Serializable {
        @SerializedName("v_id")
        public String v_id;
        @SerializedName("v_no")
        public String v_no;
        @SerializedName("total")
        public String total;
        @SerializedName("alerts")
        public List<Alerts> alerts;
    }

    public static class Alerts implements Serializable {
        @SerializedName("type")
        public String type;
        @SerializedName("total")
        public String total;
        @SerializedName("alert_id")
        public String alert_id;
        @SerializedName("vehicles")
        public List<Vehicles> vehicles;
    }
}
