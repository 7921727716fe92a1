/*
 * Static helpers: log wrappers gated by a debug flag read from the DEBUG_LOG property, root
 * checks, and readers of device facts. The facts come from Build, system services, network
 * interfaces and /proc and /sys files. Most readers catch their failure and return "" or null
 * instead of throwing. getRamMemory, getDisplayPixels and getDeviceUDID have no catch of their
 * own.
 */
package com.netease.ntunisdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.netease.ntunisdk.base.utils.NetConnectivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Collections;

/**
 * Logging and device information. d and i print only in debug mode (DEBUG_LOG 1, see
 * checkIsDebug); w, e, d2 and e2 always print.
 */
public class UniSdkUtils {
    /**
     * False until checkIsDebug runs, so d and i print nothing before then.
     */
    private static boolean isDebug = false;
    /**
     * Cached by getSeed; null means no seed has been drawn yet.
     */
    private static String seed = null;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d2(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e2(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Debug mode follows the DEBUG_LOG property of the SDK (from the game or its config).
     */
    public static void checkIsDebug() {
        // Needs SdkMgr.init to have run, because getInst is null before then. Only the exact value
        // 1 turns debug on; any other value, or the 0 default, turns it off. Each call reads the
        // property again.
        isDebug = 1 == SdkMgr.getInst().getPropInt("DEBUG_LOG", 0);
    }

    /**
     * Looks for an su binary in the usual places.
     */
    public static boolean checkRootMethod3() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su"};
        // Returns at the first path that exists. Existence alone counts, not whether the file can
        // be run.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDeviceRooted() {
        // Either "test-keys" in Build.TAGS, which marks a build signed with test keys, or an su
        // binary counts as rooted.
        return (Build.TAGS != null && Build.TAGS.contains("test-keys")) || checkRootMethod3();
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getMobileModel2() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getMobildBrand() {
        return Build.BRAND;
    }

    public static String getMobileVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * null when the IMSI can't be read (no SIM, or no permission).
     */
    public static String getMobileIMSI(Context ctx) {
        try {
            // Any exception, such as a SecurityException without the phone-state permission,
            // yields null, while the IMEI and MAC readers give "".
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMobileIMEI(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // A null id and a failed read both become "", so callers cannot tell the two apart.
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context ctx) {
        try {
            WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first IPv4 address of a network interface that is up and not the loopback, or "".
     */
    public static String getLocalIpAddress(Context ctx) {
        try {
            // Interfaces are walked in the order the system lists them, and the first address that
            // qualifies wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, so an interface with only IPv6 addresses is
                    // passed over.
                    if (addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            w("UniSDK Utils", "getLocalIpAddress: " + e);
        }
        return "";
    }

    public static String getAppVersionName(Context ctx) {
        try {
            // A missing package gives "" instead of throwing.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceUDID(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * An id of one report: the device and the current time.
     */
    public static String getTransid(Context ctx) {
        // The UDID joined to the current time in milliseconds by an underscore, so two calls on
        // one device in the same millisecond return the same id.
        return getDeviceUDID(ctx) + "_" + System.currentTimeMillis();
    }

    /**
     * A random number drawn once per process.
     */
    public static synchronized String getSeed(Context ctx) {
        // synchronized so two threads cannot both see null and draw different seeds. The value
        // lies in 0..2147483646.
        if (seed == null) {
            seed = String.valueOf(new SecureRandom().nextInt(Integer.MAX_VALUE));
        }
        return seed;
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getDisplayPixels(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static String ntGetNetworktype(Context ctx) {
        return NetConnectivity.getNetworkType(ctx);
    }

    /**
     * {total, available} memory in MB.
     */
    public static String[] getRamMemory(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills mi in place before its fields are read.
        am.getMemoryInfo(mi);
        // Integer division drops the fraction. For example, 3,221,225,472 bytes gives "3072" and
        // 1,500,000 bytes gives "1".
        return new String[]{String.valueOf(mi.totalMem / (1024 * 1024)), String.valueOf(mi.availMem / (1024 * 1024))};
    }

    /**
     * The Hardware line of /proc/cpuinfo, else Build.HARDWARE.
     */
    public static String ntGetCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Returns from the first matching line, using the text after its first colon,
                // trimmed; "Hardware\t: XYZ" gives "XYZ". No such line, or a read error, falls
                // back to Build.HARDWARE.
                if (line.startsWith("Hardware") && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            w("UniSDK Utils", "ntGetCpuName: " + e);
        }
        return Build.HARDWARE;
    }

    /**
     * The current frequency of cpu0 in kHz, or "" where it can't be read.
     */
    public static String getCurCpuFreq() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"))) {
            String line = reader.readLine();
            // Only the first line is read: "1804800\n" gives "1804800", and an empty file gives
            // "".
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }
}
