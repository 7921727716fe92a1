/*
 * Holder for the URS id, key and token plus a login method string. It has no SerializedName
 * annotations, so any Gson mapping uses the field names as keys.
 */
package com.netease.a13.bean;

public class LoginA13Param {
    private String ursId;
    private String ursKey;
    private String ursToken;
    private String loginMethod;

    public String getUrsId() {
        return ursId;
    }

    public void setUrsId(String ursId) {
        this.ursId = ursId;
    }

    public String getUrsKey() {
        return ursKey;
    }

    public void setUrsKey(String ursKey) {
        this.ursKey = ursKey;
    }

    public String getUrsToken() {
        return ursToken;
    }

    public void setUrsToken(String ursToken) {
        this.ursToken = ursToken;
    }

    public String getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }
}
