/*
 * Stand-in for the X5 web SDK's QbSdk (Tencent's X5 renderer is not served and is not rebuilt).
 * The stand-in's web view is Android's own, which needs no core to load, so the environment is
 * ready at once and the callback hears so straight away.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onViewInitFinished(boolean success);

        void onCoreInitFinished();
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(true);
        }
    }
}
