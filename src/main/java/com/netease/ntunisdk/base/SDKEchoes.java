package com.netease.ntunisdk.base;

/**
 * Only the members SdkBase calls, in their smallest form; issue 8 gives them their behaviour.
 */
public class SDKEchoes {
    private static final SDKEchoes instance = new SDKEchoes();

    public static SDKEchoes getInstance() {
        return instance;
    }

    public void ntOpenEchoes() {
    }
}
