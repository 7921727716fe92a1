package com.netease.ntunisdk.base;

/**
 * Receives the result code when initialisation finishes.
 */
public interface OnFinishInitListener {
    void finishInit(int code);
}
