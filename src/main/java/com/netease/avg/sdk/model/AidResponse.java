/*
 * Gson target for a response whose data object carries host, record and matrix aid ids and a
 * session id, with the state object inherited from BaseResponse.
 */
package com.netease.avg.sdk.model;

import com.google.gson.annotations.SerializedName;

public class AidResponse extends BaseResponse {

    @SerializedName("data")
    private AidData data;

    public AidData getData() {
        return data;
    }

    public static class AidData {

        @SerializedName("hostId")
        private int hostId;

        @SerializedName("id")
        private int id;

        /**
         * Missing int keys leave these fields at 0, so an absent value cannot be told apart from a
         * real 0.
         */
        @SerializedName("matrixAid")
        private int matrixAid;

        @SerializedName("sessionId")
        private String sessionId;

        public int getHostId() {
            return hostId;
        }

        public int getId() {
            return id;
        }

        public int getMatrixAid() {
            return matrixAid;
        }

        public String getSessionId() {
            return sessionId;
        }
    }
}
