package com.netease.ntunisdk.base;

/**
 * Receives the result code of a finished logout.
 */
public interface OnLogoutDoneListener {
    void logoutDone(int code);
}
