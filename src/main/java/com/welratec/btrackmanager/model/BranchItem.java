package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

/**
 * A branch row for the add-object form's branch spinner.
 */
public class BranchItem {
    @SerializedName("branch_id")
    private String branchId;

    @SerializedName("branch_name")
    private String branchName;

    public String getBranchId() {
        return branchId;
    }

    public String getBranchName() {
        return branchName;
    }
}
