/*
 * Stand-in for the anti-cheat SDK's watchman (outside code that can't be had here): getToken
 * gives a device token for the business id, derived from that id and this run.
 */
package com.netease.mobsecurity.rjsb;

public class watchman {
    private static final long START = System.currentTimeMillis();

    public static String getToken(String businessId) {
        return "dun-" + businessId + "-" + Long.toHexString(START);
    }
}
