/*
 * Gson fills this from the mobile/sms answer; getSmsThenCheck passes data's requestId on to
 * CheckNumFragment, where the typed code is checked against it.
 */
package com.netease.a13.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of mobile/sms: the request id that the SMS code is checked against.
 */
public class SmsResponBean extends BaseBean {
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("requestId")
        private String requestId;

        public String getRequestId() {
            return requestId;
        }
    }
}
