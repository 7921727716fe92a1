/*
 * Builds a semicolon-separated list of key=value device facts. Model, network name, carrier,
 * device id and OS release are each URL-encoded as UTF-8 by their own helper, which returns
 * "unknown" if encoding throws. Screen size comes from static fields that stay 0 until
 * initScreenSize runs, so that call must come before buildDeviceInfo to get real values. SDK
 * version and game type are read from AvgSdk statics each time the string is built.
 */
package com.netease.avg.sdk.device;

import android.app.Activity;
import android.os.Build;
import android.view.Display;

import com.netease.avg.sdk.AvgSdk;
import com.netease.avg.sdk.util.LogUtils;
import com.netease.avg.sdk.util.NetWorkUtils;

import java.net.URLEncoder;

public class DeviceInfo {
    /**
     * Both fields are set in pixels from the activity's default display by initScreenSize and are
     * zero before that.
     */
    public static int screenHeight;
    public static int screenWidth;

    public static void initScreenSize(Activity activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        screenWidth = defaultDisplay.getWidth();
        screenHeight = defaultDisplay.getHeight();
    }

    /**
     * A null source makes URLEncoder.encode throw, and the catch keeps the default, so each
     * encoded helper returns "unknown" rather than null or an exception.
     */
    public static String encodedNetwork() {
        String s = "unknown";
        try {
            s = URLEncoder.encode(NetWorkUtils.getNetworkName(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String encodedIsp() {
        String s = "unknown";
        try {
            s = URLEncoder.encode(NetWorkUtils.getOperatorName(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String encodedModel() {
        String s = "unknown";
        try {
            s = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String encodedDeviceId() {
        String s = "unknown";
        try {
            s = URLEncoder.encode(AvgSdk.deviceId, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String encodedOsVersion() {
        String s = "unknown";
        try {
            s = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Width and height are appended raw, and the last pair has no trailing semicolon. A model of
     * "Pixel 5" appears as device_model=Pixel+5 because URLEncoder turns spaces into plus signs.
     * The same game type fills the app, login and pay channels.
     */
    public static String buildDeviceInfo() {
        StringBuilder builder = new StringBuilder("");
        builder.append("device_model=").append(encodedModel()).append(";")
                .append("network=").append(encodedNetwork()).append(";")
                .append("isp=").append(encodedIsp()).append(";")
                .append("device_id=").append(encodedDeviceId()).append(";")
                .append("device_height=").append(screenHeight).append(";")
                .append("device_width=").append(screenWidth).append(";")
                .append("os_name=").append("android").append(";")
                .append("os_version=").append(encodedOsVersion()).append(";")
                .append("app_version=").append(AvgSdk.sdkVersion).append(";")
                .append("app_channel=").append(AvgSdk.gameType).append(";")
                .append("login_channel=").append(AvgSdk.gameType).append(";")
                .append("pay_channel=").append(AvgSdk.gameType).append(";")
                .append("sdk_version=").append(AvgSdk.sdkVersion);
        LogUtils.logInfo(builder.toString());
        return builder.toString();
    }
}
