/*
 * Holds deep-link properties in a static map guarded by the class lock. getAllKeyValues hands out
 * a snapshot copy, so callers can change it without touching the shared map.
 */
package com.netease.ntunisdk.base.deeplink;

import java.util.HashMap;
import java.util.Map;

/** Properties a deep link that opened the game carries; they override the config's. */
public class UniDeepLinkPref {
    private static final Map<String, String> VALUES = new HashMap<String, String>();

    /** A copy of all deep-link properties (none until a link has set them). */
    public static synchronized Map<String, String> getAllKeyValues() {
        return new HashMap<String, String>(VALUES);
    }
}
