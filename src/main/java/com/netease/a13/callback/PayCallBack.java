package com.netease.a13.callback;

/**
 * Description: 充值回调接口<br>
 */
public interface PayCallBack {
    /**
     * Success receives the order number (WeChat pay) or a success text (Alipay), while onError
     * receives a text that says what failed.
     */
    void onSuccess(String orderNo);
    void onError(String message);
}
