/*
 * A bean carrying the code of the platform that a share goes to.
 */
package com.netease.ntunisdk.base;

public class ShareInfo {
    // the platform code the share goes to, e.g. 100
    private int shareChannel;

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }
}
