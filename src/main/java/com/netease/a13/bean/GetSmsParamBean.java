/*
 * Request body for asking the server to send an SMS code. Gson serializes it with the annotated
 * keys, and AccountBindFragment2 fills it and posts it as JSON.
 */
package com.netease.a13.bean;

import com.google.gson.annotations.SerializedName;

public class GetSmsParamBean {
    @SerializedName("dunToken")
    private String dunToken;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("osName")
    private String osName;
    /**
     * An int, so it is sent as 0 when never set; AccountBindFragment2 sets 3.
     */
    @SerializedName("smsType")
    private int smsType;
    /**
     * Filled from CaptchaManager when one exists; by default Gson leaves out null fields, so an
     * unset value is simply absent from the JSON.
     */
    @SerializedName("validate")
    private String validate;
    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    public String getDunToken() {
        return dunToken;
    }

    public void setDunToken(String dunToken) {
        this.dunToken = dunToken;
    }
}
