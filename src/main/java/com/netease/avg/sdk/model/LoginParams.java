/*
 * Request body for a login call, filled through setters and serialized by Gson under the
 * camel-case keys in its annotations. It has no getters, so its values are read only through
 * serialization. Unset String fields stay null and Gson omits them by default, while gameId and
 * skipBinding default to 0 and are always written.
 */
package com.netease.avg.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * loginParams
 *
 */
public class LoginParams {
    @SerializedName("loginMethod")
    private String loginMethod;
    @SerializedName("gameId")
    private int gameId;
    @SerializedName("loginChannel")
    private String loginChannel;
    @SerializedName("appChannel")
    private String appChannel;
    @SerializedName("platform")
    private String platform;
    @SerializedName("sdkUid")
    private String sdkUid;
    @SerializedName("sessionId")
    private String sessionId;
    @SerializedName("sdkVersion")
    private String sdkVersion;
    @SerializedName("deviceId")
    private String deviceId;
    /**
     * An int rather than a boolean, so it serializes as a number, and it is 0 unless set.
     */
    @SerializedName("skipBinding")
    private int skipBinding;
    /**
     * Held as a string here, while PayParams keeps its timestamp as an int.
     */
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("extraData")
    private String extraData;

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setLoginChannel(String loginChannel) {
        this.loginChannel = loginChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSdkUid(String sdkUid) {
        this.sdkUid = sdkUid;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSkipBinding(int skipBinding) {
        this.skipBinding = skipBinding;
    }
}
