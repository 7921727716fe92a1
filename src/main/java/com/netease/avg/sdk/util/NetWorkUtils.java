/*
 * Reports the device's network as a type, a mobile generation or a short name, and a carrier name
 * from the subscriber ID, using Android's connectivity and telephony services. Every method except
 * getNetWorkType uses appContext, so init must run before them. getNetworkName combines the two
 * lookups: Wi-Fi becomes 1, mobile becomes its generation and anything else 0, and that number is
 * then turned into a label.
 */
package com.netease.avg.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtils {
    public enum NetWorkType {
        NONE,
        WIFI,
        MOBILE
    }

    /**
     * Holds the application context rather than the one passed in, so no Activity is kept alive.
     */
    public static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * A null context or no active network gives NONE; any active network that is not mobile,
     * ethernet included, is reported as WIFI, and unlike getNetworkName the connected state is not
     * checked.
     */
    public static NetWorkType getNetWorkType(Context context) {
        NetWorkType netWorkType = NetWorkType.NONE;
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netWorkType = NetWorkType.MOBILE;
                } else {
                    netWorkType = NetWorkType.WIFI;
                }
            }
        }
        return netWorkType;
    }

    /**
     * 0 未知 2 2g 3 3g 4 4g
     */
    public static int getNetworkGeneration() {
        int generation = 0;
        TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Types not listed here, newer radio types included, leave generation at 0.
        switch (manager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                generation = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                generation = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                generation = 4;
                break;
        }
        return generation;
    }

    /**
     * 0 unknown 1 WIFI 2 2g 3 3g 4 4g
     */
    public static String getNetworkName() {
        int generation = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A connected network of any other type, such as ethernet, keeps generation 0 and so reads
        // as "unknown".
        if (networkInfo != null && networkInfo.isConnected()) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    generation = 1;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // Example: a mobile connection on LTE gives 4, which the switch below turns
                    // into "4g".
                    generation = getNetworkGeneration();
                    break;
            }
        }
        switch (generation) {
            case 0:
                return "unknown";
            case 1://WIFI
                return "wifi";
            case 2:
                return "2g";
            case 3:
                return "3g";
            case 4:
                return "4g";
        }
        // generation can only be 0 to 4 here, so the switch above returns first.
        return "unknown";
    }

    /**
     * 按 IMSI 前缀判断运营商，取不到 IMSI 时返回 unknown
     */
    public static String getOperatorName() {

        TelephonyManager telephonyManager = (TelephonyManager) appContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A null subscriber ID, for example with no SIM, gives "unknown".
        String strSubscriberId = telephonyManager.getSubscriberId();
        //查国内运营商代码如下：
        if (strSubscriberId != null) {
            // The carrier is chosen by the ID's first five digits; a known ID matching none of the
            // prefixes returns an empty string rather than "unknown".
            if (strSubscriberId.startsWith("46000") || strSubscriberId.startsWith("46002") || strSubscriberId.startsWith("46007")) {
                return "China Mobile";

        }  else if (strSubscriberId.startsWith("46001") || strSubscriberId.startsWith("46006")) {

          return "China Unicom";

        }  else if (strSubscriberId.startsWith("46003")) {

          return "China Telecom";

        }
            return "";
        }
        return "unknown";
    }
}
