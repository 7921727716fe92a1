/*
 * Stand-in for the X5 web SDK's WebResourceResponse (not served): Android's own
 * android.webkit.WebResourceResponse, so WebView hands it on as it is.
 */
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
