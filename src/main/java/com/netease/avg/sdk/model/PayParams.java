/*
 * Parameters for a payment request, filled by setters and serialized by Gson under lower-case and
 * snake_case keys such as gameid and pay_channel. The fields are package-private, so other classes
 * in this package can read or write them directly as well as through the setters. Unlike in
 * LoginParams, gameId is a String and timestamp is an int.
 */
package com.netease.avg.sdk.model;

import com.google.gson.annotations.SerializedName;

public class PayParams {
    /**
     * The JSON keys differ from the Java names. Renaming a field leaves the output unchanged, but
     * editing an annotation changes the key the server receives.
     */
    @SerializedName("gameid")
    String gameId;
    @SerializedName("hostid")
    int hostId;
    @SerializedName("login_channel")
    String loginChannel;
    @SerializedName("pay_channel")
    String payChannel;
    @SerializedName("app_channel")
    String appChannel;
    @SerializedName("platform")
    String platform;
    @SerializedName("sdkuid")
    String sdkUid;
    @SerializedName("sdk_version")
    String sdkVersion;
    @SerializedName("aid")
    int aid;
    @SerializedName("roleid")
    String roleId;
    @SerializedName("goodsid")
    String goodsId;
    /**
     * Defaults to 0 if never set, and that 0 is still sent.
     */
    @SerializedName("goodscount")
    int goodsCount;
    /**
     * An int holds at most 2147483647, so a millisecond count from System.currentTimeMillis()
     * would overflow if cast into it.
     */
    @SerializedName("timestamp")
    int timestamp;
    @SerializedName("udid")
    String udid;
    @SerializedName("deviceid")
    String deviceId;
    @SerializedName("ext_info")
    String extInfo;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public void setLoginChannel(String loginChannel) {
        this.loginChannel = loginChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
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

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
