package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

/**
 * A company row for the add-object form's user spinner.
 */
public class CompanyItem {
    @SerializedName("company_id")
    private String companyId;

    @SerializedName("company_name")
    private String companyName;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }
}
