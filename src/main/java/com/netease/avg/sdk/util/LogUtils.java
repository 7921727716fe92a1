/*
 * Writes SDK messages to the Android log and forwards info messages to the registered login
 * callback; empty or null messages are dropped.
 */
package com.netease.avg.sdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.netease.avg.sdk.AvgSdk;

public class LogUtils {

    /**
     * Turns off only the Android log output; logInfo still forwards to the callback when this is
     * false.
     */
    public static boolean enabled = true;

    public static void logInfo(String msg) {

        if (!TextUtils.isEmpty(msg) && AvgSdk.loginCallback != null) {
            AvgSdk.loginCallback.onLog("NT_AVG_SDK", msg);
        }

        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.i("NT_AVG_SDK: ", msg);
        }
    }

    public static void logError(String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.e("AVG: ", msg);
        }
    }

}
