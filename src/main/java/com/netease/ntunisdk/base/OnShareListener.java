package com.netease.ntunisdk.base;

/**
 * Receives whether a share succeeded.
 */
public interface OnShareListener {
    void onShareFinished(boolean result);
}
