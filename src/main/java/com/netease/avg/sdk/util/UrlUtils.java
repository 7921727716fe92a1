/*
 * Rewrites request URLs for the server environment chosen in preferences and for the scheme, and
 * checks external storage permission.
 */
package com.netease.avg.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.netease.avg.sdk.AvgSdk;

public class UrlUtils {

    public static String adjustUrl(String origin) {
        String url = origin;
        if (PreferenceUtils.getNetType() != 0) {
            if(PreferenceUtils.getNetType() == 1) {
                url = origin.replace("http://api.example", "http://dev.api.example:8000");
            } else {
                url = origin.replace("http://api.example", "http://testing.api.example");
            }
        }
        if (!AvgSdk.debugMode) {
            url = url.replaceAll("http://", "https://");
        }
        return url;
    }

    /**
     * Below Android M storage permission is granted at install, so this returns true. Otherwise,
     * when write access is missing, it returns false and requests read and write access with
     * request code 1; the answer arrives later in the activity's onRequestPermissionsResult.
     */
    public static boolean checkStoragePermission(Activity activity) {
        boolean isGranted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        return isGranted;
    }

}
