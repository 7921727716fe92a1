/*
 * Provides static hooks for the two application start steps. Only the onCreate step does any work:
 * it opens the updater's preference store and then its log queue.
 */
package com.netease.ntunisdk.base;

import android.app.Application;
import android.content.Context;

import com.netease.ntunisdk.base.update.common.LogReq;
import com.netease.ntunisdk.base.update.common.UniSp;

/**
 * What the SDK does at application start; NtSdkApplication forwards its two steps here.
 */
public class ApplicationHandler {

    public static void handleOnApplicationAttachBaseContext(Context context, Application app) {
        // Nothing needs to run here: the stores below keep the application context, which exists
        // from onCreate on.
    }

    /**
     * Opens the dex updater's stores: DexLoader records the versions in unisdk_dynamic_info, and
     * LogReq queues its events (and sends a batch left by an earlier run).
     */
    public static void handleOnApplicationOnCreate(Context context, Application app) {
        UniSp.initSp(context, "unisdk_dynamic_info");
        LogReq.init(context);
    }
}
