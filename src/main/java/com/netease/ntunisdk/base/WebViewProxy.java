package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Only the members SdkBase calls, in their smallest form; issue 8 gives them their behaviour.
 */
public class WebViewProxy {
    private static final WebViewProxy instance = new WebViewProxy();

    public static WebViewProxy getInstance() {
        return instance;
    }

    public void onResume() {
    }

    public void onConfigChange(Configuration newConfig) {
    }

    public void openWebView(Context ctx, String url) {
    }

    public void setWebViewListener(OnWebViewListener listener) {
    }
}
