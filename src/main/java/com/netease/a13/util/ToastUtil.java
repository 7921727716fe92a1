/*
 * Shows short toasts from any thread by posting them to a main-thread Handler, using the
 * application context set by init. Until init runs, and for empty messages, toast does nothing. A
 * single instance is created lazily through the holder class.
 */
package com.netease.a13.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts of the a13 screens; toast may be called from any thread (the OkHttp callbacks do), it
 * posts to the main thread itself.
 */
public class ToastUtil {
    private static Context appContext;
    /**
     * Bound to the main looper at class load, so toasts always show on the main thread whatever
     * thread calls toast.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * The holder class is loaded only on the first getInstance call, so the instance is
         * created once and lazily.
         */
        private static ToastUtil INSTANCE = new ToastUtil();
    }

    public void toast(final String message) {
        // Null or empty messages are dropped, as are all messages before init.
        if (appContext != null && !TextUtils.isEmpty(message)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
