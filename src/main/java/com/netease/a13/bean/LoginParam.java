/*
 * A setter-only body: a client info block describing the app and the device, the sdk session id
 * and uid, and the profile fields. Gson writes each one under its SerializedName.
 */
package com.netease.a13.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the second sign-in step (avg-portal-api/session/signin).
 */
public class LoginParam {
    @SerializedName("clientInfo")
    private ClientInfoBean clientInfo;
    @SerializedName("sdkSessionId")
    private String sdkSessionId;
    /**
     * sdkUid is an int and defaults to 0. gender is an Integer that stays null until setGender
     * boxes the int it is given.
     */
    @SerializedName("sdkUid")
    private int sdkUid;
    @SerializedName("userName")
    private String userName;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("gender")
    private Integer gender;

    public void setClientInfo(ClientInfoBean clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setSdkSessionId(String sdkSessionId) {
        this.sdkSessionId = sdkSessionId;
    }

    public void setSdkUid(int sdkUid) {
        this.sdkUid = sdkUid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Every String field starts as null and both size fields start at 0; nothing derives them, so
     * the caller must set each one.
     */
    public static class ClientInfoBean {
        @SerializedName("appChannel")
        private String appChannel;
        /**
         * appChannel, payChannel and loginChannel are three separate fields, so setting one leaves
         * the others unset.
         */
        @SerializedName("payChannel")
        private String payChannel;
        @SerializedName("loginChannel")
        private String loginChannel;
        @SerializedName("deviceId")
        private String deviceId;
        @SerializedName("deviceHeight")
        private int deviceHeight;
        @SerializedName("deviceWidth")
        private int deviceWidth;
        @SerializedName("appVersion")
        private String appVersion;
        /**
         * osName and osVersion are plain strings, and nothing checks their form.
         */
        @SerializedName("osName")
        private String osName;
        @SerializedName("osVersion")
        private String osVersion;

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }

        public void setLoginChannel(String loginChannel) {
            this.loginChannel = loginChannel;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceHeight(int deviceHeight) {
            this.deviceHeight = deviceHeight;
        }

        public void setDeviceWidth(int deviceWidth) {
            this.deviceWidth = deviceWidth;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setOsName(String osName) {
            this.osName = osName;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }
    }
}
