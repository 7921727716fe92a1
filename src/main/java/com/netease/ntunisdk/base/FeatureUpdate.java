/*
 * Fetches this game's feature switches in the background with one GET carrying the JF game id, the
 * login channel and the app channel. Each switch in the reply's features object is applied to the
 * SDK as a boolean.
 */
package com.netease.ntunisdk.base;

import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

import java.util.Iterator;

import org.json.JSONObject;

/** Features the server turns on or off for the game and channel, set on the SDK after init. */
public class FeatureUpdate {
    private static final String TAG = "UniSDK FeatureUpdate";
    private static final String FEATURE_URL = "https://sdk.example/feature";

    public static void updateFeature(final SdkBase sdk) {
        String url = FEATURE_URL + "?gameid=" + sdk.getPropStr("JF_GAMEID", "") + "&channel=" + sdk.getChannel()
                + "&app_channel=" + sdk.getPropStr("APP_CHANNEL", "");
        NetUtil.wget(url, new WgetDoneCallback() {
            @Override
            public void ProcessResult(String result) {
                try {
                    JSONObject features = new JSONObject(result).getJSONObject("features");
                    for (Iterator<String> keys = features.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // Any non-zero number turns a feature on, so 2 gives true and 0 gives
                        // false. A non-numeric value throws and stops the loop, and the features
                        // set before it stay set.
                        sdk.setFeature(key, features.getInt(key) != 0);
                    }
                } catch (Exception e) {
                    // A bad reply or a missing features object only logs a warning, and the
                    // features keep their current values.
                    UniSdkUtils.w(TAG, "no feature update: " + e);
                }
            }
        });
    }
}
