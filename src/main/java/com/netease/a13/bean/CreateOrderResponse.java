/*
 * Read-only once Gson fills it; getData returns null when the answer has no data.
 */
package com.netease.a13.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a13-sdk-api/order: the order id and the pay order info (Alipay's order string, or the
 * H5 pay page of WeChat pay).
 */
public class CreateOrderResponse extends BaseBean {
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * id reads 0 when missing; what orderInfo holds depends on the pay method.
         */
        @SerializedName("id")
        private int id;
        @SerializedName("orderInfo")
        private String orderInfo;

        public int getId() {
            return id;
        }

        public String getOrderInfo() {
            return orderInfo;
        }
    }
}
