package com.netease.ntunisdk.base;

/**
 * Only the members SdkBase calls, in their smallest form; issue 8 gives them their behaviour.
 */
public class RealNameUpdate {
    public interface RealNameUpdateListener {
    }

    public static void updateFeature(SdkBase sdkBase, RealNameUpdateListener listener) {
    }
}
