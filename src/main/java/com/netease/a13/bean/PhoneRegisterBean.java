/*
 * Holds the fields of a phone register, password-reset or mobile-change request; callers fill only
 * the setters they need, and Gson writes the JSON body under the @SerializedName keys.
 */
package com.netease.a13.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of account/mobile/register, account/mobile/password and account/modifyMobile.
 */
public class PhoneRegisterBean {
    /**
     * Integer rather than int, so a request that never sets it keeps null, which Gson by default
     * leaves out of the JSON instead of sending 0.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("sessionId")
    private String sessionId;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("password")
    private String password;
    @SerializedName("requestId")
    private String requestId;
    @SerializedName("smsCode")
    private String smsCode;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
