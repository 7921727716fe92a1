/*
 * One setter-only body for every third-party method; the caller fills only the fields its
 * loginMethod uses, and the rest stay null.
 */
package com.netease.a13.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the third-party sign-in (WeChat code, QQ openid or Weibo uid with the token).
 */
public class LoginA13Par1 {
    @SerializedName("loginMethod")
    private String loginMethod;
    /**
     * An Integer, so an unset game id is null rather than 0.
     */
    @SerializedName("gameId")
    private Integer gameId;
    @SerializedName("appChannel")
    private String appChannel;
    @SerializedName("accessToken")
    private String accessToken;
    /**
     * qqOpenid and weiboUid each belong to one method. The three urs fields and code are set
     * independently of them, and nothing checks the combination.
     */
    @SerializedName("qqOpenid")
    private String qqOpenid;
    @SerializedName("weiboUid")
    private String weiboUid;
    @SerializedName("ursToken")
    private String ursToken;
    @SerializedName("ursId")
    private String ursId;
    @SerializedName("ursKey")
    private String ursKey;
    @SerializedName("code")
    private String code;
    @SerializedName("osName")
    private String osName;
    /**
     * osName and validate use the same JSON keys as the other login and bind bodies.
     */
    @SerializedName("validate")
    private String validate;

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
    }

    public void setWeiboUid(String weiboUid) {
        this.weiboUid = weiboUid;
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

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }
}
