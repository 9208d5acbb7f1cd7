/*
 * Describes one selectable map source parsed from JSON: its name, id, default flag, source, an
 * optional key set and the list of map types it offers, each kept in a nested class.
 */
package com.welratec.btrackmanager.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class MapTypeBean {

    @SerializedName("map_name")
    @Expose
    var mapName: String = ""

    @SerializedName("map_id")
    @Expose
    var mapId: Int = 0

    @SerializedName("default_map")
    @Expose
    var isDefaultMap = false

    @SerializedName("map_src")
    @Expose
    var mapSrc: String = ""

    /**
     * Null when the keys object is missing, while the other fields fall back to empty or zero.
     */
    @SerializedName("keys")
    @Expose
    var keys: KeysEntity? = null

    @SerializedName("types")
    @Expose
    var types: ArrayList<TypesEntity> = ArrayList()


    class KeysEntity {
        @SerializedName("app_key")
        @Expose
        var appKey: String = ""

        @SerializedName("app_id")
        @Expose
        var appId: String = ""

        @SerializedName("map_key")
        @Expose
        var mapKey: String = ""
    }

    class TypesEntity {
        @SerializedName("type_id")
        @Expose
        var typeId: Int = 0

        @SerializedName("type_name")
        @Expose
        var typeName: String = ""
    }
}
