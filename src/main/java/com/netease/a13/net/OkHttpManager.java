/*
 * Process-wide HTTP helper: one OkHttpClient with 10-second connect, read and write timeouts sends
 * every request, and its interceptor adds a cookie header built from the tokens held in
 * TextInfoUtil. The async methods build GET, POST, PUT or DELETE requests, most after passing the
 * URL through AVG.checkUrl, and enqueue them with a ResultCallback that parses the reply. When
 * sign-in responses arrive, ResultCallback feeds their cookies back through the static setters and
 * TextInfoUtil.
 */
package com.netease.a13.net;

import android.text.TextUtils;

import com.netease.a13.AVG;
import com.netease.a13.util.TextInfoUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpManager {
  // 全局实例对象
  private static OkHttpManager sInstance;
  // OkHttpClient对象
  private OkHttpClient mOkHttpClient;

  /**
   * Read only by HeaderInterceptor, which overwrites both fields from TextInfoUtil before every
   * request, so a value passed to a setter lasts only until the next request is sent.
   */
  private static String mA13Cookie = "";
  private static String mMainCookie = "";

  public static void setA13Cookie(String a13Cookie) {
    OkHttpManager.mA13Cookie = a13Cookie;
  }

  public static void setMainCookie(String mainCookie) {
    OkHttpManager.mMainCookie = mainCookie;
  }

  class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

      String cookie = "";

      // Reloading here makes the header reflect what TextInfoUtil holds when the request is sent,
      // not what the setters last received.
      mA13Cookie = TextInfoUtil.getA13Token();
      mMainCookie = TextInfoUtil.getToken();

      if (!TextUtils.isEmpty(mA13Cookie)) {
        cookie += mA13Cookie;
      }

      // 仅在已有 A13 cookie 时才追加主站 cookie
      if (!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(mMainCookie)) {
        // With an A13 token a=1 and a main token b=2 the header is a=1;b=2; with only b=2 it is
        // sent as an empty string.
        cookie += ";" + mMainCookie;
      }

      Request originalRequest = chain.request();
      // addHeader appends rather than replaces, and the cookie header is added even when it is
      // empty.
      Request newReq = originalRequest.newBuilder()
          .addHeader("cookie", cookie)
          .build();
      return chain.proceed(newReq);
    }
  }

  private OkHttpManager() {
    mOkHttpClient =
        new OkHttpClient.Builder().connectTimeout(10000L, TimeUnit.MILLISECONDS)
            .readTimeout(10000L, TimeUnit.MILLISECONDS)
            .writeTimeout(10000L, TimeUnit.MILLISECONDS)
            .addInterceptor(new HeaderInterceptor())
            .build();
  }

  // 获取单例
  public static OkHttpManager getInstance() {
    // Double-checked under the class lock so that concurrent first calls build only one client.
    if (sInstance == null) {
      synchronized (OkHttpManager.class) {
        if (sInstance == null) {
          sInstance = new OkHttpManager();
        }
      }
    }
    return sInstance;
  }

  public void getAsyn(String url, HashMap<String, String> hashMap, ResultCallback callback) {
    String buildUrl = buildGetUrl(AVG.checkUrl(url), hashMap);
    final Request request = new Request.Builder().url(buildUrl).get().build();
    sInstance.mOkHttpClient.newCall(request).enqueue(callback);
  }

  /**
   * Same as getAsyn, but the URL is sent exactly as given, without AVG.checkUrl.
   */
  public void getAsyn1(String url, HashMap<String, String> hashMap, ResultCallback callback) {
    String buildUrl = buildGetUrl(url, hashMap);
    final Request request = new Request.Builder().url(buildUrl).get().build();
    sInstance.mOkHttpClient.newCall(request).enqueue(callback);
  }

  // post json 异步
  public void postAsyn(String url, String json, ResultCallback callback) {
    String checkedUrl = AVG.checkUrl(url);
    // FormBody.create is the RequestBody factory inherited by FormBody, so the body is the raw
    // JSON string, encoded as UTF-8 because the media type names no charset.
    RequestBody requestBody =
        FormBody.create(MediaType.parse("application/json"), json);
    final Request request = new Request.Builder()
        .url(checkedUrl)
        .addHeader("content-type", "application/json;charset:utf-8")
        .post(requestBody)
        .build();
    sInstance.mOkHttpClient.newCall(request).enqueue(callback);
  }

  // put json 异步
  public void putAsyn(String url, String json, ResultCallback callback) {
    String checkedUrl = AVG.checkUrl(url);
    RequestBody requestBody = FormBody.create(MediaType.parse("application/json"), json);
    final Request request =
        new Request.Builder().url(checkedUrl).addHeader("content-type", "application/json;charset:utf-8").put(requestBody).build();
    sInstance.mOkHttpClient.newCall(request).enqueue(callback);
  }

  // 同步方式 post表单
  public void postSyn() {

    OkHttpClient client = new OkHttpClient();

    FormBody body = new FormBody.Builder().add("键", "值").add("键", "值").build();

    Request request = new Request.Builder().url("https://www.baidu.com/").post(body).addHeader("content-type", "application/json;charset:utf-8").build();
    Call call = client.newCall(request);
    try {
      Response response = call.execute();
      System.out.println(response.body().string());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Appends the map as an encoded query string in HashMap order, which is unspecified. Example: /a
   * with {k: x y} gives /a?k=x+y. A null map returns the URL unchanged, an empty map gives /a?
   * with nothing after it, and values must be non-null for URLEncoder.encode.
   */
  public static String buildGetUrl(String url, HashMap<String, String> params) {
    if (params != null) {
      int index = 0;
      StringBuilder stringBuilder = new StringBuilder();
      Iterator<String> i = params.keySet().iterator();
      while (i.hasNext()) {
        String key = i.next();
        if (index > 0) {
          stringBuilder.append("&");
        }
        try {
          stringBuilder.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        index++;
      }
      url = String.format("%s?%s", url, stringBuilder.toString());
    }
    return url;
  }

  // get 同步方式
  public void getSyn(String url, HashMap<String, String> hashMap, ResultCallback callback) {
    // Blocks the calling thread and feeds the reply to the same callback methods as the async
    // path, so ResultCallback parsing and failure handling still apply; Android forbids this on
    // the main thread.
    String buildUrl = buildGetUrl(url, hashMap);
    final Request request = new Request.Builder().url(buildUrl).get().build();
    Call call = sInstance.mOkHttpClient.newCall(request);
    try {
      callback.onResponse(call, call.execute());
    } catch (IOException e) {
      e.printStackTrace();
      callback.onFailure(call, e);
    }
  }

  // delete 异步
  public void deleteAsyn(String url, String json, ResultCallback callback) {
    // The DELETE carries a JSON body built the same way as in putAsyn.
    String checkedUrl = AVG.checkUrl(url);
    RequestBody requestBody = FormBody.create(MediaType.parse("application/json"), json);
    final Request request =
        new Request.Builder().url(checkedUrl).addHeader("content-type", "application/json;charset:utf-8").delete(requestBody).build();
    sInstance.mOkHttpClient.newCall(request).enqueue(callback);
  }
}
