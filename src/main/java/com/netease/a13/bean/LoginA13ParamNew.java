/*
 * A setter-only body whose fields are all Strings, so every field is null until set, and nothing
 * checks which combination the caller filled.
 */
package com.netease.a13.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the phone and password sign-in.
 */
public class LoginA13ParamNew {
    @SerializedName("loginMethod")
    private String loginMethod;
    @SerializedName("osName")
    private String osName;
    @SerializedName("ursToken")
    private String ursToken;
    @SerializedName("ursId")
    private String ursId;
    @SerializedName("ursKey")
    private String ursKey;
    @SerializedName("code")
    private String code;
    @SerializedName("redirectUrl")
    private String redirectUrl;
    /**
     * mobile and password sit in the same body as the urs fields and code; the class does not
     * enforce that only one group is used.
     */
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("password")
    private String password;
    /**
     * dunToken and validate share their JSON keys with BindAccountParam, so the same values can
     * fill either body.
     */
    @SerializedName("dunToken")
    private String dunToken;
    @SerializedName("validate")
    private String validate;

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setUrsToken(String ursToken) {
        this.ursToken = ursToken;
    }

    public void setUrsId(String ursId) {
        this.ursId = ursId;
    }

    public void setUrsKey(String ursKey) {
        this.ursKey = ursKey;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDunToken(String dunToken) {
        this.dunToken = dunToken;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }
}
