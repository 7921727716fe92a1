/*
 * Single-method callback that reports a boolean outcome through onToggle.
 */
package com.netease.avg.sdk.callback;

public interface BooleanCallback {
    void onToggle(boolean success);
}
