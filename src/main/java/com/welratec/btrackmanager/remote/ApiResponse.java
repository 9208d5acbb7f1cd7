/*
 * Gson maps a reply's RESULT, MSG and DATA onto one object, and the caller picks the DATA type.
 * isSuccess is false for a null result. getErrorApi builds a local reply whose result is "FAIL",
 * so it never counts as success.
 */
package com.welratec.btrackmanager.remote;

import com.google.gson.annotations.SerializedName;

/**
 * Typed response envelope: the same keys as {@link ApiResult}, with DATA mapped to T.
 */
public class ApiResponse<T> {
    @SerializedName("RESULT")
    private String result;
    @SerializedName("MSG")
    private String message;
    @SerializedName("DATA")
    private T data;

    public static <T> ApiResponse<T> getErrorApi() {
        ApiResponse<T> response = new ApiResponse<>();
        response.result = "FAIL";
        return response;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return "SUCCESS".equalsIgnoreCase(result);
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ApiResponse{result=" + result + ", message=" + message + ", data=" + data + "}";
    }
}
