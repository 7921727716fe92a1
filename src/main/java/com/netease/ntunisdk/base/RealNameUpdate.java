/*
 * Builds a query URL from the SDK's game id, channel and UIN properties and fetches it through
 * NetUtil.wget. The listener then gets the integer "realname" field of the JSON reply, or -1 when
 * the reply cannot be read that way.
 */
package com.netease.ntunisdk.base;

import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

import org.json.JSONObject;

/** Asks the server whether the logged-in player has registered their real name. */
public class RealNameUpdate {
    private static final String TAG = "UniSDK RealNameUpdate";
    private static final String REALNAME_URL = "https://sdk.example/realname";

    public interface RealNameUpdateListener {
        /** status: 1 registered, 0 not, -1 unknown (the server could not be asked). */
        void onRealNameUpdate(int status);
    }

    public static void updateFeature(SdkBase sdk, final RealNameUpdateListener listener) {
        // Missing properties become empty values rather than being left out; for example, with no
        // UIN the URL ends in "&uid=".
        String url = REALNAME_URL + "?gameid=" + sdk.getPropStr("JF_GAMEID", "") + "&channel=" + sdk.getChannel()
                + "&uid=" + sdk.getPropStr("UIN", "");
        NetUtil.wget(url, new WgetDoneCallback() {
            @Override
            public void ProcessResult(String result) {
                // Stays -1 when the reply is not JSON or lacks an integer realname field, so each
                // ProcessResult still calls the listener once.
                int status = -1;
                try {
                    status = new JSONObject(result).getInt("realname");
                } catch (Exception e) {
                    UniSdkUtils.w(TAG, "realname unknown: " + e);
                }
                listener.onRealNameUpdate(status);
            }
        });
    }
}
