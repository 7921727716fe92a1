/*
 * Shared envelope for Gson responses: subclasses add their own data field, and each inherits this
 * state object with a message and a numeric code.
 */
package com.netease.avg.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Base Response
 *
 */
public class BaseResponse {
    @SerializedName("state")
    private ResponseState state;

    /**
     * Gson leaves this null when the JSON has no state key.
     */
    public ResponseState getState() {
        return state;
    }

    public static class ResponseState {
        @SerializedName("message")
        private String message;
        @SerializedName("code")
        private int code;

        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }
    }
}
