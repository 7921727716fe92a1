/*
 * Takes a Context and keeps no state; constructing it creates nothing.
 */
package com.netease.avg.sdk.download.data;

import android.content.Context;

/**
 * The download manager's store. The manager keeps its tasks in memory and reads nothing from it.
 */
public class DownloadDatabase {
    public DownloadDatabase(Context context) {
    }
}
