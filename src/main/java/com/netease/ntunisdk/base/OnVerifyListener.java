package com.netease.ntunisdk.base;

/**
 * Receives an action and a phone number on success or failure.
 */
public interface OnVerifyListener {
    void onSuccess(int action, String phone);
    void onFailure(int action, String phone);
}
