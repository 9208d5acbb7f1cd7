package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

/**
 * One immobilize or security command log row. command is "on" or "off", status "SUCCESS" or
 * "FAIL", remark "M" (mobile app) or "W" (web).
 */
public class HistoryBean {

    @SerializedName("command")
    private String command;
    /**
     * Shown as sent, so the server formats it.
     */
    @SerializedName("time")
    private String time;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("status")
    private String status;
    @SerializedName("remark")
    private String remark;

    public String getCommand() {
        return command;
    }

    public String getTime() {
        return time;
    }

    public String getUserName() {
        return userName;
    }

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }
}
