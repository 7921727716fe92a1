/*
 * doHttpReq is the one place that opens connections. It sets timeouts and headers, writes the
 * body, checks the status and passes the response stream to a caller-given InputStreamDealer.
 * doGet wraps it for a plain GET whose failures become null, wget runs doGet on a new thread, and
 * readString is the text dealer both rely on.
 */
package com.netease.ntunisdk.base.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;

/** Plain HTTP over HttpURLConnection. */
public class NetUtil {
    private static final String TAG = "UniSDK NetUtil";

    /** Reads a response body into what the caller needs. */
    public interface InputStreamDealer<T> {
        T process(InputStream stream) throws IOException, JSONException;
    }

    /**
     * Sends one request and hands the body of a 2xx response to the dealer. headers may hold
     * "START", the byte offset to resume a download from; other entries go out as headers.
     * Any other status throws IOException.
     */
    public static Object doHttpReq(String url, String body, String method, Map<String, Object> headers,
                                   InputStreamDealer<?> dealer) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15 seconds to connect and 30 seconds between reads; a timeout throws and reaches the
            // caller like any other IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, Object> header : headers.entrySet()) {
                    if ("START".equals(header.getKey())) {
                        // For example, START 1024 sends "Range: bytes=1024-", which asks for
                        // everything from byte 1024 on.
                        conn.setRequestProperty("Range", "bytes=" + header.getValue() + "-");
                    } else {
                        conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                    }
                }
            }
            if (body != null) {
                // Output is enabled only when there is a body, so a request without one never
                // opens a request stream.
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Only 2xx passes, so a 206 answer to a Range request is accepted while a 404 throws.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                return dealer.process(in);
            } catch (JSONException e) {
                // Wrapping keeps IOException as the method's only checked exception.
                throw new IOException(e);
            } finally {
                in.close();
            }
        } finally {
            // The outer finally disconnects even when writing, the status check or the dealer
            // throws.
            conn.disconnect();
        }
    }

    /** GET on the calling thread; the body, or null on any failure. */
    public static String doGet(String url) {
        try {
            return (String) doHttpReq(url, null, "GET", null, new InputStreamDealer<String>() {
                @Override
                public String process(InputStream stream) throws IOException {
                    return readString(stream);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "doGet " + url + ": " + e);
            return null;
        }
    }

    /** GET off the calling thread; the body, or null, goes to callback.ProcessResult. */
    public static void wget(final String url, final WgetDoneCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback runs on this new thread, not on the caller's.
                callback.ProcessResult(doGet(url));
            }
        }).start();
    }

    static String readString(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        // Decoding once, after the last read, keeps UTF-8 characters that are split between
        // buffers whole.
        return bytes.toString("UTF-8");
    }
}
