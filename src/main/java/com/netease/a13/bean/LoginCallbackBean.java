/*
 * Gson fills it from the answer. data holds the signed-in user's id, session id, login method,
 * name, avatar and gender, and getData returns null when the answer has no data.
 */
package com.netease.a13.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the first sign-in step (a13-sdk-api/signin), handed to the game's LoginCallback.
 */
public class LoginCallbackBean extends BaseBean {
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole data block; nothing merges it with the previous one.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * id and gender are ints, so missing values read 0. userName, avatar and gender have only
     * getters and change only through parsing, while id, sessionId and loginMethod can also be
     * set.
     */
    public static class DataBean {
        @SerializedName("id")
        private int id;
        @SerializedName("sessionId")
        private String sessionId;
        @SerializedName("loginMethod")
        private String loginMethod;
        @SerializedName("userName")
        private String userName;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("gender")
        private int gender;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getLoginMethod() {
            return loginMethod;
        }

        public void setLoginMethod(String loginMethod) {
            this.loginMethod = loginMethod;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }
    }
}
