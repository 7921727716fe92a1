/*
 * Reads a top-level code and sn string. Unlike the BaseResponse types, code is not nested inside a
 * state object.
 */
package com.netease.avg.sdk.model;

import com.google.gson.annotations.SerializedName;

public class SnResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("sn")
    private String sn;

    public int getCode() {
        return code;
    }

    public String getSn() {
        return sn;
    }
}
