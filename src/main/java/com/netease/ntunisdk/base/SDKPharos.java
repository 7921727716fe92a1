package com.netease.ntunisdk.base;

import android.content.Context;

/**
 * Only the members SdkBase calls, in their smallest form; issue 8 gives them their behaviour.
 */
public class SDKPharos {
    private static final SDKPharos instance = new SDKPharos();

    public static SDKPharos getInstance() {
        return instance;
    }

    public void setContext(Context ctx) {
    }

    public void extendFunc(String json) {
    }
}
