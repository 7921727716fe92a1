/*
 * Request body carrying a user's profile and the client it runs on. It holds an SDK session id and
 * uid, name, avatar, gender, password, user type and an int channel marker, plus a nested
 * ClientInfo. Values go in through setters only and come out through Gson serialization under the
 * annotated keys. Int fields such as gender, userType and isA13sdkChannel are written as 0 when
 * never set, while null strings and a null clientInfo are left out by default.
 */
package com.netease.avg.sdk.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoParams {
    @SerializedName("clientInfo")
    private ClientInfo clientInfo;
    @SerializedName("sdkSessionId")
    private String sdkSessionId;
    /**
     * An int here, while LoginParams and PayParams hold sdkUid as a String, so a value moved
     * between them needs conversion.
     */
    @SerializedName("sdkUid")
    private int sdkUid;
    @SerializedName("userName")
    private String userName;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("gender")
    private int gender;
    /**
     * Sent as a number, and it is 0 unless set.
     */
    @SerializedName("isA13sdkChannel")
    private int isA13sdkChannel;
    @SerializedName("password")
    private String password;
    @SerializedName("userType")
    private int userType;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setIsA13sdkChannel(int isA13sdkChannel) {
        this.isA13sdkChannel = isA13sdkChannel;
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

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setSdkSessionId(String sdkSessionId) {
        this.sdkSessionId = sdkSessionId;
    }

    public void setSdkUid(int sdkUid) {
        this.sdkUid = sdkUid;
    }

    /**
     * Wider than PageReport.PageClientInfo, because it also carries loginChannel, payChannel and
     * sdkName.
     */
    public static class ClientInfo {
        @SerializedName("appChannel")
        private String appChannel;
        @SerializedName("appVersion")
        private String appVersion;
        /**
         * Screen size fields are ints and serialize as 0 when not set.
         */
        @SerializedName("deviceHeight")
        private int deviceHeight;
        @SerializedName("deviceId")
        private String deviceId;
        @SerializedName("deviceWidth")
        private int deviceWidth;
        @SerializedName("loginChannel")
        private String loginChannel;
        @SerializedName("osName")
        private String osName;
        @SerializedName("osVersion")
        private String osVersion;
        @SerializedName("payChannel")
        private String payChannel;
        @SerializedName("sdkName")
        private String sdkName;

        public void setSdkName(String sdkName) {
            this.sdkName = sdkName;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setDeviceHeight(int deviceHeight) {
            this.deviceHeight = deviceHeight;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceWidth(int deviceWidth) {
            this.deviceWidth = deviceWidth;
        }

        public void setLoginChannel(String loginChannel) {
            this.loginChannel = loginChannel;
        }

        public void setOsName(String osName) {
            this.osName = osName;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }
    }
}
