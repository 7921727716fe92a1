package com.netease.ntunisdk.base;

/**
 * Receives the file path of a newly created QR code.
 */
public interface OnQRCodeListener {
    void createQRCodeDone(String filePath);
}
