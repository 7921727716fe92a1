/*
 * A process-wide singleton, created when the class loads, that holds a public mutable delay
 * starting at zero.
 */
package com.netease.nis.bugrpt.util;

/**
 * Bugrpt 的全局配置
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    /**
     * 延迟上传时间，毫秒
     */
    public long delayMillis = 0;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }
}
