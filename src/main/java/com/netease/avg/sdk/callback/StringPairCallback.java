/*
 * Single-method callback that receives a tag and a message string.
 */
package com.netease.avg.sdk.callback;

public interface StringPairCallback {
    void onLog(String tag, String message);
}
