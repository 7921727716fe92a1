/*
 * Supplies the empty base entry class that DownloadListener's second callback set receives.
 */
package com.netease.avg.sdk.download.task;

/**
 * Holds the entry type that the download listener's onStarted/onDownloading/onPaused/onFailed/
 * onCompleted receive. The download service's own entry (data.model.DownloadEntry) is one.
 */
public class DownloadTaskInfo {

    public static class DownloadEntry {
    }
}
