package com.netease.ntunisdk.base;

import android.content.Context;

/**
 * Only the members SdkBase calls, in their smallest form; issue 8 gives them their behaviour.
 */
public class StartupDialog {
    public interface OnClickSplashFinishListener {
        void onClickSplash();
    }

    public static void popStartupSecond(Context ctx, OnClickSplashFinishListener listener) {
    }

    public static void ntCloseFlash() {
    }
}
