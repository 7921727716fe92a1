package com.netease.ntunisdk.base;

/**
 * Receives a code when the user leaves the SDK.
 */
public interface OnLeaveSdkListener {
    void leaveSdk(int code);
}
