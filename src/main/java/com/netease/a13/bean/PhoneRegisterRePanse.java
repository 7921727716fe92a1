/*
 * Gson fills this from the answer JSON; the BaseBean part carries the state, and data holds the
 * account id and session id.
 */
package com.netease.a13.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of account/mobile/register, account/mobile/password and account/modifyMobile.
 */
public class PhoneRegisterRePanse extends BaseBean {
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * data stays null when the answer has no data object, so read getData() with a null check
     * first.
     */
    public static class DataBean {
        @SerializedName("id")
        private int id;
        @SerializedName("sessionId")
        private String sessionId;

        public int getId() {
            return id;
        }

        public String getSessionId() {
            return sessionId;
        }
    }
}
