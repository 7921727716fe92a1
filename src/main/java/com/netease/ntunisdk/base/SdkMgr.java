/*
 * An interface whose static members hold the one SdkMgr instance. init stores a new SdkA13 in
 * Holder and getInst returns it. The version helpers split that instance's getUniSDKVersion
 * string. getInst returns null until init has run.
 */
package com.netease.ntunisdk.base;

import android.content.Context;

import com.netease.ntunisdk.SdkA13;

/**
 * The game's way in: init creates the channel SDK on the game's activity, getInst hands it out.
 * The only channel here is a13_sdk, SdkA13.
 */
public interface SdkMgr extends GamerInterface {
    static void init(Context ctx) {
        Holder.inst = new SdkA13(ctx);
    }

    static SdkMgr getInst() {
        return Holder.inst;
    }

    /**
     * The UniSDK base version the channel was built on: "1.1.2" of its getUniSDKVersion "1.1.2(1)".
     */
    static String getBaseVersion() {
        // Without a "(", split returns the whole string, so "1.1.2" stays "1.1.2".
        return ((SdkBase) getInst()).getUniSDKVersion().split("\\(")[0];
    }

    /**
     * The base's sub-version: "1" of "1.1.2(1)", "" where there is none.
     */
    static String getBaseSubVersion() {
        // Splitting on either parenthesis turns "1.1.2(1)" into ["1.1.2","1"]. With no parenthesis
        // there is only one part, hence the length check.
        String[] parts = ((SdkBase) getInst()).getUniSDKVersion().split("[()]");
        return parts.length > 1 ? parts[1] : "";
    }

    /**
     * Holds the instance in a private static field, and its private constructor keeps Holder
     * itself from being instantiated.
     */
    final class Holder {
        private static SdkMgr inst;

        private Holder() {
        }
    }
}
