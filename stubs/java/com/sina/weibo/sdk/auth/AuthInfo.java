/*
 * Stand-in for the Weibo SDK's AuthInfo (outside code that can't be had here): the app key,
 * redirect URL and scope of the last one made, which SsoHandler signs in with.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    static AuthInfo current;
    final String appKey;
    final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.scope = scope;
        current = this;
    }

    /** The app key and scope that an authorization derives its uid and token from. */
    public static String signInKey() {
        return current == null ? "" : current.appKey + current.scope;
    }
}
