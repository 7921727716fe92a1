/*
 * Stand-in for the Weibo SDK's SsoHandler (outside code that can't be had here). There is no
 * Weibo app to open: authorize answers on the main thread as Weibo would, with a uid and token
 * derived from the AuthInfo's app key; authorizeCallBack has no pending Weibo result to deliver.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final String key = AuthInfo.signInKey();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new Oauth2AccessToken(Integer.toHexString(("uid" + key).hashCode()),
                        Integer.toHexString((key + System.nanoTime()).hashCode())));
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
