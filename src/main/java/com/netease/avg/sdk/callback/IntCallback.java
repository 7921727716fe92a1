/*
 * Single-method callback that passes the integer id of an exited game.
 */
package com.netease.avg.sdk.callback;

public interface IntCallback {
    void onGameExit(int gameId);
}
