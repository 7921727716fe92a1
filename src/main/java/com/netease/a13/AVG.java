/*
 * Static entry point for the SDK: it handles set-up, login screens, the user centre and payment.
 * init must run first because it stores the activity and Handler that the payment paths use later.
 * createOrder posts the order as JSON. The response then goes either to Alipay, run on a worker
 * thread that reports back through mHandler, or to WxPayActivity, which is given the shared
 * PayCallBack. Most state is static and shared: login data, the last callback, the activity and
 * the app IDs in Config.
 */
package com.netease.a13;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.netease.a13.activity.LoginMainActivity;
import com.netease.a13.activity.UserCenterActivity;
import com.netease.a13.activity.WxPayActivity;
import com.netease.a13.bean.CreateOrderParam;
import com.netease.a13.bean.CreateOrderResponse;
import com.netease.a13.bean.PayResult;
import com.netease.a13.callback.LoginCallback;
import com.netease.a13.callback.PayCallBack;
import com.netease.a13.net.OkHttpManager;
import com.netease.a13.net.ResultCallback;
import com.netease.a13.util.CommomUtil;
import com.netease.a13.util.TextInfoUtil;
import com.netease.a13.util.ToastUtil;
import com.netease.loginapi.URSdk;

import java.util.List;
import java.util.Map;

/**
 *
 * avgLoginSDK对外接口
 */
public class AVG {
    /**
     * Public static user and session fields. Their defaults are 0, empty strings and a gender of
     * -1 until other code assigns them.
     */
    public static int id = 0;
    public static String mobile = "";
    public static int gender = -1;
    public static String userName = "";
    public static String avatar = "";
    /**
     * Keeps this default if the package lookup in init fails.
     */
    public static String mVersionCode = "0.0.0";
    public static int mWidth = 0;
    public static int mHeight = 0;
    public static String mLoginCode = "";
    public static String sessionId = "";
    public static int mLoginType;
    public static String sDeviceId;
    /**
     * Set by showLoginView, so it holds only the callback from the latest login request.
     */
    public static LoginCallback mLoginCallback;
    private static Handler mHandler;
    /**
     * Each order replaces this callback, so a second order started before the first finishes takes
     * over the first one's result.
     */
    private static PayCallBack mPayCallBack;


