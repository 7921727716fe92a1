/*
 * Gson fills this from the session/signin answer; EmailLoginFragment reads the three ids from data
 * to store the role once the first sign-in step has succeeded.
 */
package com.netease.a13.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the second sign-in step (avg-portal-api/session/signin): the player's role.
 */
public class SessionLoginBean extends BaseBean {
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * EmailLoginFragment stores matrixAid as the aid, hostId as the host id and id as the role id;
     * all stay 0 or null when absent from the JSON.
     */
    public static class DataBean {
        @SerializedName("id")
        private int id;
        @SerializedName("matrixAid")
        private int matrixAid;
        @SerializedName("hostId")
        private String hostId;

        public int getId() {
            return id;
        }

        public int getMatrixAid() {
            return matrixAid;
        }

        public String getHostId() {
            return hostId;
        }
    }
}
