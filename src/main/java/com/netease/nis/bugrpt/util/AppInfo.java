/*
 * Reads the app's versionName and the BUGRPT_APPID meta-data through the PackageManager, always
 * for the context's own package.
 */
package com.netease.nis.bugrpt.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 从 PackageManager 读取应用信息
 */
public class AppInfo {

    /**
     * App 的 versionName
     */
    public String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * AndroidManifest 中 meta-data BUGRPT_APPID 的值，没有时为 ""
     */
    public String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both checks are needed: metaData is null when the application declares no meta-data
            // at all, and get returns null for a missing key.
            if (info.metaData != null && info.metaData.get("BUGRPT_APPID") != null) {
                // String.valueOf is used because a numeric meta-data value comes back as an
                // Integer, not a String.
                return String.valueOf(info.metaData.get("BUGRPT_APPID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only printed, and the method falls through to the empty result.
            e.printStackTrace();
        }
        return "";
    }
}
