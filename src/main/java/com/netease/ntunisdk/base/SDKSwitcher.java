package com.netease.ntunisdk.base;

import java.util.HashMap;

/**
 * Only the members SdkBase calls, in their smallest form; issue 8 gives them their behaviour.
 */
public class SDKSwitcher {
    public interface ParseDoneCallback {
        void onResult(HashMap<String, Boolean> result);
    }

    private static final SDKSwitcher instance = new SDKSwitcher();
    private final HashMap<String, Boolean> switcherMap = new HashMap<String, Boolean>();

    public static SDKSwitcher getInstance() {
        return instance;
    }

    public void start(ParseDoneCallback callback) {
    }

    public HashMap<String, Boolean> getSDKSwitcherMap() {
        return switcherMap;
    }
}
