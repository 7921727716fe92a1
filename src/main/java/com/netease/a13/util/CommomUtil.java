/*
 * Static helpers for the a13 screens. Resource lookups go through getIdentifier with the host
 * app's package, so any resource name that is not found gives 0 instead of failing. Keyboard
 * helpers do nothing when the view or activity is null, md5 returns an empty string on failure,
 * and getString always throws.
 */
package com.netease.a13.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.netease.a13.Config;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Helpers of the a13 screens: resources looked up by name (the host app merges them into its own
 * package), the soft keyboard, the status bar, md5 and the WeChat check.
 */
public class CommomUtil {

    /**
     * Decodes a hidden Config value with its key. The values stay hidden here: no decoder is
     * shipped, so this throws and the caller (AVG.init) goes on with empty values.
     */
    public static String getString(String value, String key) throws Exception {
        throw new UnsupportedOperationException("hidden value not decoded");
    }

    public static int getLayoutResourceId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getIdResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks the dimension up in the platform's own "android" package and returns 0 when it is
        // missing.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideSoftInput(View view, Activity activity) {
        if (view != null && activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the view's window token, so the view must be attached for the keyboard to
            // close.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view, Activity activity) {
        if (view != null && activity != null) {
            // Focus comes first because showSoftInput only opens the keyboard for the focused
            // view.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger with signum 1 reads the digest as positive, and %032x pads leading zeros,
            // so a digest starting with byte 0x0a still gives 32 hex digits beginning "0a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any failure gives an empty string, so callers get a string rather than an exception.
            return "";
        }
    }

    public static boolean isWxInstall(Context context) {
        // Builds a WeChat API object with the configured app id just to ask whether WeChat is
        // installed.
        return WXAPIFactory.createWXAPI(context, Config.APP_ID_WX).isWXAppInstalled();
    }
}
