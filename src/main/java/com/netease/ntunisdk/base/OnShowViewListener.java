package com.netease.ntunisdk.base;

/**
 * Hears a shown view open, close, fail, or grant a reward.
 */
public interface OnShowViewListener {
    void onOpened();
    void onClosed();
    void onFailed();
    void onRewarded();
}
