package com.netease.ntunisdk.base;

/**
 * Only the members SdkBase calls, in their smallest form; issue 8 gives them their behaviour.
 */
public class JfGas {
    public interface QueryProductCallback {
        void callbackResult();
    }

    public JfGas(SdkBase sdkBase) {
    }

    public void queryProduct(QueryProductCallback callback) {
    }

    public void createOrder(OrderInfo order) {
    }

    public void queryOrder(OrderInfo order) {
    }
}
