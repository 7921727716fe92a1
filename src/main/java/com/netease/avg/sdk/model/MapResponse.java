/*
 * Response whose data is a JSON object mapping string keys to integer values, alongside the
 * inherited state.
 */
package com.netease.avg.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MapResponse extends BaseResponse {
    @SerializedName("data")
    private Map<String, Integer> data;

    public Map<String, Integer> getData() {
        return data;
    }
}
