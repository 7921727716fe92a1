/*
 * Forwards the application's attachBaseContext and onCreate events to ApplicationHandler, each
 * after the MultiDexApplication super call, so handlers run once multidex setup and the base
 * context are in place.
 */
package com.netease.ntunisdk.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.netease.ntunisdk.base.ApplicationHandler;

public class NtSdkApplication extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        ApplicationHandler.handleOnApplicationAttachBaseContext(context, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationHandler.handleOnApplicationOnCreate(getApplicationContext(), this);
    }
}
