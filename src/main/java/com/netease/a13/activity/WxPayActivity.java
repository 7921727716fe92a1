package com.netease.a13.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.a13.bean.BaseBean;
import com.netease.a13.callback.PayCallBack;
import com.netease.a13.net.OkHttpManager;
import com.netease.a13.net.ResultCallback;
import com.netease.a13.util.CommomUtil;

/**
 * WeChat pay: shows the order's H5 pay page (extra "url"), hands its weixin:// link to WeChat and,
 * back from there, asks the server for the state of the order (extra "orderId"). The outcome goes
 * to mPayCallBack; leaving the page with back reports a cancel.
 */
public class WxPayActivity extends Activity {
    /**
     * Static, so it must be assigned before this activity starts, and it stays set for later
     * orders until something replaces it.
     */
    public static PayCallBack mPayCallBack;
    private int mOrderId;
    private boolean mWentToWx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommomUtil.getLayoutResourceId(this, "activity_wx_pay_layout"));
        // Reads 0 when the extra is missing, and the status query then asks for order 0.
        mOrderId = getIntent().getIntExtra("orderId", 0);
        WebView webView = (WebView) findViewById(CommomUtil.getIdResourceId(this, "web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("weixin://")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    mWentToWx = true;
                } catch (ActivityNotFoundException e) {
                    // When no app can take the link, the pay fails and the screen closes at once.
                    report(false, "未安装微信");
                }
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWentToWx) {
            // Cleared first, so that a later resume does not query the order a second time.
            mWentToWx = false;
            checkOrder();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super; the finish inside report closes the screen instead.
        report(false, "支付取消");
    }

    private void checkOrder() {
        OkHttpManager.getInstance().getAsyn("http://api.example/a13-sdk-api/order/" + mOrderId, null, new ResultCallback<BaseBean>() {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                report(false, "支付失败" + msg);
            }

            @Override
            public void onResponse(BaseBean response) {
                // Only state 200000 means the order was paid.
                if (response != null && response.getState() != null && response.getState().getCode() == 200000) {
                    // Code 200000 reports success with the order id as its text; a missing state,
                    // or any other code, including 0 when the answer has none, reports failure.
                    report(true, String.valueOf(mOrderId));
                } else {
                    report(false, "支付失败");
                }
            }
        });
    }

    /**
     * Finishes even when no callback is set, so each outcome closes the screen exactly once
     * through this path.
     */
    private void report(boolean paid, String message) {
        if (mPayCallBack != null) {
            if (paid) {
                mPayCallBack.onSuccess(message);
            } else {
                mPayCallBack.onError(message);
            }
        }
        finish();
    }
}
