package com.welratec.btrackmanager.model;

import com.google.gson.annotations.SerializedName;

/**
 * An object-type row for the add-object form's type spinner.
 */
public class ObjectItem {
    @SerializedName("object_type_id")
    private String objectTypeId;

    @SerializedName("object_type_name")
    private String objectTypeName;

    public String getObjectTypeId() {
        return objectTypeId;
    }

    public String getObjectTypeName() {
        return objectTypeName;
    }
}
