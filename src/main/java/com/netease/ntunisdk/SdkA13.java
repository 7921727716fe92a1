/*
 * Adapts the generic SdkBase channel interface to the AVG SDK: init, login, order payment and the
 * user center each forward to an AVG call using myCtx cast to an Activity. Login results are
 * stored as UIN, SESSION and LOGIN_STAT properties that getLoginUid and getLoginSession read back
 * through hasLogin. checkOrder builds an AVG order from an OrderInfo and reports the outcome by
 * setting the order status and calling checkOrderDone. init must run first, since the other calls
 * depend on AVG being set up with the Activity.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;

import com.netease.a13.AVG;
import com.netease.a13.bean.CreateOrderParam;
import com.netease.a13.bean.LoginCallbackBean;
import com.netease.a13.callback.LoginCallback;
import com.netease.a13.callback.PayCallBack;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.ArrayList;
import java.util.List;

public class SdkA13 extends SdkBase {

    private static final String SDK_VERSION = "1.1.2";
    private static final String TAG = "UniSdk a13_sdk";

    public SdkA13(Context ctx) {
        super(ctx);
    }

    @Override
    public void init(final OnFinishInitListener initListener) {
        UniSdkUtils.d(TAG, "begin init...");
        setFeature("FEATURE_HAS_MANAGER", true);
        if (myCtx == null) {
            UniSdkUtils.d(TAG, "myCtx is null");
            // Reports 1 to the listener when there is no context, and 0 after AVG.init succeeds;
            // myCtx must be an Activity or the cast throws.
            initListener.finishInit(1);
            return;
        }
        AVG.init((Activity) myCtx);
        initListener.finishInit(0);
    }

    @Override
    public void login() {
        UniSdkUtils.d(TAG, "begin login...");
        if (myCtx == null) {
            UniSdkUtils.d(TAG, "myCtx is null");
            resetCommonProp();
            loginDone(10);
            return;
        }
        AVG.showLoginView((Activity) myCtx, getUdid(), new LoginCallback() {
            @Override
            public void onSuccess(LoginCallbackBean loginCallbackBean) {
                // Missing login data goes straight to loginDone(10) without resetCommonProp,
                // unlike the onError path.
                if (loginCallbackBean == null || loginCallbackBean.getData() == null) {
                    UniSdkUtils.d(TAG, "login data error...");
                    loginDone(10);
                    return;
                }
                UniSdkUtils.d(TAG, "login onSuccess...");
                LoginCallbackBean.DataBean data = loginCallbackBean.getData();
                // The numeric id is turned into a string through concatenation, and LOGIN_STAT 1
                // is set before loginDone(0).
                setPropStr("UIN", "" + data.getId());
                setPropStr("SESSION", data.getSessionId());
                setPropInt("LOGIN_STAT", 1);
                loginDone(0);
            }

            @Override
            public void onError(String s) {
                UniSdkUtils.d(TAG, "login onError, msg = " + s);
                resetCommonProp();
                loginDone(10);
            }
        });
    }

    @Override
    public String getLoginSession() {
        // Callers that are not logged in get the literal "not_login", while getLoginUid gives ""
        // in that case.
        return hasLogin() ? getPropStr("SESSION") : "not_login";
    }

    @Override
    public String getLoginUid() {
        return !hasLogin() ? "" : getPropStr("UIN");
    }

    @Override
    public void checkOrder(final OrderInfo order) {
        UniSdkUtils.d(TAG, "begin checkOrder...");
        // The pay method comes from the PAY_METHOD property and defaults to "alipay".
        String payMethod = getPropStr("PAY_METHOD", "alipay");
        // The total is truncated to int, so a count of 3 at 6.5 gives 19.5, which becomes 19; the
        // same total fills both original and current price.
        int price = (int) (order.getCount() * order.getProductCurrentPrice());
        List<CreateOrderParam.ProductListBean> productList = new ArrayList<>();
        CreateOrderParam.ProductListBean bean = new CreateOrderParam.ProductListBean();
        bean.setProductId(order.getProductId());
        bean.setProductName(order.getProductName());
        bean.setProductCount(order.getCount());
        bean.setOriginalPrice(price);
        bean.setCurrentPrice(price);
        productList.add(bean);
        CreateOrderParam.ClientInfo clientInfo = new CreateOrderParam.ClientInfo();
        clientInfo.setAppChannel(getAppChannel());
        clientInfo.setDeviceId(getUdid());
        clientInfo.setDeviceName(UniSdkUtils.getMobileModel());
        clientInfo.setOsName("android");
        AVG.createOrder(order.getOrderId(), payMethod, price, productList, clientInfo, new PayCallBack() {
            @Override
            public void onSuccess(String s) {
                UniSdkUtils.d(TAG, "pay onSuccess...");
                // Success marks the order with status 2 and failure with status 3, each followed
                // by checkOrderDone.
                order.setOrderStatus(2);
                checkOrderDone(order);
            }

            @Override
            public void onError(String s) {
                UniSdkUtils.d(TAG, "pay onError, msg = " + s);
                order.setOrderErrReason("pay onError, msg = " + s);
                order.setOrderStatus(3);
                checkOrderDone(order);
            }
        });
    }

    @Override
    public void logout() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void openManager() {
        // Returns silently without a context; otherwise myCtx must be an Activity.
        if (myCtx == null) return;
        UniSdkUtils.d(TAG, "begin openManager");
        AVG.showUserCenter((Activity) myCtx);
    }

    @Override
    protected String getUniSDKVersion() {
        return "1.1.2(1)";
    }

    @Override
    public String getChannel() {
        return "a13_sdk";
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

}
