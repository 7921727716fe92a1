/*
 * Plain holder of a product id, shop order id and ratio, all set once by the constructor.
 */
package com.netease.avg.sdk.model;

/**
 * The order arguments createOrder sends as JSON inside ext_info.
 */
public class OrderInfo2 {
    int goodId;
    String shopOrderId;
    int ratio;

    public OrderInfo2(int goodId, String shopOrderId, int ratio) {
        this.goodId = goodId;
        this.shopOrderId = shopOrderId;
        this.ratio = ratio;
    }
}
