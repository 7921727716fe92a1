package com.netease.ntunisdk.base;

/**
 * Receives the codes from connecting and disconnecting a channel, and the choice made on a channel
 * option.
 */
public interface OnConnectListener {
    void onConnectToChannelFinished(int code);
    void onDisConnectToChannelFinished(int code);
    void onSelectChannelOptionFinished(boolean use);
}
