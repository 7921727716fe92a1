/*
 * Shows short toasts from any thread by posting them to a Handler created in init, using the
 * application context. new Handler() binds to the Looper of the thread that calls init, so init
 * must run on a thread that has one, normally the main thread. showToast drops empty messages and
 * one fixed missing-parameter text.
 */
package com.netease.avg.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private static Context appContext;
    private static Handler handler;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        handler = new Handler();
    }

    private ToastUtils() {
    }

    /**
     * The holder class is loaded only on first access, and the class loader creates INSTANCE once.
     */
    public static ToastUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static ToastUtils INSTANCE = new ToastUtils();
    }

    public void showToast(final String message) {
        if (!TextUtils.isEmpty(message) && !message.equals("参数缺失")) {
            // Posting through the handler lets callers on OkHttp's worker threads show toasts on
            // the Looper thread that init ran on.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
