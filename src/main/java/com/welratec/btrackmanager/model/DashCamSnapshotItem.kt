/*
 * Holds one dash-camera snapshot record read from JSON by Gson, whose file_list nests further
 * records of the same type, plus a bitmap kept only in memory.
 */
package com.welratec.btrackmanager.model

import android.graphics.Bitmap

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DashCamSnapshotItem : Serializable {
    @SerializedName("file_path")
    @Expose
    var snapShotUrl: String = ""

    @SerializedName("inserted_time")
    @Expose
    var insertedTime: String = ""

    @SerializedName("file_list")
    @Expose
    var snapShotList: ArrayList<DashCamSnapshotItem> = ArrayList()

    @SerializedName("duration")
    @Expose
    var duration: Long = 0

    @SerializedName("from")
    @Expose
    var from: String = ""

    @SerializedName("to")
    @Expose
    var to: String = ""

    /**
     * Transient keeps the non-serializable Bitmap out of Java serialization and, by default, out
     * of Gson output.
     */
    @Transient
    var bitmap: Bitmap? = null
}
