/*
 * Holds a download's type and file name, each set through its own setter.
 */
package com.netease.avg.sdk.download;

/**
 * Describes a download by its type and file name.
 */
public class DownloadTask2 {
    private String type;
    private String fileName;

    public void setType(String type) {
        this.type = type;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
