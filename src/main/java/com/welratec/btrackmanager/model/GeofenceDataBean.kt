/*
 * Maps a geofence JSON object with upper-case keys to a name, a numeric type, a region value and a
 * list of latitude/longitude points.
 */
package com.welratec.btrackmanager.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GeofenceDataBean {
    @SerializedName("GEONAME")
    @Expose
    var geoname = ""

    @SerializedName("GEOTYPE")
    @Expose
    var geotype = 0

    @SerializedName("REGION")
    @Expose
    var region = 0.0

    /**
     * Stays null when GEOPOINT is absent, unlike the other fields, which keep their defaults.
     */
    @SerializedName("GEOPOINT")
    @Expose
    var geopoint: List<GEOPOINT>? = null

    class GEOPOINT {
        @SerializedName("LAT")
        @Expose
        var lat = 0.0

        @SerializedName("LON")
        @Expose
        var lon = 0.0
    }
}
