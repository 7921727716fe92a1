package com.netease.ntunisdk.base;

/**
 * Declares one no-argument callback, continueGame.
 */
public interface OnContinueListener {
    void continueGame();
}
