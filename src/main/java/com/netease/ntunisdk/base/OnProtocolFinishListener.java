package com.netease.ntunisdk.base;

/**
 * Receives the result code when the protocol step finishes.
 */
public interface OnProtocolFinishListener {
    void onProtocolFinish(int code);
}
