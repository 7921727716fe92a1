/*
 * A singleton that builds the feedback page URL from the SDK's game id, UIN and USERINFO_UID
 * properties and opens it in WebViewProxy on the SDK's context.
 */
package com.netease.ntunisdk.base;

/** Echoes, the players' feedback page of the game, opened in the SDK's web view. */
public class SDKEchoes {
    private static final String ECHOES_URL = "https://echoes.example/feedback";
    private static final SDKEchoes INSTANCE = new SDKEchoes();

    public static SDKEchoes getInstance() {
        return INSTANCE;
    }

    public void ntOpenEchoes() {
        SdkBase sdk = (SdkBase) SdkMgr.getInst();
        // Missing properties are sent as empty values rather than left out.
        String url = ECHOES_URL + "?gameid=" + sdk.getPropStr("JF_GAMEID", "") + "&uid=" + sdk.getPropStr("UIN", "")
                + "&roleid=" + sdk.getPropStr("USERINFO_UID", "");
        WebViewProxy.getInstance().openWebView(sdk.myCtx, url);
    }
}
