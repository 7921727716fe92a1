/*
 * A plain holder that DownloadTask reads and writes. The task fetches url into path, sets
 * totalSize from the response and adds each chunk to completedSize, and its key comes from name
 * rather than from the key field. category can be set but has no getter.
 */
package com.netease.avg.sdk.download.data.model;

import com.netease.avg.sdk.download.task.DownloadTaskInfo;

/**
 * One file to download: its url, where it goes, and how much of it has arrived.
 */
public class DownloadEntry extends DownloadTaskInfo.DownloadEntry {
    private String key;
    private String category;
    /**
     * Bytes written so far in the current run; it is reset to 0 at the start of each run.
     */
    private long completedSize;
    private long totalSize;
    /**
     * DownloadTask.getKey returns this, so it is the name under which the task is looked up.
     */
    private String name;
    private String md5;
    private String url;
    /**
     * The final file; the task writes to this path plus ".tmp" first and renames on completion.
     */
    private String path;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
