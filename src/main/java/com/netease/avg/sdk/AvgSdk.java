/*
 * Static, process-wide SDK entry point whose state lives in static fields and PreferenceUtils.
 * init stores the configuration, callbacks and activity, sets up the helper utilities and X5,
 * starts the download service, and records the app version, screen size and a device id. login
 * relies on those values: it stores the channel credentials, posts a JSON sign-in body, and then
 * either saves the server-issued identifiers or clears the credentials, posting EventBus events.
 * createOrder reads the identifiers saved by a successful login to build a pay request and reports
 * the outcome only through payCallback. logoutAndNotify and clearLoginState wipe the same stored
 * credentials.
 */
package com.netease.avg.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import com.google.gson.Gson;
import com.netease.avg.sdk.callback.BooleanCallback;
import com.netease.avg.sdk.callback.IntCallback;
import com.netease.avg.sdk.callback.ResponseCallback;
import com.netease.avg.sdk.callback.StringPairCallback;
import com.netease.avg.sdk.callback.VoidCallback;
import com.netease.avg.sdk.device.DeviceInfo;
import com.netease.avg.sdk.device.PlayLogger;
import com.netease.avg.sdk.download.DownLoadService;
import com.netease.avg.sdk.flag.BooleanWrapper;
import com.netease.avg.sdk.flag.LogoutEvent;
import com.netease.avg.sdk.model.AidResponse;
import com.netease.avg.sdk.model.OrderInfo2;
import com.netease.avg.sdk.model.PayParams;
import com.netease.avg.sdk.model.SnResponse;
import com.netease.avg.sdk.model.StatParams;
import com.netease.avg.sdk.model.UserInfoParams;
import com.netease.avg.sdk.net.HttpManager;
import com.netease.avg.sdk.net.JsonCallback;
import com.netease.avg.sdk.util.DeviceInitializer;
import com.netease.avg.sdk.util.LogUtils;
import com.netease.avg.sdk.util.NetWorkUtils;
import com.netease.avg.sdk.util.PreferenceUtils;
import com.netease.avg.sdk.util.ToastUtils;
import com.tencent.smtt.sdk.QbSdk;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;

/**
 * AVG游戏平台对外接口类
 */
public class AvgSdk {
    /**
     * Default login, pay and app channel; init replaces it only when it is given a non-empty
     * gameType.
     */
    public static String gameType = "manhua";

    /**
     * Null until init sets it; createOrder sends it as the SDK version.
     */
    public static String sdkVersion;
    private static String channel;
    public static String deviceId;

    public static boolean debugMode;

