package com.netease.ntunisdk.base;

/**
 * Receives a notification event and enter-game requests carrying JSON parameters.
 */
public interface OnReceiveMsgListener {
    void onReceivedNotification();
    void onEnterGame(String op, String jsonParams);
}