    /**
     * Runs from top to bottom, and mActivity and mHandler are set here before any payment can run.
     * The no-argument Handler binds to the calling thread's Looper, so init must be called on a
     * thread that has one, usually the main thread.
     */
    public static void init(Activity activity) {
        initSinaLogin(activity);
        mActivity = activity;
        initHandler();
        TextInfoUtil.init(activity.getApplicationContext());
        ToastUtil.init(activity);
        String un = "";
        String sk = "";
        String ck = "";
        // If decoding fails, the keys stay as empty strings and URSdk.createAPI is still called
        // with them.
        try {
            un = CommomUtil.getString(Config.mUn, Config.ss1);
            sk = CommomUtil.getString(Config.mSk, Config.ss1);
            ck = CommomUtil.getString(Config.mck, Config.ss1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        URSdk.createAPI(activity, un, sk, ck);
        PackageManager packageManager = activity.getPackageManager();
        try {
            // Flags 0 asks only for basic package information; versionName is all that is read
            // from it.
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            mVersionCode = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Width and height come from the default display in pixels.
        mWidth = display.getWidth();
        mHeight = display.getHeight();
    }

    /**
     * Empty body, so calling it has no effect.
     */
    private static void initSinaLogin(Context context) {

    }

    /**
     *  初始化登录信息
     */
    public static void initLogin() {
        // Resets only the login code and type; the profile fields above keep their values.
        mLoginCode = "";
        mLoginType = 0;
    }

    public static void loginOut() {
        // Clears the stored tokens and session and sets the stored ID to "0"; after this, hasLogin
        // returns false. The static fields id, userName and the rest are not cleared here.
        TextInfoUtil.setA13Token("");
        TextInfoUtil.setToken("");
        TextInfoUtil.setID("0");
        TextInfoUtil.setSessionId("");
        ToastUtil.getInstance().toast("成功退出登录");
    }

    private static Activity mActivity;
    private static final int SDK_PAY_FLAG = 1;
    private static void initHandler() {
        mHandler = new Handler() {
            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // msg.obj is the map returned by payV2 in openAliPay; any message that
                        // does not use SDK_PAY_FLAG is ignored.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        //支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {

                            if (mPayCallBack != null) {
                                mPayCallBack.onSuccess("支付成功");
                            }
                        } else {
                            if (mPayCallBack != null) {
                                mPayCallBack.onError("支付失败");
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };

    }

    /**
     * These setters overwrite the Config values, but initId replaces them again whenever a
     * non-empty ID has been stored.
     */
    public static void setQQAppID(String qqAppID) {
        Config.QQ_APP_ID = qqAppID;
    }

    public static void setWeChatAppId(String appWxId, String appWxSecret) {
        Config.APP_ID_WX = appWxId;
        Config.APP_SECRET_WX = appWxSecret;
    }

    public static void setSinaAppId(String sinaAppId, String sinaAppSecret) {
        Config.APP_KEY_SINA = sinaAppId;
        Config.APP_SECRET_SINA = sinaAppSecret;
    }

    /**
     * 显示登陆界面
     * @param activity 显示登陆界面需要
     * @param devicesId  用于用户注册信息唯一标识，一般用devicesId或UUID
     * @param loginCallback 登陆成功后的回调
     */
    public static void showLoginView(Activity activity, String devicesId, LoginCallback loginCallback) {
        // Refreshes the app IDs from stored values before the login screen opens.
        initId();
        Intent intent = new Intent();
        intent.setClass(activity, LoginMainActivity.class);
        intent.putExtra("uni_id", devicesId);
        activity.startActivity(intent);
        // startActivity only queues the launch, so these fields are set before the new activity
        // actually starts.
        sDeviceId = devicesId;
        mLoginCallback = loginCallback;
    }

    /**
     * A stored non-empty ID always wins over the value set earlier through setQQAppID,
     * setWeChatAppId or setSinaAppId; an empty stored value leaves Config as it is.
     */
    private static void initId() {
        if (!TextUtils.isEmpty(TextInfoUtil.getQQ_ID())) {
            Config.QQ_APP_ID = TextInfoUtil.getQQ_ID();
        }
        if (!TextUtils.isEmpty(TextInfoUtil.getWB_ID())) {
            Config.APP_KEY_SINA = TextInfoUtil.getWB_ID();
        }
        if (!TextUtils.isEmpty(TextInfoUtil.getWX_ID())) {
            Config.APP_ID_WX = TextInfoUtil.getWX_ID();
        }
    }

    /**
     * 显示用户中心
     *
     * @param activity
     */
    public static void showUserCenter(Activity activity) {
        initId();
        Intent intent = new Intent();
        intent.setClass(activity, UserCenterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Public wrapper that passes every argument unchanged to createOrder2.
     */
    public static void createOrder(String gas3OrderId, String payMethod, int price, List<CreateOrderParam.ProductListBean> productList,
                                   CreateOrderParam.ClientInfo clientInfo, PayCallBack payCallBack) {
        createOrder2(gas3OrderId,payMethod,price,productList,clientInfo,payCallBack);
    }

    private static void createOrder2(String gas3OrderId, final String payMethod, int price, List<CreateOrderParam.ProductListBean> productList,
                                    CreateOrderParam.ClientInfo clientInfo, PayCallBack payCallBack) {
        mPayCallBack = payCallBack;
        // The order ID is stored before the request is sent, so it persists even if creating the
        // order fails.
        TextInfoUtil.setGas3Id(gas3OrderId);
        CreateOrderParam createOrderParam = new CreateOrderParam();
        createOrderParam.setGas3OrderId(gas3OrderId);
        createOrderParam.setPayMethod(payMethod);
        // payMethod must not be null or this line throws. "weixinpay" selects the "h5" pay mode;
        // any other value, for example "alipay", selects "app".
        if (payMethod.equals("weixinpay")) {
            createOrderParam.setPayMode("h5");
        } else {
            createOrderParam.setPayMode("app");
        }
        //兼容之前a13_sdk_appchannel
        if (clientInfo != null && clientInfo.getAppChannel() != null && clientInfo.getAppChannel().equals("a13_sdk_appchannel")) {
            clientInfo.setAppChannel("a13_sdk");
        }
        createOrderParam.setPrice(price);
        createOrderParam.setProductList(productList);
        createOrderParam.setClientInfo(clientInfo);
        Gson gson = new Gson();
        String json = gson.toJson(createOrderParam);
        String url = "http://api.example/a13-sdk-api/order";
        OkHttpManager.getInstance().postAsyn(url, json, new ResultCallback<CreateOrderResponse>() {
            @Override
            public void onFailure(String message) {
                // Calls the base class's failure handling first, then reports the message to the
                // pay callback prefixed with the fixed failure text.
                super.onFailure(message);
                if (mPayCallBack != null) {
                    mPayCallBack.onError("创建订单失败" + message);
                }
            }

            @Override
            public void onResponse(CreateOrderResponse createOrderResponse) {
                if (createOrderResponse != null && createOrderResponse.getData() != null) {
                    // Saves the returned order info and ID before the payment UI opens.
                    TextInfoUtil.setOrderInfo(createOrderResponse.getData().getOrderInfo());
                    TextInfoUtil.setOrderId("" + createOrderResponse.getData().getId());
                    // Only "alipay" goes to Alipay. Any other method goes to WxPayActivity, with
                    // the returned order info passed as its URL.
                    if (payMethod.equals("alipay")) {
                        openAliPay(createOrderResponse.getData().getOrderInfo());
                    } else {
                        openWxPay(createOrderResponse.getData().getOrderInfo(), createOrderResponse.getData().getId());
                    }
                } else {
                    if (mPayCallBack != null) {
                        // Uses the server's state message when there is one; otherwise an empty
                        // string is appended.
                        String message = createOrderResponse != null && createOrderResponse.getState() != null
                                ? createOrderResponse.getState().getMessage() : "";
                        mPayCallBack.onError("创建订单失败" + message);
                    }
                }
            }
        });
    }

    public static String checkUrl(String url) {
        if (TextInfoUtil.getNetType() != 0) {
            if (TextInfoUtil.getNetType() == 1) {
                url = url.replace("http://api.example", "http://dev.api.example:8000");
            } else {
                url = url.replace("http://api.example", "http://testing.api.example");
            }
        }
        if (TextInfoUtil.getUseHttps() == 1) {
            url = url.replaceAll("http://", "https://");
        }
        return url;
    }

    public static void openAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Depends on the mActivity stored by init. payV2 blocks until the payment
                // finishes, which is why it runs on its own thread; the true argument asks Alipay
                // to show its loading UI.
                PayTask aliPay = new PayTask(mActivity);
                Map<String, String> result =aliPay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Moves the result back to mHandler's thread, where the callback is invoked.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static void openWxPay(String url, int orderId ) {
        Intent intent = new Intent();
        // The callback is passed through a static field on WxPayActivity rather than through the
        // Intent, and it is set before the launch.
        WxPayActivity.mPayCallBack = mPayCallBack;
        intent.setClass(mActivity, WxPayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("orderId", orderId);
        mActivity.startActivity(intent);

    }

    /**
     * Logged in means only that the stored A13 token is non-empty.
     */
    public static boolean hasLogin() {
        if (!TextUtils.isEmpty(TextInfoUtil.getA13Token())) {
            return true;
        } else {
            return false;
        }
    }

    public static String getCrsToken() {
        return TextInfoUtil.getCsrfToken();
    }
}
