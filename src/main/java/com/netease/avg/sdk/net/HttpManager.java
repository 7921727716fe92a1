/*
 * Sends asynchronous GET and POST requests through one shared OkHttp client. Each URL is first
 * rewritten by UrlUtils.adjustUrl and gets a csrf_token taken from stored preferences. The client
 * is built on the first getInstance call, from the optional base client given to setBaseClient,
 * with 10-second connect, read and write timeouts. An interceptor stamps every outgoing request
 * with a cookie header built from the stored tokens and a client-info header from DeviceInfo.
 * Results go to a JsonCallback, which after sign-in stores the returned cookie that the
 * interceptor later reads.
 */
package com.netease.avg.sdk.net;

import android.text.TextUtils;

import com.netease.avg.sdk.device.DeviceInfo;
import com.netease.avg.sdk.util.LogUtils;
import com.netease.avg.sdk.util.PreferenceUtils;
import com.netease.avg.sdk.util.UrlUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {

    private OkHttpClient client;

    private static HttpManager instance;

    /**
     * Read only in the constructor, so a base client set after the first getInstance call is never
     * used.
     */
    private static OkHttpClient baseClient;

    /**
     * Both token fields are overwritten from preferences by the interceptor before each request,
     * so a value set through setToken lasts only until the next call.
     */
    private static String a13Token = "";
    private static String token = "";

    private HttpManager() {
        if (baseClient == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .addInterceptor(new CookieInterceptor())
                    .build();
        } else {
            // newBuilder keeps the base client's interceptors and shared resources, adding this
            // class's timeouts and cookie interceptor on top.
            client = baseClient.newBuilder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .addInterceptor(new CookieInterceptor())
                    .build();
        }
    }

    /**
     * A null argument is ignored, keeping any base client set earlier.
     */
    public static void setBaseClient(OkHttpClient baseClient) {
        if (baseClient != null) {
            HttpManager.baseClient = baseClient;
        }

    }

    /**
     * Runs on every call made through client, after the request is built by get or post.
     */
    class CookieInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            // cookie is built afresh for each request, so concurrent requests don't share it.
            // Example: a13Token "a=1" and token "b=2" give "a=1;b=2".
            String cookie = "";
            a13Token = PreferenceUtils.getA13Token();
            token = PreferenceUtils.getToken();
            if (!TextUtils.isEmpty(a13Token)) {
                cookie += a13Token;
            }
            // The token is added only after a non-empty a13 part, so an empty a13Token with token
            // "b=2" sends an empty cookie header.
            if (!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(token)) {
                cookie += ";" + token;
            }

            // 不把 cookie 的内容写进日志
            LogUtils.logError("cook:" + (TextUtils.isEmpty(cookie) ? "" : "***"));

            // 拿到进行网络请求的请求对象
            Request oldRequest = chain.request();

            // 创建一个Request.Builder
            Request.Builder requestBuilder = oldRequest.newBuilder();

            // 添加 cookie 和 client-info 请求头
            Request newRequest = requestBuilder
                    .addHeader("cookie", cookie)
                    .addHeader("client-info", DeviceInfo.buildDeviceInfo())
                    .build();
            // Hands the rewritten request to the rest of the chain; the response is returned
            // unchanged.
            return chain.proceed(newRequest);
        }
    }


    /**
     * Since the interceptor reloads this field from PreferenceUtils.getToken, callers that want
     * later requests to carry a token must also store it there, as JsonCallback does.
     */
    public static void setToken(String token) {
        HttpManager.token = token;
    }

    /**
     * Lazily creates the single manager; the constructor reads baseClient at this moment, so
     * setBaseClient must come first to have any effect.
     */
    public static HttpManager getInstance() {
        if(instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * When a CSRF token is stored it is written into params, so params must be non-null then and
     * the caller's map gains a csrf_token entry.
     */
    public void get(String url, HashMap<String, String> params, JsonCallback jsonCallback) {
        url = UrlUtils.adjustUrl(url);
        String csrfToken = PreferenceUtils.getTokenValue();
        if (!TextUtils.isEmpty(csrfToken)) {
            params.put("csrf_token", csrfToken);
        }
        url = buildUrl(url, params);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // Uses the singleton's client; enqueue runs the call on OkHttp's own threads and reports
        // to jsonCallback there.
        instance.client.newCall(request).enqueue(jsonCallback);
    }

    public void post(String url, String json, JsonCallback jsonCallback) {
        url = UrlUtils.adjustUrl(url);
        String csrfToken = PreferenceUtils.getTokenValue();
        if (!TextUtils.isEmpty(csrfToken)) {
            // Here the CSRF token goes into the query string, while the JSON body is sent as
            // given.
            url += "?csrf_token=" + csrfToken;
        }
        RequestBody body = FormBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("content-type", "application/json;charset:utf-8")
                .post(body)
                .build();
        instance.client.newCall(request).enqueue(jsonCallback);
    }

    /**
     * Joins entries as key=value in the map's iteration order, URL-encoding only the value as
     * UTF-8. Example: url "u" with {"a":"x y"} gives "u?a=x+y". A null map returns url unchanged;
     * an empty map gives "u?".
     */
    public static String buildUrl(String url, HashMap<String, String> params) {
        if(params != null) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                if(i > 0) {
                    builder.append("&");
                }
                try {
                    builder.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                i ++;
            }
            url = String.format("%s?%s", url, builder.toString());
        }
        return url;
    }

}
