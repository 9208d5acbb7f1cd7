package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

/**
 * One alert type row of the alert report filter. Id 0 is the "All" row. check is a UI flag with
 * no server key, so it is false after parsing.
 */
public class AlertTypeBean {

    @SerializedName("alert_id")
    private int alertId;
    @SerializedName("type")
    private String typeName;
    private boolean check;

    public AlertTypeBean(int alertId, String typeName) {
        this.alertId = alertId;
        this.typeName = typeName;
    }

    public AlertTypeBean(int alertId, String typeName, boolean check) {
        this.alertId = alertId;
        this.typeName = typeName;
        this.check = check;
    }

    public int getAlertId() {
        return alertId;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
