package com.netease.ntunisdk.base;

/**
 * Receives the result code and message of a finished code scan.
 */
public interface OnCodeScannerListener {
    void codeScannerFinish(int code, String message);
}
