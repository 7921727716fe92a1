package com.netease.ntunisdk.base;

/**
 * Receives a boolean result from each push operation, and the id of a local notification once it
 * has been sent.
 */
public interface OnPushListener {
    void onCancelLocalPushFinished(boolean result);
    void onSetUserPushFinished(boolean result);
    void onGetUserPushFinished(boolean result);
    void onSendPushNotificationFinished(boolean result);
    void onSendLocalNotificationFinished(int localPushID);
}
