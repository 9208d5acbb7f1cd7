/*
 * Gson envelope for a server response: a result string, language code and message, a message, a
 * DATA list, and title and button texts.
 */
package com.welratec.btrackmanager.remote;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApiResult {
    @SerializedName("RESULT")
    public String result;
    @SerializedName("LNGCODE")
    public String lngCode;
    @SerializedName("LNGMSG")
    public String lngMessage;
    @SerializedName("MSG")
    public String message;
    /**
     * Each element stays an untyped JSON object; the caller converts it to a model class.
     */
    @SerializedName("DATA")
    public ArrayList<JsonObject> data;

    @SerializedName("title")
    public String title;
    @SerializedName("updatetext")
    public String updateBtnText;
    @SerializedName("exittext")
    public String exitBtnText;
}
