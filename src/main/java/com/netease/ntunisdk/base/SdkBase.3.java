package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkBase implements GamerInterface, SurfaceHolder.Callback {
    protected Context myCtx = null;

    private OnLoginDoneListener loginListener = null;
    private OnLoginDoneListener webLoginListener = null;

    private String cmccPaytype;

    private long login_cb_time;

    private long pay_time;

    protected long uiThreadId = 0;

    private Map<String, String> payHisMap = new HashMap<String, String>();

    protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();


    /**
     * 额外写入 SAUTH_JSON 的键值对
     */
    private Map<String, String> jfSauthMap = new HashMap<String, String>();

    /**
     * Builds the SAUTH_JSON string from the current login properties. A missing JF_GAMEID only
     * raises an alert; the JSON is still built, with an empty or absent gameid.
     */
    private String getJFSauthJson() {
        String gameid = getPropStr("JF_GAMEID");
        if (TextUtils.isEmpty(gameid)) {
            StrUtil.showAlertDialog((Activity)myCtx, "", "请在assets\\xxx_data中配置JF_GAMEID");
        }
        String session = getPropStr("SESSION");
        String sdkVer = getSDKVersion(getChannel());
        JSONObject sauthJson = new JSONObject();
        try {
            sauthJson.put("gameid", gameid);
            sauthJson.put("login_channel", getChannel());
            sauthJson.put("app_channel", getAppChannel());
            sauthJson.put("platform", getPlatform());
            sauthJson.put("sdkuid", getPropStr("UIN"));
            sauthJson.put("udid", getUdid());
            sauthJson.put("sessionid", session);
            sauthJson.put("sdk_version", sdkVer);

            // Extra pairs are written after the standard keys, so a jfSauthMap entry with the same
            // name replaces the standard value.
            for (String key : jfSauthMap.keySet()) {
                sauthJson.put(key, jfSauthMap.get(key));
            }
        } catch (JSONException e) {
            // On failure the keys put so far are still returned; the caller always gets a JSON
            // string.
            UniSdkUtils.e("UniSDK Base", "sauthJson JSONException:" + e.getMessage());
            e.printStackTrace();
        }
        UniSdkUtils.d("UniSDK Base", "SAUTH_JSON:" + sauthJson.toString());

        return sauthJson.toString();
    }

    public void loginDone(final int code) {
        // Login callback. The code is non-zero on failure, which also posts a detect record.
        login_cb_time = System.currentTimeMillis();

        if (code != 0) {
            String detectData = getDetectData(8, code, "");
            post2Detect(detectData);
        }

        // These properties are set before the listener runs, so the listener can already read
        // WEB_UID, SAUTH_STR and SAUTH_JSON.
        setPropStr("WEB_UID", getPropStr("UIN"));
        setPropStr("WEB_SESSION", getPropStr("SESSION"));
        // Every normal login callback resets the web login status to "0"; only a successful web
        // login sets it to "1".
        SdkMgr.getInst().setPropStr("WEB_LOGIN_STATUS", "0");
        setPropStr("LOGIN_CHANNEL", getChannel());
        setPropStr("SAUTH_STR", getJFSauth());
        setPropStr("SAUTH_JSON", getJFSauthJson());

        if (loginListener != null) {
            // With LOGIN_CALLER_THREAD set to 2 the listener is posted to the GL thread; any other
            // value, or none, calls it on the current thread.
            if (getPropInt("LOGIN_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new Runnable() {
                    public void run() {
                        UniSdkUtils.i("UniSDK Base", "runOnGLThread, loginDone: code=" + code + ", current thread=" + Thread.currentThread().getId());
                        loginListener.loginDone(code);
                    }
                });
            } else {
                UniSdkUtils.i("UniSDK Base", "runOnUIThread, loginDone: code=" + code + ", current thread=" + Thread.currentThread().getId());
                loginListener.loginDone(code);
            }
        } else {
            UniSdkUtils.e("UniSDK Base", "OnLoginDoneListener not set");
        }
    }


    private long login_time;
    // 网页登录-扫码登录
    protected void webLoginByCodeScannerDone(final int code) {
        // Web login by code scan reports through its own listener. A status of "1" is stored only
        // for code 0, and only when that listener is set.
        login_time = System.currentTimeMillis();

        if (webLoginListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnWebLoginDoneListener not set");
        } else {
            if (code == 0) {
                SdkMgr.getInst().setPropStr("WEB_LOGIN_STATUS", "1");
            }

            if (getPropInt("WEB_LOGIN_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new Runnable() {
                    public void run() {
                        UniSdkUtils.i("UniSDK Base", "runOnGLThread, web loginDone: code=" + code + ", current thread=" + Thread.currentThread().getId());
                        webLoginListener.loginDone(code);
                    }
                });
            } else {
                UniSdkUtils.i("UniSDK Base", "runOnUIThread, web loginDone: code=" + code + ", current thread=" + Thread.currentThread().getId());
                webLoginListener.loginDone(code);
            }
        }
    }


    protected void queryInventory() {
    }

    protected void queryInventory4PromoCodes() {
    }

    /**
     * Child channel instances are queried first, then this instance, all on the UI thread.
     */
    public void ntQueryInventory() {
        ((Activity) myCtx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (String platform : sdkInstMap.keySet()) {
                    sdkInstMap.get(platform).queryInventory4PromoCodes();
                }
                queryInventory4PromoCodes();
            }
        });
    }

    protected void consume(OrderInfo order) {
    }


    public void ntCheckOrder(final OrderInfo order) {
        ntCheckOrder(order, true);
    }

    // 检查完道具是否存在后置false，只注册一次
    private void ntCheckOrder(final OrderInfo order, final boolean autoRegProduct) {
        final long curThread = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + curThread + ",ui thread:" + uiThreadId);

                if (!OrderInfo.hasProduct(order.getProductId())) {
                    // Either GAS3 feature triggers the product query, but below, GAS3_WEB only
                    // routes web payments to JfGas.
                    if (autoRegProduct && (SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") || SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB"))) {
                        new JfGas(SdkBase.this).queryProduct(new JfGas.QueryProductCallback() {

                            @Override
                            public void callbackResult() {
                                ntCheckOrder(order, false);
                            }});
                    } else {
                        UniSdkUtils.e("UniSDK Base", "道具编号 " + order.getProductId() + " 不存在，请先通过regProduct注册商品");

                        order.setOrderStatus(7);
                        order.setOrderErrReason("道具编号 " + order.getProductId() + " 不存在，请先通过regProduct注册商品");
                        checkOrderDone(order);
                    }
                } else {
                    if (SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") || (order.isWebPayment() && SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB"))) {
                        // The order is created through the SdkMgr instance, not this channel
                        // instance.
                        JfGas jfGas = new JfGas((SdkBase) SdkMgr.getInst());
                        jfGas.createOrder(order);
                    } else {
                        // Web payments, or channels with REQUEST_UNISDK_SERVER, create the order
                        // remotely. All others pay in-app through _ntCheckOrder.
                        if (order.isWebPayment() || hasFeature("REQUEST_UNISDK_SERVER")) {// 是否为站外支付
                            createOrder(order);
                        } else {// 站内支付
                            _ntCheckOrder(order);
                        }
                    }

                }
            }

        });
    }


    // 真正去支付
    void _ntCheckOrder(final OrderInfo order) {
        ((Activity) myCtx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 预防重复orderId的问题
                if (payHisMap.containsKey(order.getOrderId())) {
                    UniSdkUtils.e("UniSDK Base", "repeated orderId");

                    order.setOrderErrReason("repeated orderId");
                    checkOrderDone(order);
                } else {
                    SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                    payHisMap.put(order.getOrderId(), ft.format(new Date()));
                    if (TextUtils.isEmpty(order.getOrderId())) {
                        order.setOrderStatus(8);
                        order.setOrderErrReason("订单号为空");
                        checkOrderDone(order);
                    } else if (!isValidOrderId(order.getOrderId())) {
                        order.setOrderStatus(8);
                        order.setOrderErrReason("订单号超长");
                        checkOrderDone(order);
                    } else {
                        // The current order channel takes precedence over the order channel. For
                        // g_10086 and mm_10086 it is replaced by cmccPaytype when a remote channel
                        // check is needed.
                        String payChannel = order.getCurOrderChannel();
                        if (TextUtils.isEmpty(payChannel)) {
                            payChannel = order.getOrderChannel();
                            if (needCheckChannelRemote() && (payChannel.equals("g_10086") || payChannel.equals("mm_10086"))) {
                                payChannel = cmccPaytype;
                            }
                        }

                        // Falls back to the login channel if no pay channel is left, including
                        // when cmccPaytype is empty.
                        if (TextUtils.isEmpty(payChannel)) {
                            payChannel = getChannel();
                            UniSdkUtils.w("UniSDK Base", "payChannel is null, use login channel: " + payChannel);
                        }

                        // 先把登录账号信息缓存
                        String hostid = SdkMgr.getInst().getPropStr("USERINFO_HOSTID");
                        String hostname = SdkMgr.getInst().getPropStr("USERINFO_HOSTNAME");
                        String balance = SdkMgr.getInst().getPropStr("USERINFO_BALANCE");
                        String org = SdkMgr.getInst().getPropStr("USERINFO_ORG");
                        String uid = SdkMgr.getInst().getPropStr("USERINFO_UID");
                        String uname = SdkMgr.getInst().getPropStr("USERINFO_NAME");
                        String vip = SdkMgr.getInst().getPropStr("USERINFO_VIP");
                        String grade = SdkMgr.getInst().getPropStr("USERINFO_GRADE");
                        String game_uid = SdkMgr.getInst().getPropStr("GAME_UID");

                        String qrCodeParams = order.getQrCodeParams();
                        if (order.isWebPayment() && !TextUtils.isEmpty(qrCodeParams)) {
                            UniSdkUtils.d("UniSDK Base", "qrCodeParams=" + qrCodeParams);
                            // 可能没有这些字段，用optString做保护
                            try {
                                JSONObject datajson = new JSONObject(qrCodeParams);
                                String qrHostid = datajson.optString("USERINFO_HOSTID");
                                String qrHostname = datajson.optString("USERINFO_HOSTNAME");
                                String qrBalance = datajson.optString("USERINFO_BALANCE");
                                String qrOrg = datajson.optString("USERINFO_ORG");
                                String qrUid = datajson.optString("USERINFO_UID");
                                String qrUname = datajson.optString("USERINFO_NAME");
                                String qrVip = datajson.optString("USERINFO_VIP");
                                String qrGrade = datajson.optString("USERINFO_GRADE");
                                String qrGameUid = datajson.optString("GAME_UID");

                                SdkMgr.getInst().setPropStr("USERINFO_HOSTID", qrHostid);
                                if (!TextUtils.isEmpty(qrHostname)) {
                                    SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", qrHostname);
                                } else {
                                    SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", "nil");
                                }
                                SdkMgr.getInst().setPropStr("USERINFO_BALANCE", qrBalance);
                                SdkMgr.getInst().setPropStr("USERINFO_ORG", qrOrg);
                                SdkMgr.getInst().setPropStr("USERINFO_UID", qrUid);
                                SdkMgr.getInst().setPropStr("USERINFO_NAME", qrUname);
                                SdkMgr.getInst().setPropStr("USERINFO_VIP", qrVip);
                                SdkMgr.getInst().setPropStr("USERINFO_GRADE", qrGrade);
                                SdkMgr.getInst().setPropStr("GAME_UID", qrGameUid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UniSdkUtils.d("UniSDK Base", "数据qrCodeParams json解析错误");
                            }
                        }

                        UniSdkUtils.i("UniSDK Base", "try ntCheckOrder, pid=" + order.getProductId() + ", payChannel=" + payChannel + ", orderId=" + order.getOrderId());
                        pay_time = System.currentTimeMillis();
                        if (payChannel.equals(getChannel())) {
                            checkOrder(order);
                        } else {
                            // A pay channel with no registered instance falls back to this
                            // instance's checkOrder.
                            SdkBase payChannelSdkBase = sdkInstMap.get(payChannel);
                            if (payChannelSdkBase == null) {
                                UniSdkUtils.w("UniSDK Base", "orderChannel SdkBase is null, use login channel: " + getChannel());
                                checkOrder(order);
                            } else {
                                payChannelSdkBase.checkOrder(order);
                            }
                        }

                        // 再把缓存的登录账号信息复原
                        SdkMgr.getInst().setPropStr("USERINFO_HOSTID", hostid);
                        SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", hostname);
                        SdkMgr.getInst().setPropStr("USERINFO_BALANCE", balance);
                        SdkMgr.getInst().setPropStr("USERINFO_ORG", org);
                        SdkMgr.getInst().setPropStr("USERINFO_UID", uid);
                        SdkMgr.getInst().setPropStr("USERINFO_NAME", uname);
                        SdkMgr.getInst().setPropStr("USERINFO_VIP", vip);
                        SdkMgr.getInst().setPropStr("USERINFO_GRADE", grade);
                        SdkMgr.getInst().setPropStr("GAME_UID", game_uid);
                    }
                }
            }
        });
    }
}
