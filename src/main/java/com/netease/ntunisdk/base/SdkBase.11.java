package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.protocol.ProtocolManager;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for each SDK instance. Most nt* calls fan out to the child instances in
 * loginSdkInstMap and sdkInstMap, and then to this instance's own hook.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {

    protected Context myCtx = null;
    private OnOrderCheckListener orderListener = null;
    private OnExtendFuncListener extendFuncListener = null;
    private ProtocolManager mProtocolManager;

    // 协议接入
    @Override
    public void ntShowCompactView(final boolean bEnter) {
        // The manager is created on first use. myCtx must be an Activity here, or the cast throws.
        if (mProtocolManager == null) {
            mProtocolManager = new ProtocolManager((Activity) myCtx);
        }
        String uid = getPropStr("UIN");
        // Only on leaving (bEnter false) is an empty UIN replaced by "default". On entering, the
        // empty value is passed through as is.
        if (!bEnter && TextUtils.isEmpty(uid)) {
            UniSdkUtils.e("UniSDK Base", "uid is empty");
            uid = "default";
        }
        mProtocolManager.showProtocol(uid, bEnter);
    }

    /**
     * loginInit is not read. A second call with the same key overwrites the earlier value.
     */
    protected void setJFSauth(String key, String value, boolean loginInit) {
        jfSauthMap.put(key, value);
    }

    private Map<String, String> jfSauthMap = new HashMap<>();

    public Map<String, String> getJfSauthChannelMap() {
        return jfSauthMap;
    }

    /**
     * initLogin is not read. A second call with the same key overwrites the earlier value.
     */
    protected void setJFPayMap(String key, String value, boolean initLogin) {
        jfPayMap.put(key, value);
    }

    private Map<String, String> jfPayMap = new HashMap<>();

    /**
     * orderInfo is ignored, and every caller gets the same live map that setJFPayMap writes into.
     */
    public Map<String, String> getJfPaylMap(OrderInfo orderInfo) {
        return jfPayMap;
    }


    /**
     * The base class has no query map and returns null. Callers must handle that.
     */
    public Map<String, String> getJfQueryOrderlMap(OrderInfo orderInfo) {
        return null;
    }

    protected void checkRealName(RealNameUpdate.RealNameUpdateListener listener) {
        RealNameUpdate.updateFeature(this, listener);
    }

    @Override
    public void ntOpenEchoes() {
        SDKEchoes.getInstance().ntOpenEchoes();
    }

    public void extendFunc(String json) {
    }

    public void extendFunc(String json, Object... objects) {
    }

    @Override
    public void ntExtendFunc(final String json) {
        // The caller's thread id is taken before the hop, so the log shows both the calling thread
        // and the UI thread.
        final long curThread = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + curThread + ",ui thread:" + Thread.currentThread().getId());
                try {
                    String methodId = new JSONObject(json).optString("methodId");
                    UniSdkUtils.d("UniSDK Base", "ntExtendFunc methodId:" + methodId);
                    // saveClientLog is handled only here. It is not passed on to the child
                    // instances or to this instance's extendFunc.
                    if ("saveClientLog".equalsIgnoreCase(methodId)) {
                        saveClientLog(null, json);
                    } else {
                        // Order: login SDKs first, then the other SDKs, then this instance. If the
                        // JSON does not parse, nothing is forwarded and the error is only logged.
                        for (String key : loginSdkInstMap.keySet()) {
                            loginSdkInstMap.get(key).extendFunc(json);
                        }
                        for (String key : sdkInstMap.keySet()) {
                            sdkInstMap.get(key).extendFunc(json);
                        }
                        extendFunc(json);
                    }
                } catch (JSONException e) {
                    UniSdkUtils.d("UniSDK Base", "ntExtendFunc JSONException:" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void ntExtendFunc(final String json, final Object... objects) {
        final long curThread = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + curThread + ",ui thread:" + Thread.currentThread().getId());
                // This overload does not parse the JSON, so there is no saveClientLog case and
                // malformed JSON is still forwarded.
                for (String key : loginSdkInstMap.keySet()) {
                    loginSdkInstMap.get(key).extendFunc(json, objects);
                }
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).extendFunc(json, objects);
                }
                extendFunc(json, objects);
            }
        });
    }

    @Override
    public void setExtendFuncListener(OnExtendFuncListener listener, int callbackThread) {
        // Children get the listener and thread mode before this instance stores its own copy.
        for (String key : sdkInstMap.keySet()) {
            sdkInstMap.get(key).setExtendFuncListener(listener, callbackThread);
        }
        for (String key : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(key).setExtendFuncListener(listener, callbackThread);
        }
        extendFuncListener = listener;
        // Stored as a property so that extendFuncCall can read the thread mode later.
        setPropInt("EXTEND_FUNC_CALLER_THREAD", callbackThread);
    }

    /**
     * 回调给游戏的扩展接口
     *
     * @param json 调用时的json串
     */
    public void extendFuncCall(final String json) {
        if (extendFuncListener == null) {
            UniSdkUtils.e2("UniSDK Base", "extendFuncListener is null");
        } else if (getPropInt("EXTEND_FUNC_CALLER_THREAD", 1) == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.d2("UniSDK Base", "runOnGLThread, onExtendFuncCall: json=" + json + ", current thread=" + Thread.currentThread().getId());
                    // Checked again because the listener may be replaced with null before the
                    // posted runnable runs.
                    if (extendFuncListener != null) {
                        extendFuncListener.onExtendFuncCall(json);
                    }
                }
            });
        } else {
            UniSdkUtils.d2("UniSDK Base", "runOnUIThread, onExtendFuncCall: json=" + json + ", current thread=" + Thread.currentThread().getId());
            if (extendFuncListener != null) {
                extendFuncListener.onExtendFuncCall(json);
            }
        }
    }

    public void removeCheckedOrders(String orderID) {
    }

    @Override
    public void ntRemoveCheckedOrders(final String orderID) {
        final long curThread = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + curThread + ",ui thread:" + Thread.currentThread().getId());
                // Only sdkInstMap children are told. Login instances in loginSdkInstMap are not.
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).removeCheckedOrders(orderID);
                }
                removeCheckedOrders(orderID);
            }
        });
    }

    public List<OrderInfo> getCheckedOrders() {
        return new ArrayList<>();
    }

    @Override
    public List<OrderInfo> ntGetCheckedOrders() {
        // Runs on the calling thread with no UI hop. Child lists come first, then this instance's
        // own list. Null or empty lists are skipped and duplicates are kept.
        List<OrderInfo> list = new ArrayList<>();
        for (String key : sdkInstMap.keySet()) {
            List<OrderInfo> sdkOrders = sdkInstMap.get(key).getCheckedOrders();
            if (sdkOrders == null || sdkOrders.isEmpty()) {
                continue;
            }
            list.addAll(sdkOrders);
        }
        List<OrderInfo> sdkOrders = getCheckedOrders();
        if (sdkOrders != null && !sdkOrders.isEmpty()) {
            list.addAll(sdkOrders);
        }
        UniSdkUtils.d("UniSDK Base", "ntGetCheckedOrders size:" + list.size());
        return list;
    }

    public void createQRCode(String url, int width, int high, String savedPath) {
    }

    @Override
    public void ntCreateQRCode(final String url, final int width, final int high, final String savedPath) {
        final long curThread = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + curThread + ",ui thread:" + Thread.currentThread().getId());
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).createQRCode(url, width, high, savedPath);
                }
                createQRCode(url, width, high, savedPath);
            }
        });
    }

    public void createQRCode(String url, int width, int high, String savedPath, String logoUrl) {
    }

    @Override
    public void ntCreateQRCode(final String url, final int width, final int high, final String savedPath, final String logoUrl) {
        final long curThread = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + curThread + ",ui thread:" + Thread.currentThread().getId());
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).createQRCode(url, width, high, savedPath, logoUrl);
                }
                createQRCode(url, width, high, savedPath, logoUrl);
            }
        });
    }


    public void scannerQRCode(String qrCodeUrl) {
    }

    @Override
    public void ntScannerQRCode(final String qrCodeUrl) {
        final long curThread = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + curThread + ",ui thread:" + Thread.currentThread().getId());
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).scannerQRCode(qrCodeUrl);
                }
                scannerQRCode(qrCodeUrl);
            }
        });
    }

    private static void tryValidate(Context context) {
        try {
            String clsObf = "com.netease.ntunisdk.base.C";
            String mhdObf = "get";
            clsObf += "hec";
            clsObf += "ker";
            mhdObf += "R";
            mhdObf += "ando";
            mhdObf += "m";
            Class<?> clsChecker = Class.forName(clsObf);
            Method mhdCheckFunc = clsChecker.getDeclaredMethod(mhdObf, Object.class, int.class);

            int vRslt0 = (int) mhdCheckFunc.invoke(null, context, 0);
            int vRslt1 = (int) mhdCheckFunc.invoke(null, context, 1);

            if (vRslt0 == vRslt1 && vRslt0 != 0) {
                String clsSys = "java.lang.S";
                clsSys += "ys";
                clsSys += "t";
                clsSys += "em";
                String mhdExit = "ex";
                mhdExit += "it";
                Class<?> cls = Class.forName(clsSys);
                Method exitFy = cls.getDeclaredMethod(mhdExit, int.class);
                exitFy.invoke(null, 1);
            }
        } catch (Throwable ex) {
            UniSdkUtils.w("UniSDK Base", "tryValidate: " + ex.getMessage());
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Child instances keyed by name. Iteration order is that of HashMap, so the order among
     * children is unspecified.
     */
    protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
    protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();

    private OnProtocolFinishListener mProtocolFinishListener = null;

    @Override
    public void setOnProtocolFinishListener(OnProtocolFinishListener listener, int callbackThread) {
        mProtocolFinishListener = listener;
        // Read back by protocolFinish. Only the value 2 selects the GL thread.
        setPropInt("PROTOCOL_FINISH_CALLER_THREAD", callbackThread);
    }

    public void protocolFinish(final int code) {
        if (mProtocolFinishListener != null) {
            // An unset value counts as 1 and means a direct call on the current thread.
            if (getPropInt("PROTOCOL_FINISH_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        UniSdkUtils.i("UniSDK Base", "runOnGLThread, protocolFinish: code=" + code + ", current thread=" + Thread.currentThread().getId());
                        mProtocolFinishListener.onProtocolFinish(code);
                    }
                });
            } else {
                UniSdkUtils.i("UniSDK Base", "runOnUIThread, protocolFinish: code=" + code + ", current thread=" + Thread.currentThread().getId());
                mProtocolFinishListener.onProtocolFinish(code);
            }
        } else {
            UniSdkUtils.e("UniSDK Base", "OnProtocolFinishListener not set");
        }
    }

    public abstract void checkOrder(OrderInfo orderInfo);

    @Override
    public abstract String getChannel();

    public abstract String getLoginSession();

    public abstract String getLoginUid();

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    public abstract void openManager();

    public abstract void upLoadUserInfo();

    /**
     * Handles the /consumeorder reply. processResult returns false on every path, including full
     * success.
     */
    private class VerifyOrderCallback implements HTTPCallback {
        public VerifyOrderCallback() {
        }

        @Override
        public boolean processResult(String response, String privateParam) {
            UniSdkUtils.d("UniSDK Base", "VerifyOrderCallback result=" + response + ", transParam=" + privateParam);
            if (!TextUtils.isEmpty(response)) {
                try {
                    Map<String, Object> mapResult = new TreeMap<String, Object>();
                    mapResult = StrUtil.jsonToMapSet(response);

                    // code must be present as an Integer. A missing or differently typed code
                    // throws and is caught by the outer catch.
                    int code = (Integer) mapResult.get("code");
                    if (200 == code) {              // role info validated
                        String strRoleID = (String) mapResult.get("roleid");
                        String strRoleIDLocal = SdkMgr.getInst().getPropStr("USERINFO_UID");
                        // The reply must name the role stored locally under USERINFO_UID. A null
                        // roleid throws and is caught by the outer catch.
                        if (!strRoleID.equals(strRoleIDLocal)) {
                            UniSdkUtils.e("UniSDK Base", String.format("roleid mismatch %s<>%s", strRoleID, strRoleIDLocal));
                            return false;
                        }
                        String strPrivateParam = (String) mapResult.get("privateparam");
                        // privateParam is the value sent with the request. The server must echo it
                        // unchanged.
                        if (!privateParam.equals(strPrivateParam)) {
                            UniSdkUtils.e("UniSDK Base", String.format("VerifyOrderCallback verify privateparam failed: %s<>%s", privateParam, strPrivateParam));
                            return false;
                        }
                        String strSuccess = (String) mapResult.get("success");
                        String strExpired = (String) mapResult.get("expired");
                        String strInvalid = (String) mapResult.get("invalid");
                        String strEncryptedOld = (String) mapResult.get("encryptedold");
                        String strEncryptedNew = (String) mapResult.get("encryptednew");
                        String strSign = (String) mapResult.get("sign");
                        // Field order and names here must match what the server signed. A missing
                        // field is concatenated as "null", so the signature check then fails.
                        String strSignedData = "code=" + code + "&roleid=" + strRoleID + "&success=" + strSuccess + "&expired=" + strExpired + "&invalid=" + strInvalid + "&encryptedold=" + strEncryptedOld + "&encryptednew=" + strEncryptedNew + "&privateparam=" + strPrivateParam;
                        String strPublicKey = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
                        // The signature is checked against UNISDK_SERVER_KEY before any order list
                        // is trusted.
                        if (!Crypto.rsaVerify(strSignedData.getBytes("UTF-8"), strSign, strPublicKey)) {
                            UniSdkUtils.e("UniSDK Base", "VerifyOrderCallback rsaVerify failed");
                            return false;
                        }

                        // decode order list of success
                        String strSuccessDecoded = new String(Base64.decode(strSuccess, Base64.DEFAULT), "UTF-8");
                        Map<String, Object> mapSuccess = new TreeMap<String, Object>();
                        try {
                            mapSuccess = StrUtil.jsonToMapSet(strSuccessDecoded);
                        } catch (JSONException ex) {
                            UniSdkUtils.e("UniSDK Base", "VerifyOrderCallback, jsonToMapSet error:" + ex + ", strSuccess=" + strSuccessDecoded);
                            ex.printStackTrace();
                            return false;
                        }

                        // decode the order list of expired
                        String strExpiredDecoded = new String(Base64.decode(strExpired, Base64.DEFAULT), "UTF-8");
                        Map<String, Object> mapExpired = new TreeMap<String, Object>();
                        try {
                            mapExpired = StrUtil.jsonToMapSet(strExpiredDecoded);
                        } catch (JSONException ex) {
                            UniSdkUtils.e("UniSDK Base", "VerifyOrderCallback, jsonToMapSet error:" + ex + ", strExpired=" + strExpiredDecoded);
                            ex.printStackTrace();
                            return false;
                        }

                        // decode the order list of invalid
                        String strInvalidDecoded = new String(Base64.decode(strInvalid, Base64.DEFAULT), "UTF-8");
                        Map<String, Object> mapInvalid = new TreeMap<String, Object>();
                        try {
                            mapInvalid = StrUtil.jsonToMapSet(strInvalidDecoded);
                        } catch (JSONException ex) {
                            UniSdkUtils.e("UniSDK Base", "VerifyOrderCallback, jsonToMapSet error:" + ex + ", strInvalid=" + strInvalidDecoded);
                            ex.printStackTrace();
                            return false;
                        }

                        // update the record and notify the games
                        Set<String> setOrdersHandled = new TreeSet<String>();
                        for (Map.Entry<String, Object> entry : mapSuccess.entrySet()) {
                            String orderId = entry.getKey();
                            // Assumes jsonToMapSet turns nested objects into TreeMap<String,
                            // String>. Any other value type throws ClassCastException.
                            TreeMap<String, String> val = (TreeMap<String, String>) entry.getValue();

                            setOrdersHandled.add(orderId);

                            String productCode = val.get("bid");
                            String orderSn = val.get("sn");

                            UniSdkUtils.d("UniSDK Base", String.format("VerifyOrderCallback, order to ship, id:%s, info:%s", orderId, val));
                            final OrderInfo orderInfo = new OrderInfo(productCode);
                            // The OrderInfo carries the serial number sn, not the map key used as
                            // the order id.
                            orderInfo.setOrderId(orderSn);  // set the serial number

                            // notify
                            if (getPropInt("ORDER_CALLER_THREAD", 1) == 2) {
                                runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        orderListener.orderConsumeDone(orderInfo);
                                    }
                                });
                            } else {
                                orderListener.orderConsumeDone(orderInfo);
                            }
                        }

                        // Expired and invalid orders are only logged and marked as handled. The
                        // game is not notified of them.
                        for (Map.Entry<String, Object> entry : mapExpired.entrySet()) {
                            String orderId = entry.getKey();
                            TreeMap<String, String> val = (TreeMap<String, String>) entry.getValue();
                            UniSdkUtils.d("UniSDK Base", String.format("VerifyOrderCallback, order expired, id:%s, info:%s", orderId, val));
                            setOrdersHandled.add(orderId);
                        }

                        for (Map.Entry<String, Object> entry : mapInvalid.entrySet()) {
                            String orderId = entry.getKey();
                            TreeMap<String, String> val = (TreeMap<String, String>) entry.getValue();
                            UniSdkUtils.d("UniSDK Base", String.format("VerifyOrderCallback, order invalid, id:%s, info:%s", orderId, val));
                            setOrdersHandled.add(orderId);
                        }

                        // If the stored record still equals encryptedold, no order was added
                        // locally during the call, so the server's encryptednew replaces it.
                        // Otherwise a new record is built on the device.
                        String encrypted = getSharedPrefUniSDKServer().getString("OrdersEncrypted_" + strRoleID, "");
                        if (encrypted.equals(strEncryptedOld)) {    // nothing was changed
                            UniSdkUtils.i("UniSDK Base", "no order created when calling /consumeorder");
                            getSharedPrefUniSDKServer().edit()
                                    .putString("OrdersEncrypted_" + strRoleID, strEncryptedNew)
                                    .commit();
                        } else {
                            UniSdkUtils.w("UniSDK Base", "order created when calling /consumeorder");
                            Map<String, Object> encryptedNew = new TreeMap<String, Object>();
                            // The previous record, if any, is kept under the key "encrypted", next
                            // to the ids just handled.
                            if (!TextUtils.isEmpty(encrypted)) {
                                encryptedNew.put("encrypted", encrypted);
                            } // previous order records
                            for (String iOrder : setOrdersHandled) {
                                // Handled ids are stored as keys with empty values. Only the keys
                                // matter.
                                encryptedNew.put(iOrder, "");
                            } // orders just handled

                            String jsonOrdersEncryptedNew = StrUtil.mapToJson(encryptedNew).toString();
                            String encryptedResult = "";
                            try {
                                encryptedResult = Crypto.rsaEncrypt(jsonOrdersEncryptedNew, strPublicKey);
                            } catch (Exception e) {
                                UniSdkUtils.e("UniSDK Base", "VerifyOrderCallback rsaEncrypt error:" + e);
                                e.printStackTrace();
                                // Returning here skips the OrdersCreated cleanup below, so that
                                // list stays as it was.
                                return false;
                            }
                            getSharedPrefUniSDKServer().edit()
                                    .putString("OrdersEncrypted_" + strRoleID, encryptedResult)
                                    .commit();
                        }

                        // If the JSON does not parse, mapCreated stays empty, and the rewrite
                        // below then stores an empty object.
                        String ordersCreatedEncoded = getSharedPrefUniSDKServer().getString("OrdersCreated_" + strRoleID, "");
                        Map<String, Object> mapCreated = new TreeMap<>();
                        try {
                            String creatJson = new String(Base64.decode(ordersCreatedEncoded, Base64.DEFAULT), "UTF-8");
                            mapCreated = StrUtil.jsonToMapSet(creatJson);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // remove the orders handled from the pref
                        SharedPreferences.Editor editor = getSharedPrefUniSDKServer().edit();
                        for (String iOrder : setOrdersHandled) {
                            mapCreated.remove(iOrder);
                            // Each handled order id is also removed as a top-level preference key,
                            // apart from its entry in OrdersCreated_<role>.
                            editor.remove(iOrder);
                        }
                        // Key removals are committed before OrdersCreated_<role> is rewritten in a
                        // separate commit.
                        editor.commit();
                        String ordersCreatedUpdate = StrUtil.mapToJson(mapCreated).toString();
                        ordersCreatedEncoded = Base64.encodeToString(ordersCreatedUpdate.getBytes(), Base64.DEFAULT);
                        getSharedPrefUniSDKServer().edit()
                                .putString("OrdersCreated_" + strRoleID, ordersCreatedEncoded)
                                .commit();  // update the pref
                    } else if (430 == code) {   // clear the local order records
                        String strRoleID = (String) mapResult.get("roleid");
                        String ordersCreatedEncoded = getSharedPrefUniSDKServer().getString("OrdersCreated_" + strRoleID, "");
                        Map<String, Object> mapCreated = new TreeMap<>();
                        try {
                            String creatJson = new String(Base64.decode(ordersCreatedEncoded, Base64.DEFAULT), "UTF-8");
                            mapCreated = StrUtil.jsonToMapSet(creatJson);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        SharedPreferences.Editor editor = getSharedPrefUniSDKServer().edit();
                        for (Map.Entry<String, Object> entry : mapCreated.entrySet()) {
                            // Every order id listed in OrdersCreated_<role> is removed as its own
                            // preference key. Then both role records are blanked in the same
                            // commit.
                            editor.remove(entry.getKey());
                        }
                        editor.putString("OrdersCreated_" + strRoleID, "");
                        editor.putString("OrdersEncrypted_" + strRoleID, "");
                        editor.commit();
                    }
                } catch (Exception ee) {
                    UniSdkUtils.e("UniSDK Base", "/consumeorder processResult error:" + ee);
                    ee.printStackTrace();
                }
            }

            // The result is always false, whether the reply was processed, rejected or empty.
            return false;
        }
    }
}
