/*
 * Lets the WeChat API read the launching intent and answer through onReq or onResp. onResp closes
 * the screen after any answer and records only a successful authorisation.
 */
package com.netease.a13.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.netease.a13.AVG;
import com.netease.a13.Config;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with its answer to the login's SendAuth.Req: an authorised answer
 * leaves its code in AVG.mLoginCode with AVG.mLoginType 1, which MainLoginFragment.onResume
 * signs in with.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, Config.APP_ID_WX, false);
        // handleIntent returns false when the intent holds nothing for the API, so no callback
        // would ever finish the activity; it is closed here instead.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied login, or any answer that is not a SendAuth one, leaves AVG as it
        // was, so the login screen finds no new code.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            AVG.mLoginCode = ((SendAuth.Resp) resp).code;
            AVG.mLoginType = 1;
        }
        finish();
    }
}
