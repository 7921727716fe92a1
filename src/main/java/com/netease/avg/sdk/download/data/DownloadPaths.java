/*
 * setCategory accepts any category and changes nothing. getDownloadDir always answers with
 * DeviceInitializer's download directory, so DeviceInitializer.init must run first.
 */
package com.netease.avg.sdk.download.data;

import com.netease.avg.sdk.util.DeviceInitializer;

import java.io.File;

/**
 * Where the download service writes. Every category shares DeviceInitializer's download
 * directory, since the readers look for the files there.
 */
public class DownloadPaths {
    public static void setCategory(String category) {
        // The category names no directory of its own (see above).
    }

    /**
     * Without the trailing separator; callers add it.
     */
    public static String getDownloadDir() {
        // Wrapping in File drops the trailing separator; for example, .../avg/download/ becomes
        // .../avg/download.
        return new File(DeviceInitializer.getDownloadDir()).getPath();
    }
}
