/*
 * Receives an uncaught Java exception and the thread that threw it.
 */
package com.netease.nis.bugrpt.user;

/**
 * 用户处理java crash的回调，UserStrategy.setUserUncaughtExceptionCallback 设置
 */
public interface IExceptionCallback {
    void uncaughtException(Thread thread, Throwable throwable);
}
