/*
 * Gson target for a response whose data carries a numeric id and a session id, with state
 * inherited from BaseResponse. getData returns null if the JSON has no data key.
 */
package com.netease.avg.sdk.model;

import com.google.gson.annotations.SerializedName;

public class SessionResponse extends BaseResponse {

    @SerializedName("data")
    private SessionData data;

    public SessionData getData() {
        return data;
    }

    public static class SessionData {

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
