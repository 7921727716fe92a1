package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.NetConnectivity;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {

    protected Context myCtx = null;

    private OnLoginDoneListener loginListener = null;

    private OnOrderCheckListener orderListener = null;

    private OnLogoutDoneListener logoutListener = null;
    private OnLeaveSdkListener leaveListener = null;

    private OnContinueListener continueListener = null;
    private OnReceiveMsgListener receiveMsgListener = null;

    private OnExitListener exitViewListener = null;

    private QueryFriendListener friendListener = null;
    private QueryRankListener rankListener = null;
    private OnQuestListener questListener = null;
    private OnShareListener shareListener = null;
    private OnPushListener pushListener = null;
    private OnQuerySkuDetailsListener querySkuDetailsListener = null;
    private OnControllerListener controllerListener = null;
    private OnVerifyListener verifyListener = null;

    private OnExtendFuncListener extendFuncListener = null;
    protected long uiThreadId = 0;

    private GLSurfaceView glView = null;
    
    private BlockingQueue<Runnable> runnableQueue = new LinkedBlockingQueue<Runnable>();
    
    private boolean isSurfaceViewValid = false;
    
    private Map<String, String> payHisMap = new HashMap<String, String>();
    
    // support multiple sdks
    protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();

    private Hashtable<String, String> propDict = new Hashtable<String, String>();
    protected boolean hasInit = false;
    private Hashtable<String, String> userInfoDict = new Hashtable<String, String>();

    @Override
    public void setDebugMode(boolean flag){
    }

    /**
     * Builds the query-order request and queues it on the "UniSDK" HTTP queue. It returns without
     * sending anything if the order is null, has no order id, no query URL is set, or private mode
     * (1) fails at any step.
     */
    private void queryMpayResult(OrderInfo orderInfo) {
        if (null == orderInfo)
            return;

        String sn = orderInfo.getOrderId();
        UniSdkUtils.i("UniSDK Base", "queryMpayResult, sn=" + sn);
        if (TextUtils.isEmpty(sn))
            return;

        String reqUrl = SdkMgr.getInst().getPropStr("UNISDK_QUERYORDER_URL");
        if (TextUtils.isEmpty(reqUrl)) {
            UniSdkUtils.e("UniSDK Base", "ConstProp.UNISDK_QUERYORDER_URL is empty");
            return;
        }

        String keyRSA = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");

        String paychannel = SdkMgr.getInst().getPayChannelByPid(orderInfo.getProductId());
        Map<String, String> bodyPairs = new TreeMap<String, String>();

        // A uid of "0" counts as unset, the same as empty, so the GAS3_UID property is used
        // instead.
        String uid = SdkMgr.getInst().getPropStr("UIN");
        if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
            uid = getPropStr("GAS3_UID");
        }
        String roleid = SdkMgr.getInst().getPropStr("USERINFO_UID");
        String qrCodeParams = orderInfo.getQrCodeParams();
        // Parsed QR-code params replace both uid and roleid. optString gives "" for a missing key,
        // so a QR payload without UIN blanks the uid rather than keeping the fallback.
        if (!TextUtils.isEmpty(qrCodeParams)) {
            UniSdkUtils.d("UniSDK Base", "qrCodeParams=" + qrCodeParams);
            try {
                JSONObject jsonQRCode = new JSONObject(qrCodeParams);
                uid = jsonQRCode.optString("UIN");
                roleid = jsonQRCode.optString("USERINFO_UID");
            } catch (JSONException e) {
                e.printStackTrace();
                UniSdkUtils.d("UniSDK Base", "数据qrCodeParams json解析错误");
            }
        }
        // A uid or user name already on the order wins over everything above. Otherwise the
        // computed value is written back onto the order, so the caller's OrderInfo is changed.
        if (TextUtils.isEmpty(orderInfo.getUid())) {
            orderInfo.setUid(uid);
        } else {
            uid = orderInfo.getUid();
        }

        if (TextUtils.isEmpty(orderInfo.getUserName())) {
            orderInfo.setUserName(roleid);
        } else {
            roleid = orderInfo.getUserName();
        }

        bodyPairs.put("uid", uid);
        bodyPairs.put("loginchannel", getLoginChannel(paychannel));
        bodyPairs.put("paychannel", paychannel);
        bodyPairs.put("platform", SdkMgr.getInst().getPlatform());
        bodyPairs.put("sn", sn);
        // The TreeMap keeps the body keys in sorted order whatever the insertion order.
        bodyPairs.put("state", orderInfo.getOrderStatus() + "");
        bodyPairs.put("roleid", roleid);

        // Seconds, not milliseconds. The same ts value also goes into the encrypted params in
        // private mode.
        long ts = System.currentTimeMillis() / 1000;
        bodyPairs.put("timestamp", ts + "");

        // Only for google_play channels: the order's etc string is sent Base64-encoded as
        // "receipt", together with the signature.
        if (paychannel.contains("google_play")) {
            String base = orderInfo.getOrderEtc();
            byte[] bytes = base.getBytes();
            String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            bodyPairs.put("receipt", base64);
            bodyPairs.put("sign", orderInfo.getSignature());
        }

        // merge the extra query params of this sdk and all sub sdks
        Map<String, String> bodyMap = getJfQueryOrderlMap(orderInfo);
        Map<String, String> bodyMap1;
        // Folds this sdk's extra params and every sub sdk's into one map. A null result from any
        // sdk is skipped. If this sdk returns null, the first non-null sub map becomes the
        // accumulator. Example: own {a:1}, sub X {a:2,b:3}, sub Y null gives {a:2,b:3}. On key
        // clashes a later sub sdk overwrites an earlier one, and the order follows HashMap
        // iteration. putAll writes into the map returned by the first non-null sdk.
        for (String key : sdkInstMap.keySet()) {
            bodyMap1 = sdkInstMap.get(key).getJfQueryOrderlMap(orderInfo);
            if (null != bodyMap) {
                if (null != bodyMap1) {
                    bodyMap.putAll(bodyMap1);
                    bodyMap1 = bodyMap;
                } else {
                    bodyMap1 = bodyMap;
                }
            }
            bodyMap = bodyMap1;
        }

        // Extra params are put last, so they override the base fields above, uid and sn included.
        if (bodyMap != null && !bodyMap.isEmpty()) {
            Set<String> keySet = bodyMap.keySet();
            for (String key : keySet) {
                bodyPairs.put(key, bodyMap.get(key));
            }
        }

        int ntServerMode = SdkMgr.getInst().getPropInt("UNISDK_SERVER_MODE", 0);

        // 1:private mode(use encryption)
        if (1 == ntServerMode) {
            // Without a server key, private mode drops the whole query, not just the encryption.
            if (TextUtils.isEmpty(keyRSA)) {
                UniSdkUtils.e("UniSDK Base", "ConstProp.UNISDK_SERVER_KEY is empty");
                return;
            }

            bodyPairs.put("sdkmode", ntServerMode + "");
            String sdkkey = Crypto.genAESKey();
            bodyPairs.put("sdkkey", sdkkey);
            // Entries are keyed by "roleid,sn", for example roleid "r1" and sn "1001" give
            // "r1,1001". A roleid containing a comma makes keys ambiguous.
            String rsaKey = roleid + "," + sn;
            final SharedPreferences sharedPref = getSharedPrefUniSDKServer();
            // Created orders are kept per roleid as Base64 of a JSON object. Any decode or parse
            // failure is caught, and the list restarts from an empty map rather than aborting.
            String orders_created_base64 = sharedPref.getString("OrdersCreated_" + roleid, "");
            Map<String, Object> ordersCreatedMap = new TreeMap<String, Object>();
            try {
                String ordersCreatedJsonString = new String(Base64.decode(orders_created_base64, Base64.DEFAULT), "UTF-8");
                ordersCreatedMap = StrUtil.jsonToMapSet(ordersCreatedJsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ordersCreatedMap.put(rsaKey, "");
            String ordersCreatedJson = StrUtil.mapToJson(ordersCreatedMap).toString();
            UniSdkUtils.d("UniSDK Base", "orders_created=" + ordersCreatedJson);
            orders_created_base64 = Base64.encodeToString(ordersCreatedJson.getBytes(), Base64.DEFAULT);

            String orders_encrypted = sharedPref.getString("OrdersEncrypted_" + roleid, "");
            Map<String, Object> ordersEncryptedMap = new TreeMap<String, Object>();
            // The previous ciphertext for this roleid is nested under "encrypted". Each new RSA
            // blob therefore wraps all earlier ones, and the stored value grows with every order.
            if (!TextUtils.isEmpty(orders_encrypted)) {
                ordersEncryptedMap.put("encrypted", orders_encrypted);
            }
            ordersEncryptedMap.put(rsaKey, sdkkey);
            // rsa encrypt
            String promeJsonString = StrUtil.mapToJson(ordersEncryptedMap).toString();
            try {
                // If RSA fails the method returns before any preference is written, so the stored
                // created list and ciphertext stay as they were.
                orders_encrypted = Crypto.rsaEncrypt(promeJsonString, keyRSA);
            } catch (Exception e1) {
                UniSdkUtils.e("UniSDK Base", "queryMpayResult rsaEncrypt error:" + e1);
                e1.printStackTrace();
                return;
            }

            // aes encrypt
            Map<String, Object> paramsMap = new TreeMap<String, Object>();
            paramsMap.put("roleid", roleid);
            paramsMap.put("sn", sn);
            paramsMap.put("timestamp", ts);
            String paramsJsonString = StrUtil.mapToJson(paramsMap).toString();
            String aesPayload = "";
            try {
                // AES uses the fresh per-order sdkkey. That same key is sent in the body and
                // sealed in the RSA blob above.
                byte[] aesdata = Crypto.aesEncrypt(paramsJsonString.getBytes("UTF-8"), sdkkey);
                aesPayload = Base64.encodeToString(aesdata, Base64.DEFAULT);
            } catch (Exception e1) {
                e1.printStackTrace();
                UniSdkUtils.e("UniSDK Base", "queryMpayResult, aesEncrypt error:" + e1);
                return;
            }

            String payload_base64 = aesPayload;
            // Preferences are written only after both encryptions succeed. commit() writes
            // synchronously on the calling thread.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("OrdersCreated_" + roleid, orders_created_base64);
            editor.putString("OrdersEncrypted_" + roleid, orders_encrypted);
            editor.putString(rsaKey, payload_base64);
            editor.commit();
        }

        UniSdkUtils.d("UniSDK Base", String.format("/queryorder url=%s, bodyPairs=%s", reqUrl, bodyPairs));
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "POST";
        item.url = reqUrl;
        item.bSync = true;
        // Up to 50 retries. bSync and the retry count are handed to HTTPQueue as they are.
        item.leftRetry = 50;
        item.setBody(bodyPairs);
        item.keyRSA = keyRSA;
        item.transParam = "UNISDK_QUERYORDER_URL";

        HTTPQueue.getInstance("UniSDK").checkResend();
        HTTPQueue.getInstance("UniSDK").addItem(item);
    }

    @Override
    public void ntLogout() {
        ((Activity)myCtx).runOnUiThread(new Runnable(){

            @Override
            public void run() {
                logout();
            }
            
        });
    }
    
    public void logoutDone(final int retCode) {
        if (logoutListener != null) {
            // Thread choice for callbacks: property value 2 posts to the GL thread. Any other
            // value, 1 by default, calls the listener directly on the current thread.
            if (getPropInt("LOGOUT_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        logoutListener.logoutDone(retCode);
                    }
                });
            } else {
                logoutListener.logoutDone(retCode);
            }
        } else {
            UniSdkUtils.e("UniSDK Base", "OnLogoutDoneListener not set");
        }
    }

    public void onReceivedNotificationDone() {
        UniSdkUtils.d("UniSDK Base", "onReceivedNotificationDone");
        if (receiveMsgListener == null) {
            UniSdkUtils.d("UniSDK Base", "receiveMsgListener null");
            return;
        }
        // Unlike continueDone, the non-GL path here posts to the UI thread instead of calling
        // directly.
        if (getPropInt("CONTINUE_CALLER_THREAD", 1) == 2) {
            runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    receiveMsgListener.onReceivedNotification();
                }
            });
        } else {
            ((Activity) myCtx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    receiveMsgListener.onReceivedNotification();
                }
            });
        }
    }

    public void onEnterGameDone(final String op, final String jsonParams) {
        UniSdkUtils.d("UniSDK Base", "onEnterGameDone");
        if (receiveMsgListener == null) {
            UniSdkUtils.e("UniSDK Base", "receiveMsgListener null");
            return;
        }
        if (getPropInt("CONTINUE_CALLER_THREAD", 1) == 2) {
            runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    receiveMsgListener.onEnterGame(op, jsonParams);
                }
            });
        } else {
            ((Activity) myCtx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    receiveMsgListener.onEnterGame(op, jsonParams);
                }
            });
        }
    }

    public void continueDone() {
        if (continueListener == null) {
            UniSdkUtils.e("UniSDK Base", "continueListener not set");
            return;
        }
        if (getPropInt("CONTINUE_CALLER_THREAD", 1) == 2) {
            runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    continueListener.continueGame();
                }
            });
        } else {
            continueListener.continueGame();
        }
    }
    
    public void exitDone() {
        if (exitViewListener == null) {
            UniSdkUtils.e("UniSDK Base", "exitViewListener not set");
            return;
        }
        if (getPropInt("EXIT_CALLER_THREAD", 1) == 2) {
            runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    exitViewListener.exitApp();
                }
            });
        } else {
            exitViewListener.exitApp();
        }
    }
    
    public void openExitViewFailed() {
        if (exitViewListener == null) {
            UniSdkUtils.e("UniSDK Base", "exitViewListener not set");
            return;
        }
        if (getPropInt("EXIT_CALLER_THREAD", 1) == 2) {
            runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    exitViewListener.onOpenExitViewFailed();
                }
            });
        } else {
            exitViewListener.onOpenExitViewFailed();
        }
    }

    public void leaveSdk(final int code) {
        if (leaveListener != null) {
            if (getPropInt("LEAVE_SDK_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The thread id is logged so it shows which thread delivered the callback.
                        UniSdkUtils.i("UniSDK Base", "leave sdk : current thread:"+Thread.currentThread().getId());
                        leaveListener.leaveSdk(code);
                    }
                });
            } else {
                UniSdkUtils.i("UniSDK Base", "leave sdk : current thread:"+Thread.currentThread().getId());
                leaveListener.leaveSdk(code);
            }
        } else {
            UniSdkUtils.e("UniSDK Base", "OnLeaveSdkListener not set");
        }
    }

    @Override
    public void exit() {
        // The HTTP queue is closed first, so queued or retrying requests are not sent after exit.
        // Sub sdks then exit before this instance clears its own state.
        HTTPQueue.getInstance("UniSDK").close();
        
        for (String key : this.sdkInstMap.keySet()) {
            this.sdkInstMap.get(key).exit();
        }
        
        resetFields();
    }

    /**
     * Reverts to the state before init, with hasInit false and every listener null. Queued GL
     * runnables are dropped without running.
     */
    protected void resetFields() {
        this.hasInit = false;
        this.isSurfaceViewValid = false;
        this.uiThreadId = 0;
        this.myCtx = null;
        this.loginListener = null;
        this.orderListener = null;
        this.logoutListener = null;
        
        this.leaveListener = null;
        this.continueListener = null;
        this.exitViewListener = null;
        this.controllerListener = null;
        
        this.friendListener = null;
        this.querySkuDetailsListener = null;
        this.shareListener = null;
        this.pushListener = null;
        this.rankListener = null;
        this.questListener = null;
        this.verifyListener = null;
        this.extendFuncListener = null;
        
        this.glView = null;
        if (null != runnableQueue) {
            runnableQueue.clear();
        }
        if (null != propDict) {
            propDict.clear();
        }
        if (null != userInfoDict) {
            userInfoDict.clear();
        }
        if (null != payHisMap) {
            payHisMap.clear();
        }
        if (null != sdkInstMap) {
            // Sub sdks are reset as well, even though exit() already reset them, and are then
            // removed. Later calls no longer reach any sub sdk.
            for (String key : this.sdkInstMap.keySet()) {
                this.sdkInstMap.get(key).resetFields();
            }
            this.sdkInstMap.clear();
        }
    }

    @Override
    public void ntOpenManager() {
        if (!hasFeature("FEATURE_HAS_MANAGER")) {
            return;
        }

        ((Activity)myCtx).runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // A prop value of 0 means this sdk does not handle the manager. The first sub sdk,
                // in HashMap order, with a non-zero value opens it instead, and at most one opens.
                // If none has it, nothing happens.
                if (0 == getPropInt("FEATURE_HAS_MANAGER", 0)) {
                    for (String key : sdkInstMap.keySet()) {
                        SdkBase inst = sdkInstMap.get(key);
                        if (0 == inst.getPropInt("FEATURE_HAS_MANAGER", 0))
                            continue;

                        inst.openManager();
                        return;
                    }
                } else {
                    openManager();
                }
            }
            
        });
    }

    public void switchAccount() {
    }

    @Override
    public void ntSwitchAccount() {
        if (!hasFeature("FEATURE_HAS_SWITCH_ACCOUNT")) {
            return;
        }

        ((Activity)myCtx).runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // Same delegation as the manager, but by hasFeature. Only the first matching sub
                // sdk is used.
                if (!hasFeature("FEATURE_HAS_SWITCH_ACCOUNT")) {
                    for (String key : sdkInstMap.keySet()) {
                        SdkBase inst = sdkInstMap.get(key);
                        if (!inst.hasFeature("FEATURE_HAS_SWITCH_ACCOUNT")) {
                            continue;
                        }

                        inst.switchAccount();
                        return;
                    }
                } else {
                    switchAccount();
                }
            }
            
        });
    }

    public void openNearby() {
    }

    @Override
    public void ntOpenNearby() {
        if (!hasFeature("FEATURE_HAS_NEARBY")) {
            return;
        }

        ((Activity)myCtx).runOnUiThread(new Runnable(){

            @Override
            public void run() {
                if (!hasFeature("FEATURE_HAS_NEARBY")) {
                    for (String key : sdkInstMap.keySet()) {
                        SdkBase inst = sdkInstMap.get(key);
                        if (!inst.hasFeature("FEATURE_HAS_NEARBY"))
                            continue;

                        inst.openNearby();
                        return;
                    }
                } else {
                    openNearby();
                }
            }
            
        });
    }

    public void openPauseView() {
    }

    @Override
    public void ntOpenPauseView() {
        if (!hasFeature("FEATURE_HAS_PAUSE_VIEW")) {
            return;
        }

        ((Activity)myCtx).runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // The pause view uses the prop value, like the manager, not hasFeature.
                if (0 == getPropInt("FEATURE_HAS_PAUSE_VIEW", 0)) {
                    for (String key : sdkInstMap.keySet()) {
                        SdkBase inst = sdkInstMap.get(key);
                        if (0 == inst.getPropInt("FEATURE_HAS_PAUSE_VIEW", 0))
                            continue;

                        inst.openPauseView();
                        return;
                    }
                } else {
                    openPauseView();
                }
            }
            
        });
    }

    public String getDeviceId() {
        String value = getPropStr("DEVICE_ID");
        // Only null maps to "unknown_device". An empty string is returned as it is.
        return value == null ? "unknown_device" : value;
    }
    
    // maps legacy and alias property names to the names used internally
    private String checkProp(final String prop) {
        // Specific names are tested before the generic MODE_ and NT_ prefixes, so
        // MODE_HAS_CC_RECORD maps to FEATURE_HAS_CCRECORD rather than FEATURE_HAS_CC_RECORD. The
        // JF/FF/PAY and client-key aliases match case-insensitively, the rest exactly. null passes
        // through unchanged.
        String res = prop;
        if ("UID".equals(prop)) {
            res = "UIN";
        } else if ("FULL_UID".equals(prop)) {
            res = "FULL_UIN";
        } else if ("USERINFO_REGION_ID".equals(prop)) {
            res = "region_id";
        } else if ("USERINFO_REGION_NAME".equals(prop)) {
            res = "region_name";
        } else if ("CURRENCY".equals(prop)) {
            res = "currency";
        } else if ("RATE".equals(prop)) {
            res = "rate";
        } else if ("APP_DATA".equals(prop)) {
            res = "app_data";
        } else if ("JF_OVERSEA_FF_LOG_URL".equalsIgnoreCase(prop)) {
            res = "JF_OVERSEA_PAY_LOG_URL";
        } else if ("JF_FF_LOG_URL".equalsIgnoreCase(prop)) {
            res = "JF_PAY_LOG_URL";
        } else if ("HAS_FF_CB".equalsIgnoreCase(prop)) {
            res = "HAS_PAY_CB";
        } else if ("FF_CB_URL".equalsIgnoreCase(prop)) {
            res = "PAY_CB_URL";
        } else if ("JF_CLIENT_KEY".equalsIgnoreCase(prop)) {
            res = "JF_LOG_KEY";
        } else if ("X_LBS_TOKEN".equals(prop)) {
            res = "X-LBS-TOKEN";
        } else if ("MODE_HAS_CC_RECORD".equals(prop)) {
            res = "FEATURE_HAS_CCRECORD";
        } else if (null != prop && prop.startsWith("MODE_")) {
            // replace swaps every "MODE_", not only the prefix. For example, "MODE_A_MODE_B"
            // becomes "FEATURE_A_FEATURE_B".
            res = prop.replace("MODE_", "FEATURE_");
        } else if (null != prop && prop.startsWith("NT_")) {
            // Strips the 3-character "NT_" prefix, so "NT_FOO" becomes "FOO".
            res = prop.substring(3);
        }

        return res;
    }
    
    private String getSDCLogPropStr(final String prop) {
        // Unknown names yield "". Most branches read from myCtx, so they need it set.
        String res = "";
        if ("SDC_LOG_DEVICE_WIDTH".equals(prop)) {
            res = Integer.toString(UniSdkUtils.getDisplayPixels(this.myCtx)[0]);
        } else if ("SDC_LOG_DEVICE_HEIGHT".equals(prop)) {
            res = Integer.toString(UniSdkUtils.getDisplayPixels(this.myCtx)[1]);
        } else if ("SDC_LOG_OS_NAME".equals(prop)) {
            res = "android";
        } else if ("SDC_LOG_OS_VER".equals(prop)) {
            res = UniSdkUtils.getMobileVersion();
        } else if ("SDC_LOG_MAC_ADDR".equals(prop)) {
            res = UniSdkUtils.getMacAddress(this.myCtx);
        } else if ("SDC_LOG_DEVICE_MODEL".equals(prop)) {
            res = UniSdkUtils.getMobileModel2();
        } else if ("SDC_LOG_UDID".equals(prop)) {
            res = getUdid();
        } else if ("SDC_LOG_APP_CHANNEL".equals(prop)) {
            res = getAppChannel();
        } else if ("SDC_LOG_APP_NETWORK".equals(prop)) {
            res = NetConnectivity.getNetworkType(this.myCtx);
        } else if ("SDC_LOG_APP_ISP".equals(prop)) {
            res = UniSdkUtils.getMobileIMSI(this.myCtx);
        } else if ("SDC_LOG_APP_VER".equals(prop)) {
            res = UniSdkUtils.getAppVersionName(this.myCtx);
        }

        return res;
    }
}
