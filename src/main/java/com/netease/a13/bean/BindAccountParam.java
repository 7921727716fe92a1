/*
 * A setter-only Gson body: each field holds whatever the caller set, and SerializedName keeps the
 * JSON keys fixed even if a field is renamed.
 */
package com.netease.a13.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of account/bind and account/unbind.
 */
public class BindAccountParam {
    /**
     * An Integer rather than an int, so it stays null until setId is called instead of defaulting
     * to 0.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("sessionId")
    private String sessionId;
    @SerializedName("loginMethod")
    private String loginMethod;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("password")
    private String password;
    @SerializedName("osName")
    private String osName;
    /**
     * smsCode, requestId, dunToken and validate have independent setters, and none of them checks
     * the others, so the caller decides which set a given request needs.
     */
    @SerializedName("smsCode")
    private String smsCode;
    @SerializedName("requestId")
    private String requestId;
    @SerializedName("dunToken")
    private String dunToken;
    @SerializedName("validate")
    private String validate;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setDunToken(String dunToken) {
        this.dunToken = dunToken;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }
}
