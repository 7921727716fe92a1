/*
 * Stand-in for the X5 web SDK's WebResourceRequest (not served): what the client reads of a
 * request; WebView fills it from Android's android.webkit.WebResourceRequest.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
