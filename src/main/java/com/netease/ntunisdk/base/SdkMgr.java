package com.netease.ntunisdk.base;

import android.content.Context;

/**
 * The game's way in: init creates the channel SDK on the game's activity, getInst hands it out. The only channel here is a13_sdk, SdkA13.
 */
public interface SdkMgr extends GamerInterface {
    String CHANNEL_CLASS = "com.netease.ntunisdk.SdkA13";

    static void init(Context ctx) {
        try {
            Holder.inst = (SdkMgr) Class.forName(CHANNEL_CLASS).getConstructor(Context.class).newInstance(ctx);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + CHANNEL_CLASS, e);
        }
    }

    static SdkMgr getInst() {
        return Holder.inst;
    }

    static String getBaseVersion() {
        return "1.1.2";
    }

    static String getBaseSubVersion() {
        return "1";
    }

    final class Holder {
        private static SdkMgr inst;

        private Holder() {
        }
    }
}
