/*
 * Holds a camera's video settings parsed from JSON, with a nested feature list, plus per-channel
 * fields that carry no JSON mapping. Both classes are Serializable, so instances can travel as a
 * whole.
 */
package com.welratec.btrackmanager.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class VideoData: Serializable {

    @SerializedName("total_channel")
    @Expose
    var totalChannel: Int = 0

    @SerializedName("broadcast_url")
    @Expose
    var broadcastUrl: String = ""

    @SerializedName("receiver_url")
    @Expose
    var receiverUrl: String = ""

    @SerializedName("camera_type_name")
    @Expose
    var cameraTypeName: String = ""

    @SerializedName("camera_type_id")
    @Expose
    var cameraTypeId: Int = 0

    @SerializedName("camera_feature_ids")
    @Expose
    var cameraFeatureIds: String = ""

    @SerializedName("camera_feature")
    @Expose
    var cameraFeature: ArrayList<CameraFeature> = ArrayList()


    var videoUrl: String = ""

    var channelNumber: String = ""

    var channelTitle: String = ""

    var isSelected = true

    class CameraFeature: Serializable {

        @SerializedName("feature_id")
        @Expose
        var featureId: Int = 0

        @SerializedName("feature_name")
        @Expose
        var featureName: String = ""
    }
}
