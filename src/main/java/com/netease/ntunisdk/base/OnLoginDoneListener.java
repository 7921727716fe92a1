package com.netease.ntunisdk.base;

/**
 * Receives the result code of a finished login.
 */
public interface OnLoginDoneListener {
    void loginDone(int code);
}
