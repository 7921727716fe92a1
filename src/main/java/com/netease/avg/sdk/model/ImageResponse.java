/*
 * Gson target holding a single src string, with no BaseResponse state wrapper.
 */
package com.netease.avg.sdk.model;

import com.google.gson.annotations.SerializedName;

public class ImageResponse {
    @SerializedName("src")
    private String src;

    public String getSrc() {
        return src;
    }
}
