package com.netease.ntunisdk.base;

/**
 * Receives an extended function call as a JSON string.
 */
public interface OnExtendFuncListener {
    void onExtendFuncCall(String json);
}
