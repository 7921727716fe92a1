package com.netease.a13.callback;

/**
 * Description: 充值回调接口<br>
 */
public interface PayCallBack {
    /**
     * Success receives the order number, while onError receives a code string.
     */
    void onSuccess(String orderNo);
    void onError(String code);
}
