/*
 * Stand-in for the URS (mail account) sign-in SDK (outside code that can't be had here). It
 * takes whatever product values createAPI gets, and login answers the account's URS id, key and
 * token, derived from the account and password, or an error for an empty field.
 */
package com.netease.loginapi;

import android.content.Context;
import android.text.TextUtils;

public class URSdk {
    private static String product = "";

    public interface Callback {
        void onSuccess(String ursId, String ursKey, String ursToken);

        void onError(String message);
    }

    public static void createAPI(Context context, String productId, String key, String ck) {
        product = productId + key + ck;
    }

    public static void login(String account, String password, Callback callback) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            callback.onError("account or password empty");
            return;
        }
        callback.onSuccess(account, Integer.toHexString((product + account).hashCode()),
                Integer.toHexString((product + account + password).hashCode()));
    }
}
