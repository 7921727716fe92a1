/*
 * A singleton that acts on extendFunc JSON commands, but only on methodId "pharosprobe". It builds
 * a probe URL from project, options, harborudp and the network type of the context stored by
 * setContext, then logs the server's reply.
 */
package com.netease.ntunisdk.base;

import android.content.Context;

import com.netease.ntunisdk.base.utils.NetConnectivity;
import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

import org.json.JSONObject;

/**
 * Pharos, the network probe: "pharosprobe" asks the probe server, for the game's project, how
 * this device's network reaches it, and logs the answer.
 */
public class SDKPharos {
    private static final String TAG = "UniSDK SDKPharos";
    private static final String PROBE_URL = "https://pharos.example/probe";
    private static final SDKPharos INSTANCE = new SDKPharos();

    private Context context;

    public static SDKPharos getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void extendFunc(String json) {
        try {
            JSONObject params = new JSONObject(json);
            // Any other methodId, or none at all, returns without sending a request.
            if (!"pharosprobe".equals(params.optString("methodId"))) {
                return;
            }
            // getString throws when project is missing, so the catch logs the error and no request
            // is sent. A missing options gives 0 and a missing harborudp gives an empty value.
            String url = PROBE_URL + "?project=" + params.getString("project")
                    + "&options=" + params.optInt("options") + "&harborudp=" + params.optString("harborudp")
                    + "&network=" + NetConnectivity.getNetworkType(context);
            NetUtil.wget(url, new WgetDoneCallback() {
                @Override
                public void ProcessResult(String result) {
                    // The reply is only logged, and only in debug mode, because i is gated by
                    // UniSdkUtils' debug flag.
                    UniSdkUtils.i(TAG, "probe result=" + result);
                }
            });
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "extendFunc: " + e);
        }
    }
}
