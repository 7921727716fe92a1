/*
 * Called once per wget, on wget's own thread rather than the UI thread.
 */
package com.netease.ntunisdk.base.utils;

/** Result of NetUtil.wget: the response body, or null when the request failed. */
public interface WgetDoneCallback {
    void ProcessResult(String result);
}
