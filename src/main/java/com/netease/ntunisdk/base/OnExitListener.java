package com.netease.ntunisdk.base;

/**
 * Receives exitApp, or a notice that the exit view failed to open.
 */
public interface OnExitListener {
    void exitApp();
    void onOpenExitViewFailed();
}
