package com.netease.ntunisdk.base;

/**
 * Declares no methods.
 */
public interface OnWebViewListener {
}
