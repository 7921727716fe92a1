/*
 * Stand-in for the QQ SDK's Tencent (outside code that can't be had here). There is no QQ app to
 * open: login answers as QQ's login page would, through the fragment's onActivityResult, and
 * onActivityResultData hands the openid and access token (derived from the app id) to the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.json.JSONObject;

public class Tencent {
    private static final int REQUEST_LOGIN = 11101;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(final Fragment fragment, String scope, IUiListener listener) {
        final Intent data = new Intent()
                .putExtra("openid", Integer.toHexString(("openid" + appId).hashCode()))
                .putExtra("access_token", Integer.toHexString((appId + scope + System.nanoTime()).hashCode()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.onActivityResult(REQUEST_LOGIN, Activity.RESULT_OK, data);
            }
        });
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject().put("openid", data.getStringExtra("openid"))
                    .put("access_token", data.getStringExtra("access_token")));
        } catch (Exception e) {
            listener.onError(new UiError(-1, e.toString()));
        }
        return true;
    }
}
