/*
 * Android service that owns the shared DownloadManager in a static field. It creates the manager
 * in onCreate, or in onStart if it is missing, and pauses all tasks and clears it in onDestroy.
 * getDownloader returns null before creation and after destruction, and onBind returns null.
 */
package com.netease.avg.sdk.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownLoadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static DownloadManager downloader;

    public static DownloadManager getDownloader() {
        return downloader;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloader = new DownloadManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloader.pauseAll();
        downloader = null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (downloader == null) {
            downloader = new DownloadManager(this);
        }
    }
}
