package com.netease.ntunisdk.base;

/**
 * Receives an OrderInfo after the order's check, and again after its consumption.
 */
public interface OnOrderCheckListener {
    void orderCheckDone(OrderInfo orderInfo);
    void orderConsumeDone(OrderInfo orderInfo);
}
