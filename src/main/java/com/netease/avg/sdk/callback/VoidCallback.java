package com.netease.avg.sdk.callback;

/**
 * Callback with no result attached: onDone signals that the login was cleared, requestLogin asks
 * the game to log the player in.
 */
public interface VoidCallback {
    void onDone();

    void requestLogin();
}
