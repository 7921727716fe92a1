package com.netease.ntunisdk.base;

import android.app.Application;
import android.content.Context;

/**
 * What the SDK does at application start; NtSdkApplication forwards its two steps here.
 */
public class ApplicationHandler {

    public static void handleOnApplicationAttachBaseContext(Context context, Application app) {
    }

    public static void handleOnApplicationOnCreate(Context context, Application app) {
    }
}
