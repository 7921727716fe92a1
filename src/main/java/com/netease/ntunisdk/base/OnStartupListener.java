package com.netease.ntunisdk.base;

/**
 * Hears startup finishing, a tap on the splash, and the notice message string.
 */
public interface OnStartupListener {
    void startupDone();
    void onClickSplash();
    void getNoticeMsgDone(String date);
}
