/*
 * init fixes one root string, dir, and every getter builds on it, so each getter returns
 * null-prefixed paths until init has run. init also creates the download and engine folders. The
 * cache and storage getters return the download folder itself. clearEngineDir empties the engine
 * folder by deleting it recursively and then recreating it.
 */
package com.netease.avg.sdk.util;

import android.app.Activity;

import java.io.File;

/**
 * The SDK's directories on the device, under the app's external files directory (its internal one
 * when no external storage is mounted). Each getter ends with a separator, so callers glue file
 * names straight on. init must run first. Downloads, the download cache and the exists-check of
 * the download service all use one directory.
 */
public class DeviceInitializer {
    /**
     * The root path with a trailing separator; null until init runs.
     */
    private static String dir;

    public static void init(Activity activity) {
        File base = activity.getExternalFilesDir(null);
        if (base == null) {
            base = activity.getFilesDir();
        }
        // For example, a base of /x/files gives /x/files/avg/, and then getDownloadDir gives
        // /x/files/avg/download/.
        dir = base.getAbsolutePath() + File.separator + "avg" + File.separator;
        prepareDirs();
    }

    public static String getDir() {
        return dir;
    }

    public static String getEngineDir() {
        return dir + "engine" + File.separator;
    }

    public static String getDownloadDir() {
        return dir + "download" + File.separator;
    }

    public static String getCacheDir() {
        return getDownloadDir();
    }

    public static String getStorageDir() {
        return getDownloadDir();
    }

    /**
     * Creates the download and engine directories that are missing.
     */
    public static void prepareDirs() {
        // mkdirs also creates the missing parents, including avg itself, and leaves existing
        // folders alone.
        new File(getDownloadDir()).mkdirs();
        new File(getEngineDir()).mkdirs();
    }

    public static void prepareDownload() {
        prepareDirs();
    }

    /**
     * Leaves the engine directory empty, ready for a new engine to be unzipped into it.
     */
    public static void clearEngineDir() {
        delete(new File(getEngineDir()));
        new File(getEngineDir()).mkdirs();
    }

    public static void prepareEngineDir() {
        clearEngineDir();
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. listFiles returns
     * null for a plain file or a missing path, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
