/*
 * Bridges two callback sets. Each first-set method only forwards, and the second set does nothing
 * by default, so a subclass that overrides neither hears nothing. The first set takes the
 * service's own entry type, and the second takes its DownloadTaskInfo base type.
 */
package com.netease.avg.sdk.download;

import com.netease.avg.sdk.download.data.model.DownloadEntry;
import com.netease.avg.sdk.download.task.DownloadTaskInfo;

/**
 * Hears one download task. The task calls onStart, onProgress, onPause, onFailed and onComplete;
 * each hands on to its counterpart of the second set (onStarted, onDownloading, onPaused, onFailed,
 * onCompleted), so a listener overrides whichever set it likes. finished tells whether the whole
 * file has arrived.
 */
public abstract class DownloadListener {

    public void onStart(DownloadEntry entry) {
        onStarted(entry);
    }

    public void onProgress(DownloadEntry entry, boolean finished) {
        onDownloading(entry, finished);
    }

    public void onPause(DownloadEntry entry, boolean finished) {
        onPaused(entry, finished);
    }

    public void onFailed(DownloadEntry entry) {
        // The cast selects the overload taking DownloadTaskInfo.DownloadEntry; without it the call
        // would resolve to this same method and recurse until the stack overflows.
        onFailed((DownloadTaskInfo.DownloadEntry) entry);
    }

    public void onComplete(DownloadEntry entry) {
        onCompleted(entry);
    }

    public void onStarted(DownloadTaskInfo.DownloadEntry entry) {
    }

    public void onDownloading(DownloadTaskInfo.DownloadEntry entry, boolean finished) {
    }

    public void onPaused(DownloadTaskInfo.DownloadEntry entry, boolean finished) {
    }

    public void onFailed(DownloadTaskInfo.DownloadEntry entry) {
    }

    public void onCompleted(DownloadTaskInfo.DownloadEntry entry) {
    }
}
