/*
 * Gson maps the answer's "state" object onto StateBean; subclasses add their own data beside it.
 */
package com.netease.a13.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Every a13 answer carries a "state" with the server's code (200000 is success) and message.
 */
public class BaseBean {
    @SerializedName("state")
    private StateBean state;

    public StateBean getState() {
        return state;
    }

    public void setState(StateBean state) {
        this.state = state;
    }

    /**
     * code is an int, so an answer without one reads 0 and never matches 200000. getState itself
     * returns null when the answer has no "state".
     */
    public static class StateBean {
        @SerializedName("code")
        private int code;
        @SerializedName("message")
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
