/*
 * A singleton holding feature switches fetched from the server by game id. start sends the request
 * through NetUtil.wget, and the callback reads every top-level JSON key as a boolean. It then
 * replaces the shared switchMap and passes the same map to the caller. getSDKSwitcherMap returns
 * whatever map the last completed fetch left, which is empty before any fetch.
 */
package com.netease.ntunisdk.base;

import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The switch map: which of the SDK's parts the server has on (true) or off for this game,
 * fetched once per start.
 */
public class SDKSwitcher {
    private static final String TAG = "UniSDK SDKSwitcher";
    private static final String SWITCH_URL = "https://sdk-switch.example/switch?gameid=";
    private static final SDKSwitcher INSTANCE = new SDKSwitcher();

    public interface ParseDoneCallback {
        void onResult(HashMap<String, Boolean> result);
    }

    /**
     * This class replaces the map as a whole and never changes it in place, so a map handed out
     * earlier keeps its contents.
     */
    private HashMap<String, Boolean> switchMap = new HashMap<String, Boolean>();

    public static SDKSwitcher getInstance() {
        return INSTANCE;
    }

    public HashMap<String, Boolean> getSDKSwitcherMap() {
        return switchMap;
    }

    /** Fetches the map off the main thread; the callback gets it, empty when the fetch failed. */
    public void start(final ParseDoneCallback callback) {
        String gameId = ((SdkBase) SdkMgr.getInst()).getPropStr("JF_GAMEID", "");
        NetUtil.wget(SWITCH_URL + gameId, new WgetDoneCallback() {
            @Override
            public void ProcessResult(String result) {
                HashMap<String, Boolean> map = new HashMap<String, Boolean>();
                try {
                    JSONObject json = new JSONObject(result);
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // getBoolean throws on the first value that is not a boolean, and the
                        // catch keeps the entries read so far. For example, with {"a":true,"b":1},
                        // a is kept only if it is read before b.
                        map.put(key, json.getBoolean(key));
                    }
                } catch (Exception e) {
                    UniSdkUtils.w(TAG, "switch map unread: " + e);
                }
                // Assigned even after a failure, so a failed fetch drops any switches read
                // earlier.
                switchMap = map;
                callback.onResult(map);
            }
        });
    }
}
