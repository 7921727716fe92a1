/*
 * Called on the thread that sent the item; returning true when no retries are left drops the item.
 */
package com.netease.ntunisdk.base.utils;

/**
 * Answer of one HTTPQueue request. result is the response body, or null when the request failed;
 * transParam is the item's own value. Returning true asks the queue to retry the item.
 */
public interface HTTPCallback {
    boolean processResult(String result, String transParam);
}
