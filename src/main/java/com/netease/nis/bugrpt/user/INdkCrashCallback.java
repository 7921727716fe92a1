/*
 * Receives a native crash as one string of stack text.
 */
package com.netease.nis.bugrpt.user;

/**
 * 用户处理native crash的回调，UserStrategy.setNdkCrashCallback 设置
 */
public interface INdkCrashCallback {
    void uncaughtException(String ndkStack);
}