    /**
     * Stays "0.0.0" unless init can read the package versionName.
     */
    private static String appVersion = "0.0.0";
    /**
     * Zero until init reads the default display, so a login sent before init reports 0x0.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static ResponseCallback payCallback;
    public static IntCallback extraCallback;
    public static VoidCallback logoutCallback;
    public static StringPairCallback loginCallback;
    private static Activity activity;
    public static Context appContext;

    public static void init(
        Activity activity,// 游戏上下文
        String gameType,
        String channel,// 渠道标识
        boolean debugMode,// 调试开关
        OkHttpClient client,// 网络请求初始化
        ResponseCallback payCallback, // 支付回调接口实现
        VoidCallback logoutCallback // 登出时通知
        ) {
        // A null activity makes init return without touching any state, which leaves every later
        // call working from the defaults.
        if (activity == null) {
            return;
        }
        sdkVersion = "1.0.0";
        if (!TextUtils.isEmpty(gameType)) {
            AvgSdk.gameType = gameType;
        }

        AvgSdk.debugMode = debugMode;

        AvgSdk.channel = channel;

        AvgSdk.payCallback = payCallback;
        AvgSdk.logoutCallback = logoutCallback;

        AvgSdk.activity = activity;

        // These helpers are set up before anything below uses them, including the
        // PreferenceUtils.setNetType call.
        PreferenceUtils.init(activity);
        DeviceInitializer.init(activity);
        NetWorkUtils.init(activity);

        HttpManager.setBaseClient(client);
        // Starts the ten-attempt login budget over for each init.
        loginAttempts = 0;
        // 启动下载service
        activity.startService(new Intent(activity, DownLoadService.class));

        // Debug mode selects net type 2 and release selects 0; createOrder picks its test or live
        // URL from the same flag.
        if (debugMode) {
            PreferenceUtils.setNetType(2);
        } else {
            PreferenceUtils.setNetType(0);
        }

        ToastUtils.init(activity);
        initX5(activity);

        PlayLogger.initScreenSize(activity);

        DeviceInfo.initScreenSize(activity);

        PackageManager manager = activity.getPackageManager();

        // On NameNotFoundException the error is only printed and appVersion keeps its previous
        // value.
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(),
                    0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Display.getWidth and getHeight give the size reported in every sign-in request.
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Runs last; login copies the resulting deviceId into preferences and the request body.
        loadDeviceId(activity);
    }

    /**
     * Concatenates ANDROID_ID and Build.SERIAL. For example, "abc" plus "XYZ" gives "abcXYZ", and
     * "abc" with an empty serial stays "abc".
     */
    private static void loadDeviceId(Activity activity) {
        deviceId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // A null ANDROID_ID is normalised to "" so that the concatenation below cannot produce a
        // "null" prefix.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }

        if (!TextUtils.isEmpty(Build.SERIAL)) {
            deviceId = deviceId + Build.SERIAL;
        }

        // Only when both sources are empty does the id fall back to the current epoch seconds.
        // That value is not stored, so each init can produce a different id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = String.valueOf(System.currentTimeMillis() / 1000);
        }
    }

    /**
     * X5 is initialised through the application context, and the callback only logs whether the X5
     * core loaded.
     */
    private static void initX5(Activity activity) {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5内核初始化完成回调
                if (isX5Core) {
                    LogUtils.logInfo("init x5 success");
                } else {
                    LogUtils.logInfo("init x5 fail");
                }
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5環境初始化接口
        QbSdk.initX5Environment(activity.getApplicationContext(), cb);
    }

    /**
     * Shared across calls. Only init resets it to 0, while a successful sign-in sets it to 1.
     */
    private static int loginAttempts = 0;
    public static void login(
            String uid,
            String sessionId,
            BooleanCallback callback // 是否登录成功回调用
    ) {
        // Missing credentials return silently: nothing is stored, the counter is unchanged and the
        // callback is never called.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sessionId)) {
            return;
        }
        // 最多尝试登录10次，登录成功后重置计数
        loginAttempts += 1;
        if (loginAttempts > 10) {
            return;
        }
        // The credentials are stored before the request is sent, and each failure path below
        // clears them again.
        PreferenceUtils.setUniId(AvgSdk.deviceId);
        PreferenceUtils.setChannelUId(uid);
        PreferenceUtils.setChannelSessionId(sessionId);
        PreferenceUtils.setA13Token("A13_SDK_TOKEN=" + sessionId);

        Gson gson = new Gson();
        final UserInfoParams userInfo = new UserInfoParams();

        final UserInfoParams.ClientInfo clientInfo = new UserInfoParams.ClientInfo();
        clientInfo.setLoginChannel(AvgSdk.gameType);
        clientInfo.setDeviceId(AvgSdk.deviceId);
        clientInfo.setDeviceHeight(screenHeight);
        clientInfo.setDeviceWidth(screenWidth);
        clientInfo.setAppVersion(Build.VERSION.RELEASE);
        clientInfo.setAppChannel(AvgSdk.gameType);
        clientInfo.setOsName("android");
        clientInfo.setOsVersion(Build.VERSION.RELEASE);
        clientInfo.setSdkName("a13_sdk");
        clientInfo.setAppVersion(AvgSdk.appVersion);
        userInfo.setClientInfo(clientInfo);

        userInfo.setSdkSessionId(sessionId);

        // uid must be a decimal number that fits in an int. Otherwise parseInt throws
        // NumberFormatException, after the credentials have already been stored and before any
        // request is made.
        userInfo.setSdkUid(Integer.parseInt(uid));

        userInfo.setUserName("");

        userInfo.setPassword("");
        userInfo.setIsA13sdkChannel(1);
        userInfo.setUserType(0);

        // The sign-in body is the Gson serialisation of userInfo with its nested clientInfo.
        final String signInUser = gson.toJson(userInfo);

        String url = "https://api.example/avg-portal-api/session/signin";

        HttpManager.getInstance().post(url, signInUser, new JsonCallback<AidResponse>() {

            // Transport errors report false to the callback, wipe every stored credential and the
            // token, and post both LogoutEvent and BooleanWrapper(false).
            @Override
            public void onError(String message) {
                LogUtils.logInfo(message);
                if (callback != null) {
                    callback.onToggle(false);
                }
                PreferenceUtils.setChannelUId("");
                PreferenceUtils.setChannelSessionId("");
                PreferenceUtils.setA13Token("");
                PreferenceUtils.setToken("");
                PreferenceUtils.setHasLogin(false);
                EventBus.getDefault().post(new LogoutEvent());
                EventBus.getDefault().post(new BooleanWrapper(false));
            }

            @Override
            public void onSuccess(AidResponse response) {
                // Success needs a response carrying data. The aid, session, role id and host id
                // saved here are what createOrder reads back later.
                if (response != null && response.getData() != null) {
                    PreferenceUtils.setAId(String.valueOf(response.getData().getMatrixAid()));
                    PreferenceUtils.setSessionId(response.getData().getSessionId());
                    PreferenceUtils.setRoleId(String.valueOf(response.getData().getId()));
                    PreferenceUtils.setHostId(response.getData().getHostId());
                    LogUtils.logInfo("login in success");
                    PreferenceUtils.setHasLogin(true);
                    // Setting the counter to 1 rather than 0 leaves nine more attempts before the
                    // limit.
                    loginAttempts = 1;
                    EventBus.getDefault().post(new BooleanWrapper(true));
                    if (callback != null) {
                        callback.onToggle(true);
                    }
				}
				else if (response != null && response.getState() != null && response.getState().getCode() == 502001) {
                    LogUtils.logInfo("login in fail to login out");
                    PreferenceUtils.setChannelUId("");
                    PreferenceUtils.setChannelSessionId("");
                    PreferenceUtils.setA13Token("");
                    PreferenceUtils.setToken("");
                    PreferenceUtils.setHasLogin(false);
                    if (logoutCallback != null) {
                        logoutCallback.onDone();
                    }
				}
				else if (response != null && response.getState() != null && response.getState().getCode() == 502002) {
                    LogUtils.logInfo("login in fail to login out1");
                    PreferenceUtils.setChannelUId("");
                    PreferenceUtils.setChannelSessionId("");
                    PreferenceUtils.setA13Token("");
                    PreferenceUtils.setToken("");
                    PreferenceUtils.setHasLogin(false);
                    if (logoutCallback != null) {
                        logoutCallback.onDone();
                    }
				}
				else if (response != null && response.getState() != null && response.getState().getCode() == 511003) {
                    LogUtils.logInfo("login in fail to login out2");
                    PreferenceUtils.setChannelUId("");
                    PreferenceUtils.setChannelSessionId("");
                    PreferenceUtils.setA13Token("");
                    PreferenceUtils.setToken("");
                    PreferenceUtils.setHasLogin(false);
                    if (logoutCallback != null) {
                        logoutCallback.onDone();
                    }
				}
				else {
					if (response != null && response.getState() != null) {
						LogUtils.logInfo("login in " + response.getState().getMessage());
					}
                    PreferenceUtils.setChannelUId("");
                    PreferenceUtils.setChannelSessionId("");
                    PreferenceUtils.setA13Token("");
                    PreferenceUtils.setToken("");
                    PreferenceUtils.setHasLogin(false);
                    EventBus.getDefault().post(new BooleanWrapper(false));
				}
                // This is posted after every branch of onSuccess, the successful sign-in included.
                EventBus.getDefault().post(new LogoutEvent());
            }
        });
    }

    /**
     * Performs the same clearing as the rejected-login branches, then notifies logoutCallback when
     * one is set. No EventBus event is posted.
     */
    public static void logoutAndNotify() {
        LogUtils.logInfo("login in fail to login out");
        PreferenceUtils.setChannelUId("");
        PreferenceUtils.setChannelSessionId("");
        PreferenceUtils.setA13Token("");
        PreferenceUtils.setToken("");
        PreferenceUtils.setHasLogin(false);
        if (logoutCallback != null) {
            logoutCallback.onDone();
        }
    }

    /**
     * Performs the same clearing as logoutAndNotify but notifies no one.
     */
    public static void clearLoginState() {
        LogUtils.logInfo("login in fail to login out");
        PreferenceUtils.setChannelUId("");
        PreferenceUtils.setChannelSessionId("");
        PreferenceUtils.setA13Token("");
        PreferenceUtils.setToken("");
        PreferenceUtils.setHasLogin(false);
    }

    public static void createOrder(
        int goodId,
        int ratio,
        String shopOrderId,
        int shopId,
        String itemCode,
        int platformId,
        String detailInfo,
        String price,
        int scheme,
        int goodsPrice,
        String source,
        String goods) {
        // The pay request combines fixed values, the init configuration and the identifiers stored
        // by a successful login.
        PayParams payParams = new PayParams();
        payParams.setGameId("a13");
        payParams.setHostId(PreferenceUtils.getHostId());
        payParams.setLoginChannel(AvgSdk.gameType);
        payParams.setPayChannel(AvgSdk.gameType);
        payParams.setAppChannel(AvgSdk.gameType);
        payParams.setPlatform("ad");
        payParams.setSdkUid(PreferenceUtils.getChannelUId());// channel user uid
        payParams.setSdkVersion(AvgSdk.sdkVersion);
        // The stored aid must parse as an int, which holds after a successful login. Otherwise
        // parseInt throws before any request is sent.
        payParams.setAid(Integer.parseInt(PreferenceUtils.getAId()));
        payParams.setRoleId(PreferenceUtils.getRoleId());
        // detailInfo is sent as the goods id and scheme as the goods count.
        payParams.setGoodsId(detailInfo);
        payParams.setGoodsCount(scheme);
        // Epoch seconds narrowed to int.
        payParams.setTimestamp((int)(System.currentTimeMillis() / 1000L));
        payParams.setUdid(AvgSdk.deviceId);
        payParams.setDeviceId(AvgSdk.deviceId);

        Gson gson = new Gson();
        // goodId, shopOrderId and ratio travel as a JSON string in extInfo. The same string is
        // returned to payCallback as the StatParams note.
        OrderInfo2 orderInfo = new OrderInfo2(goodId, shopOrderId, ratio);

        String extInfo = gson.toJson(orderInfo);
        LogUtils.logInfo(extInfo);
        payParams.setExtInfo(extInfo);

        final String payInfo = gson.toJson(payParams);

        // debugMode alone chooses the test or the live order endpoint.
        String url = "";
        if (!debugMode) {
            url = "https://sdk.example/a13/sdk/create_order";
        } else {
            url = "https://sdk-test.example/a13/sdk/create_order";
        }

        HttpManager.getInstance().post(url, payInfo, new JsonCallback<SnResponse>(){

            @Override
            public void onError(String message) {
                // After the parent JsonCallback handling, a null response tells payCallback that
                // the order failed.
                super.onError(message);
                LogUtils.logInfo(message);
                if (payCallback != null) {
                    payCallback.onResponse(null);
                }
            }

            @Override
            public void onSuccess(SnResponse response) {

                // Only code 200 counts as a created order. Its sn becomes the StatParams name, and
                // the remaining fields are the createOrder arguments captured by this callback.
                if (response != null && response.getCode() == 200) {
                    LogUtils.logInfo("create order success:" + response.getSn());
                    if (payCallback != null) {
                        StatParams statParams = new StatParams();
                        statParams.setName(response.getSn());
                        statParams.setType(detailInfo);
                        statParams.setValue(price);
                        statParams.setCount(scheme);
                        statParams.setRatio(shopId);
                        statParams.setTag(itemCode);
                        statParams.setScale(goodsPrice);
                        statParams.setLabel(source);
                        statParams.setKey(String.valueOf(platformId));
                        statParams.setCode(PreferenceUtils.getRoleId());
                        statParams.setEnabled(debugMode);//测试开关
                        statParams.setNote(extInfo);
                        statParams.setLevel(ratio);
                        statParams.setSource(goods);
                        statParams.setDetail(shopOrderId);
                        payCallback.onResponse(statParams);
                    }
                } else {
                    if (payCallback != null) {
                        payCallback.onResponse(null);
                    }
                    if (response != null) {
                        LogUtils.logInfo("create order fail: " + response.getCode());
                    } else {
                        LogUtils.logInfo("create order fail: ");
                    }
                }
            }
        });
    }

}
