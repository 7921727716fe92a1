package com.netease.ntunisdk.base;

/**
 * Only the members SdkBase calls, in their smallest form; issue 8 gives them their behaviour.
 */
public class FeatureUpdate {
    public static void updateFeature(SdkBase sdkBase) {
    }
}
