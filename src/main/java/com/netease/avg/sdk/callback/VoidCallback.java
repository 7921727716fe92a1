package com.netease.avg.sdk.callback;

/**
 * Single-method callback that signals completion with no result attached.
 */
public interface VoidCallback {
    void onDone();
}
