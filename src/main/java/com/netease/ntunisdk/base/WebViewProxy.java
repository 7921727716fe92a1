/*
 * A singleton that keeps at most one full-screen dialog holding a WebView. openWebView, on the UI
 * thread, closes any open dialog, builds a new one, enables JavaScript and loads the URL. The
 * dialog's close button, or the next openWebView, tears it down. onResume and onConfigChange pass
 * the game activity's lifecycle on to whatever dialog is open.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.avg.sdk.R;

/** Opens a page in the SDK's own full-screen web view, over the game. */
public class WebViewProxy {
    private static final WebViewProxy INSTANCE = new WebViewProxy();

    private Dialog dialog;
    private WebView webView;
    private OnWebViewListener listener;

    public static WebViewProxy getInstance() {
        return INSTANCE;
    }

    public void setWebViewListener(OnWebViewListener listener) {
        this.listener = listener;
    }

    public void openWebView(final Context ctx, final String url) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the previous dialog first, so opening twice replaces the page rather
                // than stacking two dialogs.
                close();
                dialog = new Dialog(ctx, R.style.unisdk_fullscreen_dialog);
                dialog.setContentView(R.layout.unisdk_webview);
                webView = (WebView) dialog.findViewById(R.id.unisdk_webview);
                webView.getSettings().setJavaScriptEnabled(true);
                // A plain WebViewClient keeps link navigation inside this web view instead of
                // handing it to a browser app.
                webView.setWebViewClient(new WebViewClient());
                dialog.findViewById(R.id.unisdk_webview_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
                dialog.show();
                webView.loadUrl(url);
            }
        });
    }

    /** The game's activity resumed: so does the page. */
    public void onResume() {
        // Does nothing when no page is open, because close sets webView to null.
        if (webView != null) {
            webView.onResume();
        }
    }

    /** The screen turned or resized: the web view fills it again. */
    public void onConfigChange(Configuration newConfig) {
        if (dialog != null && dialog.getWindow() != null) {
            // Skipped when no dialog is open or it has no window; otherwise the window is set to
            // match its parent in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Clears both fields even when dialog was already null, so later onResume and onConfigChange
     * calls do nothing.
     */
    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        webView = null;
    }
}
