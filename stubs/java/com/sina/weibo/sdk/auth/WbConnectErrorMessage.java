/*
 * Stand-in for the Weibo SDK's WbConnectErrorMessage (outside code that can't be had here).
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
