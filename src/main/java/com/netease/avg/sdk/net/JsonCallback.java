/*
 * Base callback that turns an OkHttp response into an object of the subclass's type argument with
 * Gson and passes it to onSuccess, or passes a text message to onError. The target type is read
 * from the generic superclass at construction, so the class must be subclassed with a concrete
 * type argument, usually anonymously. On a successful sign-in response, the Set-Cookie header is
 * saved as the token in HttpManager and in preferences, where HttpManager's interceptor reads it
 * for the cookies of later requests.
 */
package com.netease.avg.sdk.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;
import com.netease.avg.sdk.util.LogUtils;
import com.netease.avg.sdk.util.PreferenceUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class JsonCallback<T> implements Callback {

    private Gson gson;
    private Type type;

    public JsonCallback() {
        gson = new Gson();
        type = resolveType(getClass());
    }

    /**
     * Reads the first type argument of the direct superclass. Example: new JsonCallback<User>() {}
     * yields User, while a raw subclass has a plain Class superclass and throws.
     */
    static Type resolveType(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (e != null) {
            onError(e.toString());
        } else {
            onError("");
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // isSuccessful covers only status codes 200 to 299; anything else, or a null response,
        // goes to onError.
        if (response != null && response.isSuccessful()) {

            try {
                boolean isSignIn = response.request().url().toString().contains
                        ("avg-portal-api/session/signin");
                // The sign-in request is recognised by a fixed path in its URL; any error while
                // saving the cookie is swallowed so parsing still runs.
                if (isSignIn && response.headers() != null && !TextUtils.isEmpty(response.headers().get("Set-Cookie"))) {
                    HttpManager.getInstance().setToken(response.headers().get("Set-Cookie"));
                    PreferenceUtils.setToken(response.headers().get("Set-Cookie"));
                }
            } catch (Exception e) {

            }


            // The body can be read only once. A body that does not parse goes to onError, and
            // onSuccess runs on OkHttp's callback thread.
            T t;
            try {
                t = gson.fromJson(response.body().string(), type);
            } catch (JsonParseException e) {
                onError(e.toString());
                return;
            }
            onSuccess(t);
        } else {
            if (response == null) {
                onError("request fail，" + " response is null");
            } else {
                onError("request fail on code = " + response.code());
                // Closes the unread body on an error status; on the success path string() consumes
                // and closes it.
                response.close();
            }
        }
    }

    /**
     * Default only logs the message; subclasses override it to react to failures.
     */
    public void onError(String message) {
        LogUtils.logInfo(message);
    }

    public abstract void onSuccess(T t);

}
