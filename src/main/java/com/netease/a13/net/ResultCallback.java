/*
 * Base OkHttp callback that turns a reply into a typed object: the constructor captures the
 * subclass's type argument, and onResponse saves sign-in cookies, parses the body with Gson into
 * that type and passes it to onResponse(T). Every failure path ends in onFailure(String).
 * Subclasses must name T, as new ResultCallback<BaseBean>(){...} does.
 */
package com.netease.a13.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;
import com.netease.a13.util.TextInfoUtil;
import com.netease.a13.util.ToastUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class ResultCallback<T> implements Callback {

  private Gson mGson;
  private Type mType;

  public ResultCallback() {
    mGson = new Gson();

    // getClass() is the subclass, so for new ResultCallback<BaseBean>(){} this yields BaseBean; a
    // raw subclass makes this constructor throw.
    mType = getSuperclassTypeParameter(getClass());
  }

  @Override
  public void onFailure(Call call, IOException e) {
    if (null != e) {
      onFailure(e.toString());
    } else {
      onFailure("");
    }
  }

  /**
   * 这里是在子线程中运行的，所以记得更新UI的话要使用Message机制,或者Handler
   */
  @Override
  public void onResponse(Call call, Response response) throws IOException {
    ResponseBody responseBody;
    if (null != response && response.isSuccessful()) {
      try {
        // Endpoints are matched by URL substring: the portal sign-in's Set-Cookie becomes the main
        // cookie and the three sdk endpoints' the A13 cookie, stored in both OkHttpManager and
        // TextInfoUtil so HeaderInterceptor sends it next time.
        if (response.request().url().toString().contains("avg-portal-api/session/signin")) {
          if (response.headers() != null && !TextUtils.isEmpty(response.headers().get("Set-Cookie"))) {
            OkHttpManager.getInstance().setMainCookie(response.headers().get("Set-Cookie"));
            TextInfoUtil.setToken(response.headers().get("Set-Cookie"));
          }
        } else if (response.request().url().toString().contains("a13-sdk-api/signin")) {
          if (response.headers() != null && !TextUtils.isEmpty(response.headers().get("Set-Cookie"))) {
            OkHttpManager.getInstance().setA13Cookie(response.headers().get("Set-Cookie"));
            TextInfoUtil.setA13Token(response.headers().get("Set-Cookie"));
          }

        } else if (response.request().url().toString().contains("a13-sdk-api/account/mobile/register")) {
          if (response.headers() != null && !TextUtils.isEmpty(response.headers().get("Set-Cookie"))) {
            OkHttpManager.getInstance().setA13Cookie(response.headers().get("Set-Cookie"));
            TextInfoUtil.setA13Token(response.headers().get("Set-Cookie"));
          }

        } else if (response.request().url().toString().contains("a13-sdk-api/account/mobile/password")) {
          if (response.headers() != null && !TextUtils.isEmpty(response.headers().get("Set-Cookie"))) {
            OkHttpManager.getInstance().setA13Cookie(response.headers().get("Set-Cookie"));
            TextInfoUtil.setA13Token(response.headers().get("Set-Cookie"));
          }

        }
      } catch (Exception e) {

      }

      // Exceptions while saving cookies are swallowed just above, so the body is still parsed and
      // delivered.
      responseBody = response.body();
      String body = responseBody.string();
      try {
        // A body that does not fit T raises JsonParseException and is reported as a failure; an
        // empty body makes fromJson return null, so onResponse(T) can receive null.
        onResponse(mGson.fromJson(body, mType));
      } catch (JsonParseException e) {
        onFailure(e.toString());
      }
    } else {
      if (null == response) {
        onFailure("request fail， response is null");
      } else {
        // Closing releases the connection because this path never reads the body; a 500 reply, for
        // example, yields request fail on code = 500.
        response.close();
        onFailure("request fail on code = " + response.code());
      }
    }
  }

  /**
   * Throws when the direct superclass has no type argument; canonicalize converts the reflective
   * type into Gson's own form for fromJson.
   */
  static Type getSuperclassTypeParameter(Class<?> subclass) {
    Type superclass = subclass.getGenericSuperclass();
    if (superclass instanceof Class) {
      throw new RuntimeException("Missing type parameter.");
    }
    ParameterizedType parameterized = (ParameterizedType) superclass;
    return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
  }

  /**
   * 请求失败的方法回调
   */
  public void onFailure(String msg) {
    // By default only the unknown-host case gets a toast; overrides should call super to keep it.
    if (!TextUtils.isEmpty(msg) && msg.contains("UnknownHostException")) {
      ToastUtil.getInstance().toast("网络异常");
    }
  }

  /**
   * 请求成功的方法回调，参数为具体对象。开发者需要在此方法中处理成功后的逻辑
   */
  public abstract void onResponse(T response);
}
