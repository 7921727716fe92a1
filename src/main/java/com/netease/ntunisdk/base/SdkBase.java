/*
 * Provides the shared base behind every channel SDK: configuration loading, a string property
 * store, payment and order bookkeeping, and network reporting. Everything starts in setCtx, which
 * reads ntunisdk_config or ntunisdk.cfg, then ntunisdk_common_data, then the <channel>_data asset
 * into the store. Each key is copied only when the store has no value for it yet, and deep-link
 * values and a distro file fill in the rest. getPropStr and setPropStr pass every key through
 * checkProp, so alias names land on the stored ones, and a few keys are computed on each read.
 * Payment runs ntCheckOrder, optionally createOrder on the server, then _ntCheckOrder into the
 * chosen channel's abstract checkOrder, and checkOrderDone reports the result and queues order
 * queries. Detection, logs and order requests all go through the HTTPQueue named UniSDK, whose
 * shared callback stops retrying by transParam.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.deeplink.UniDeepLinkPref;
import com.netease.ntunisdk.base.protocol.ProtocolManager;
import com.netease.ntunisdk.base.update.dex.DexLoader;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.NetConnectivity;
import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.StrUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;
import com.netease.ntunisdk.base.utils.ZipCommentUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 基类
 *
 * Base for a channel SDK, holding the part common to all channels; it can also act as a host:
 * child SDK instances live in sdkInstMap and loginSdkInstMap, and the base keeps a string property
 * store. Activity lifecycle events, key presses aside, go to the children in both maps, then to
 * this instance. Most public nt* entry points post to the UI thread by casting myCtx to Activity
 * (so myCtx must be an Activity before any of them run, or the cast fails), then call the same
 * overridable hook, which does nothing by default, on the children and then on this instance.
 * Listener callbacks go to the GL thread where the game chose 2 for the feature's *_CALLER_THREAD
 * property when it set the listener, and otherwise to the UI thread or straight to the listener.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface, SdkMgr
{
    private static final String TAG = "UniSDK Base";
    private static final String DETECT_INNER_UPLOAD_URL = "https://detect-inner.example/client/mobile_upload";
    private static final String DETECT_OVERSEA_UPLOAD_URL = "https://detect-oversea.example/client/mobile_upload";
    private static final String SDC_INNER_UPLOAD_URL = "https://sdc-inner.example";
    private static final String SDC_OVERSEA_UPLOAD_URL = "https://sdc-oversea.example";

    /**
     * Boolean key in the UniSDK shared preferences. While it reads true, which is its default,
     * initAllSdk sends the open log and then stores false, so the log goes out on the first launch
     * only.
     */
    protected static final String UNISDK_FIRST_OPEN = "UniSDK_FirstOpen";
    /**
     * Counter behind getUUID. It is static, so all instances share it, and it wraps from 999 back
     * to 0.
     */
    private static int s_index = 0;
    protected static String IMEI = null;
    /**
     * Appended to the alert that checkSaveLogToJFParams shows when JF_GAMEID or JF_LOG_KEY is
     * missing.
     */
    private static String s_ErrSaveLogToJF = "\u4e3a\u652f\u6301\u672a\u63a5\u5165\u8ba1\u8d39\u7cfb\u7edf\u7684\u6e38\u620f\u7684\u652f\u4ed8\u5bf9\u8d26, UniSDK\u4f1a\u4e0a\u4f20\u9996\u6b21\u6253\u5f00\u6e38\u620f\u65e5\u5fd7\u548c\u5145\u503c\u6210\u529f\u65e5\u5fd7\u5230\u8ba1\u8d39 \n\u6e38\u620f\u9700\u8981\u5728\u6bcd\u5305\u91cc\u9762SdkMgr.init()\u4e4b\u540e\uff0cSdkMgr.getInst().ntInit()\u4e4b\u524d\u8c03\u7528\u4e0b\u9762\u7684\u63a5\u53e3\uff1a \nSdkMgr.getInst().setPropStr(ConstProp.JF_GAMEID, \"\u4ece\u8ba1\u8d39Jelly\u83b7\u53d6\u7684gameid\"); \nSdkMgr.getInst().setPropStr(ConstProp.JF_LOG_KEY, \"\u4ece\u8ba1\u8d39Jelly\u83b7\u53d6\u7684log_key\"); \n";
    protected static final int SDK_MODE_GAMESERVER = 0;
    protected static final int SDK_MODE_NO_GAMESERVER = 1;
    /**
     * Key prefixes in the UniSDKServer preferences, each followed by a role id. ORDERS_CREATED_
     * holds Base64 JSON whose keys are "roleid,sn" strings for pending orders. ORDERS_ENCRYPTED_
     * holds the RSA-encrypted record that ntVerifyOrder sends to the consume endpoint.
     */
    protected static final String ORDERS_CREATED_PREFIX = "OrdersCreated_";
    protected static final String ORDERS_ENCRYPTED_PREFIX = "OrdersEncrypted_";
    protected static final long ORDER_TTL = 604800L;

    /**
     * Context that setCtx copies into every child present at that moment. resetFields sets it to
     * null, so the nt* entry points need setCtx again before they can post to the UI thread.
     */
    protected Context myCtx = null;

    /**
     * Pay channel used in place of g_10086 or mm_10086 while needCheckChannelRemote is true.
     * ntInit seeds it from DEFAULT_CMCC_PAYTYPE, defaulting to mm_10086. queryCmccPaytype then
     * replaces it from a background thread with the server's answer or the saved CMCC_PAYTYPE
     * preference.
     */
    private String cmccPaytype;
    /**
     * Created lazily by the first ntShowCompactView. handleOnConfigurationChanged forwards changes
     * to it only once it exists.
     */
    private ProtocolManager mProtocolManager;

    /**
     * Receives startupDone, onClickSplash and getNoticeMsgDone, all dispatched by the
     * CONTINUE_CALLER_THREAD value. resetFields leaves it set.
     */
    private OnStartupListener startupListener = null;

    /**
     * Game listeners, one per feature. Each setter stores its listener here and writes the
     * caller-thread id into a property. resetFields clears most of them but keeps startupListener,
     * webLoginListener, webOrderListener and the protocol listener.
     */
    private OnLoginDoneListener loginListener = null;
    /**
     * Gets results of the web code-scanner login, dispatched by WEB_LOGIN_CALLER_THREAD.
     */
    private OnLoginDoneListener webLoginListener = null;
    /**
     * orderListener receives checkOrderDone, consumeOrderDone and the consumed orders from
     * VerifyOrderCallback. webOrderListener receives only checkOrderDone. Both use
     * ORDER_CALLER_THREAD.
     */
    private OnOrderCheckListener orderListener = null;
    private OnOrderCheckListener webOrderListener = null;

    private OnLogoutDoneListener logoutListener = null;
    private OnLeaveSdkListener leaveListener = null;
    private OnContinueListener continueListener = null;
    private OnReceiveMsgListener receiveMsgListener = null;
    private OnExitListener exitViewListener = null;

    /**
     * Social, push, controller and view listeners. Their result methods post to the GL thread for
     * thread id 2 and to the UI thread for any other id.
     */
    private QueryFriendListener friendListener = null;
    private QueryRankListener rankListener = null;
    private OnQuestListener questListener = null;
    private OnShareListener shareListener = null;
    private OnPushListener pushListener = null;
    private OnQuerySkuDetailsListener querySkuDetailsListener = null;
    private OnControllerListener controllerListener = null;
    private OnShowViewListener showViewListener = null;
    private OnConnectListener connectListener = null;
    private OnVerifyListener verifyListener = null;
    private OnCodeScannerListener codeScannerListener = null;
    private OnQRCodeListener qrCodeListener = null;
    private OnExtendFuncListener extendFuncListener = null;

    /**
     * Order ids already passed to _ntCheckOrder, each mapped to the time it was first seen in
     * yyyyMMddHHmmss form. A later order with a listed id is rejected. Only resetFields empties
     * it, so the history lasts for the whole session.
     */
    private Map<String, String> payHisMap = new HashMap<String, String>();

    /**
     * support multiple sdks
     *
     * Child channel instances. Most broadcasting nt* calls and the listener setters are forwarded
     * to them, in HashMap order, so the order among children is unspecified.
     *
     * Keys are channel names; ntShare and ntConsume look instances up by these keys, so a key must
     * match what the instance reports as its channel.
     *
     * Both maps are walked with keySet() and get() during dispatch. A child that adds or removes
     * entries from inside a relayed call trips HashMap's ConcurrentModificationException.
     */
    protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
    /**
     * Map integration for multiple login channels
     *
     * Login SDKs come before the entries of sdkInstMap in the init chain. They receive the listener
     * setters and the lifecycle events; of the nt* calls only ntExtendFunc and ntVerifyMobile reach
     * them.
     */
    protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();

    /**
     * Extra pairs set by setJFPayMap. getJfPaylMap returns this same map, and createOrder merges
     * it into the /createorder body.
     */
    private Map<String, String> jfPayMap = new HashMap<String, String>();
    /**
     * 额外写入 SAUTH_JSON 的键值对
     */
    private Map<String, String> jfSauthMap = new HashMap<String, String>();
    /**
     * Millisecond wall-clock stamps. getDetectData reports the callback stamp minus the start
     * stamp as time_cost. For example, init_time 1000 and init_cb_time 1350 give 350.
     */
    private long init_time;
    private long login_time;
    private long pay_time;
    private long init_cb_time;
    private long login_cb_time;
    private long pay_cb_time;
    /**
     * Set only through setOnProtocolFinishListener, and never forwarded to child instances.
     */
    private OnProtocolFinishListener mProtocolFinishListener = null;

    /**
     * Result handler that ntInit installs on the UniSDK HTTPQueue. The flag it returns is held in
     * retry. It starts true and is cleared only for a non-empty response whose transParam matches
     * one of the branches below.
     */
    private HTTPCallback m_HTTPQCallback = new HTTPCallback() {
        @Override
        public boolean processResult(String result, String transParam) {
            // An empty or null result keeps retry true whatever the transParam, and so does a
            // transParam not listed here.
            boolean retry = true;
            UniSdkUtils.i(TAG, String.format("processResult result=%s, transParam=%s", result, transParam));
            if (!TextUtils.isEmpty(result)) {
                if ("UNISDK_QUERYORDER_URL".equals(transParam)) {
                    try {
                        // /queryorder counts as done only when code is 200. In UNISDK_SERVER_MODE
                        // 1 that success also triggers ntVerifyOrder to consume the stored orders.
                        // Other codes and parse errors keep retry true.
                        int code = new JSONObject(result).optInt("code");
                        if (200 == code) {
                            UniSdkUtils.i(TAG, "/queryorder success");
                            if (1 == SdkMgr.getInst().getPropInt("UNISDK_SERVER_MODE", 0)) {
                                SdkMgr.getInst().ntVerifyOrder();
                            }
                            retry = false;
                        } else {
                            UniSdkUtils.e(TAG, "/queryorder failed，code=" + code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("DRPF".equals(transParam)) {
                    // Reporting uploads end on any non-empty response, whatever its content.
                    retry = false;
                } else if ("DETECT".equals(transParam)) {
                    retry = false;
                } else if ("SDC".equals(transParam)) {
                    retry = false;
                } else if ("JF_PAY_LOG_URL".equals(transParam)) {
                    retry = false;
                } else if ("JF_CLIENT_LOG_URL".equals(transParam)) {
                    retry = false;
                }
            }
            return retry;
        }
    };

    /**
     * Backing store for all properties, keyed by the checkProp name. A Hashtable rejects null
     * values, which is why setPropStr removes the key when given null.
     */
    private Hashtable<String, String> propDict = new Hashtable<String, String>();
    /**
     * Set by hasInitAlready on the first ntInit. Later ntInit calls return at once until
     * resetFields clears it.
     */
    protected boolean hasInit = false;
    /**
     * Cleared by resetFields, while setUserInfo and getUserInfo use propDict instead.
     */
    private Hashtable<String, String> userInfoDict = new Hashtable<String, String>();


    /**
     * Delegates to setCtx, so the config readers and the overridable readConfig and getChannel run
     * before any subclass field initialiser. SdkBase's own fields, such as the maps, already exist
     * at that point.
     */
    public SdkBase(Context ctx) {
        setCtx(ctx);
    }

    /**
     * Name of the HTTPQueue instance used by every request built in this class.
     */
    public static final String HTTP_QUEUE_UNISDK = "UniSDK";

    /**
     * UI thread id, recorded by a runnable that setCtx posts. It stays 0 until that runnable runs
     * and is only used in log output.
     */
    protected long uiThreadId = 0;

    /**
     * Return codes of DRPF. A result of 0 means the record was queued, not that it was delivered.
     */
    public static final int DRPF_SUCCESS = 0;
    public static final int DRPF_ERR_NO_PROJECT = 1;
    public static final int DRPF_ERR_NO_SOURCE = 2;
    public static final int DRPF_ERR_NO_TYPE = 3;
    public static final int DRPF_ERR_JSON = 4;
    public static final int DRPF_ERR_INVALID_INPUT_JSON = 5;


    /**
     * View whose holder this instance listens to. setGlView sets it and resetFields clears it.
     */
    private GLSurfaceView glView = null;

    /**
     * Tasks for the GL thread held back while no surface is valid. The next surfaceChanged on a
     * valid surface moves them into glView in submission order.
     */
    private BlockingQueue<Runnable> runnableQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. Those callbacks arrive because
     * setGlView registers this object on glView's holder.
     */
    private boolean isSurfaceViewValid = false;

    /**
     * Queues straight into the GL thread when the surface is live, and otherwise parks the task in
     * runnableQueue. Before setGlView has run, tasks only accumulate.
     */
    protected void runOnGLThread(Runnable runnable) {
        if (isSurfaceViewValid) {
            glView.queueEvent(runnable);
        } else {
            runnableQueue.add(runnable);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Flushes the buffer in FIFO order, taking out each runnable it queues. The flush only
        // happens while the surface is valid, so changes that arrive after surfaceDestroyed leave
        // the buffer intact.
        if (isSurfaceViewValid) {
            // LinkedBlockingQueue's iterator supports remove, so each parked task is handed to the
            // GL queue exactly once.
            Iterator<Runnable> iter = runnableQueue.iterator();
            while (iter.hasNext()) {
                glView.queueEvent(iter.next());
                iter.remove();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the flag changes here. Parked tasks wait for surfaceChanged, which SurfaceHolder
        // calls at least once after creation.
        isSurfaceViewValid = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // From here until the next surfaceCreated, runOnGLThread parks tasks instead of queueing
        // them on the view.
        isSurfaceViewValid = false;
    }

    /**
     * Besides storing ctx, this runs the whole configuration load, so it must come before any
     * property read. The sources are read in order: ntunisdk_config, common data, the channel
     * file, then the deep-link store, and the deep-link store overwrites earlier values. Calling
     * it again reloads into the existing store, but doConfigVal then skips every key that is
     * already set.
     */
    public void setCtx(Context ctx) {
        this.myCtx = ctx;
        // Only children already in the maps get the new context. Children added later by setSdkMap
        // or setLoginSdkMap keep their own.
        Set<String> sets = sdkInstMap.keySet();
        for(String key:sets){
            SdkBase sdk = sdkInstMap.get(key);
            if(sdk!=null)
                sdk.myCtx = ctx;
        }
        Set<String> login_sets = loginSdkInstMap.keySet();
		for(String key:login_sets){
            SdkBase sdk = loginSdkInstMap.get(key);
            if(sdk!=null)
                sdk.myCtx = ctx;
        }
        // Device id and UI-thread capture need an Activity. With any other Context, DEVICE_ID and
        // UDID stay unset, so getUdid returns NULL and getDeviceId returns unknown_device.
        if (ctx instanceof Activity)
        {
            String deviceID = Settings.Secure.getString(myCtx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // ANDROID_ID goes into both DEVICE_ID and UDID. An empty id is stored as the literal
            // NULL.
            if (TextUtils.isEmpty(deviceID)) {
                deviceID = "NULL";
            }

            setPropStr("DEVICE_ID", deviceID);
            setPropStr("UDID", deviceID);

            ((Activity) ctx).runOnUiThread(new Runnable() {
                public void run() {
                    // Runs later on the UI thread, so uiThreadId is still 0 right after setCtx
                    // returns.
                    uiThreadId = Thread.currentThread().getId();
                }
            });
        }
        //ntunisdk_config config
        this.readLibraryConfig();


        //拉取渠道配置，读取assets/ntunisdk_common_data配置
        this.readCommonConfig();


        // getChannel is abstract and runs here during construction, since it names the
        // <channel>_data asset.
        readConfig();


        // 读取deeplink配置的app_channel
        readDeepLinkConfig();

        // This check comes after the deep-link values, so a deep-link APP_CHANNEL wins. The distro
        // file is the last source, and an empty string is stored when it also has nothing.
        if (this.getAppChannel() == null || "".equals(this.getAppChannel())) {
            // 没有app_channel时读取apk_distro配置中的distro_id
            String distroid = getDistroId();

            if (distroid != null && !"".equals(distroid)) {
                setPropStr("APP_CHANNEL",distroid);
            } else {
                setPropStr("APP_CHANNEL","");
            }
        }
    }

    /**
     * Reads distro_id from an asset JSON file. A missing file, invalid JSON or a missing key each
     * return null. try-with-resources closes the reader.
     */
    private String getDistroId() {

        try (BufferedReader jsonReader = new BufferedReader(
                new InputStreamReader(myCtx.getAssets().open("com.netease.apk_distro/config.json")))) {
            StringBuilder jsonBuilder = new StringBuilder();
            for (String line = null; (line = jsonReader.readLine()) != null;) {
                jsonBuilder.append(line);
            }
            JSONObject jsonObject = new JSONObject(jsonBuilder.toString());
            return jsonObject.getString("distro_id");
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * True when the SdkMgr instance has REQUEST_CMCC_PAYTYPE, the SIM classes as CCTYPE_CMCC, and
     * both mm_10086 and g_10086 are present as a child or as the own channel. It is also true
     * whenever the own channel is 9game. The IMSI is read again on every call.
     */
    private boolean needCheckChannelRemote() {
        UniSdkUtils.d(TAG,"hasFeature(ConstProp.REQUEST_CMCC_PAYTYPE)="+hasFeature("REQUEST_CMCC_PAYTYPE"));
        UniSdkUtils.d(TAG,"getCCTypeByImsi()="+getCCTypeByImsi());
        UniSdkUtils.d(TAG,"contain_mm="+sdkInstMap.containsKey("mm_10086"));
        UniSdkUtils.d(TAG,"contain_g="+sdkInstMap.containsKey("g_10086"));
        boolean hasMm = sdkInstMap.containsKey("mm_10086")||getChannel().equals("mm_10086");
        boolean hasG = sdkInstMap.containsKey("g_10086")||getChannel().equals("g_10086");

        return (SdkMgr.getInst().hasFeature("REQUEST_CMCC_PAYTYPE") && getCCTypeByImsi().equals("CCTYPE_CMCC") && hasMm && hasG) || getChannel().equals("9game");
    }
    /**
     * Adds to the map and never replaces it. A null map is ignored, and an entry with the same key
     * overwrites the old child.
     */
    void setSdkMap(Map<String, SdkBase> mMap) {
        if (mMap != null)
            sdkInstMap.putAll(mMap);
    }
    /**
     * Returns the live map, so a caller can change the children directly.
     */
    public Map<String, SdkBase> getSdkInstMap() {
        return sdkInstMap;
    }

    public Map<String, SdkBase> getLoginSdkInstMap() {
        return loginSdkInstMap;
    }

    /**
     * Same merge rule as setSdkMap, for the login children.
     */
    void setLoginSdkMap(Map<String, SdkBase> mMap) {
        if (mMap != null)
            loginSdkInstMap.putAll(mMap);
    }

    @Override
    public String getUdid() {
        return getPropStr("UDID", "NULL");
    }
    /**
     * YY_GAMEID wins over JF_GAMEID. Both are read from the SdkMgr instance, not from this object,
     * and the result is null when neither is set.
     */
    public String getInnerGameId() {
		String yGameid = SdkMgr.getInst().getPropStr("YY_GAMEID");
        if(TextUtils.isEmpty(yGameid)){
			yGameid = SdkMgr.getInst().getPropStr("JF_GAMEID");
        }
		return yGameid;
	}

    /**
     * Validating form: the value passes through StrUtil.validate before it is stored.
     */
    protected void doConfigVal(JSONObject jsonObj, String key) {
		this.doConfigVal(jsonObj, key, true);
	}
    /**
     * Copies jsonObj[key] only when the store has no value yet, so the first file read wins for
     * each key. Android's getString returns non-string JSON values in string form. A failing read
     * is only logged.
     */
    protected void doConfigVal(JSONObject jsonObj, String key, boolean validate) {
        String tmp = null;
        if (jsonObj.has(key)) {
            try {
                tmp = jsonObj.getString(key);
            } catch (JSONException e) {
                UniSdkUtils.d(TAG, "no tag:" + key);
            }
            // An existing value, even an empty string, blocks the copy. Only a missing key counts
            // as unset.
            if (tmp != null && getPropStr(key) == null) {
                UniSdkUtils.d(TAG, "doConfigVal: " + key + "--->" + tmp);
				setPropStr(key, validate ? StrUtil.validate(tmp) : tmp);
            }
        }
    }

    /**
     * Hook that readConfig calls last, with the parsed <channel>_data object. It does nothing
     * here.
     */
    protected void doSepcialConfigVal(JSONObject jsonObj) {
    }

    /**
     * Opens ntunisdk_config, or ntunisdk.cfg if that fails, and takes only the EB key from it,
     * unvalidated. EB later chooses the detection and device-info endpoints.
     */
    private void readLibraryConfig() {
        AssetManager am = myCtx.getAssets();
        InputStream input = null;
        String configName = "ntunisdk_config";
        try {
            input = am.open(configName, AssetManager.ACCESS_BUFFER);
        } catch (Exception e) {
            UniSdkUtils.i(TAG, "fail to read " + configName + ", try " + "ntunisdk.cfg");
        }

        String config = null;
        try {
            if (input == null) {
                // configName is switched before the open, so the log messages below name the file
                // actually tried.
                configName = "ntunisdk.cfg";
                input = am.open(configName, AssetManager.ACCESS_BUFFER);
            }
            if (input != null) {
                // The whole file is read with one read() into a buffer sized from available(). A
                // zero size returns without parsing.
                int size = input.available();
                if (size == 0) {
                    return;
                }
                byte[] buffer = new byte[size];
                input.read(buffer);
                config = new String(buffer, "UTF-8");
            } else {
                UniSdkUtils.d(TAG, "ntunisdk_config/ntunisdk.cfg null");
                return;
            }

        } catch (IOException e) {
            UniSdkUtils.i(TAG, "ntunisdk_config/ntunisdk.cfg config not found");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        if (config == null) {
            UniSdkUtils.d(TAG, configName + " is null");
        } else {
            UniSdkUtils.d(TAG, config);
            // The check only logs. Parsing goes ahead even when full-width colons or curly quotes
            // are present.
            if (config.contains("：") || config.contains("“") || config.contains("”"))
            {
                UniSdkUtils.e(TAG, configName + "包含中文特殊字符");
            }

            JSONTokener jsonParser = new JSONTokener(config);
            try {
                // The file must hold a JSON object at its top level.
                JSONObject jsonOut = (JSONObject) jsonParser.nextValue();

				// EB has a meaning only as 1 to the readers in post2Detect and postDevInfo2SDC.
				// Any other value, or none, selects the default endpoints.
				doConfigVal(jsonOut, "EB", false);

            } catch (JSONException e) {
                UniSdkUtils.i(TAG, "ntunisdk_config/ntunisdk.cfg config parse to json error");
            }
        }
    }

    /**
     * Same reading steps as readLibraryConfig, for ntunisdk_common_data and without a fallback
     * name. It fills an unset APP_CHANNEL first, then the game ids, debug flags and JF log
     * settings.
     */
    private void readCommonConfig() {
        AssetManager am = myCtx.getAssets();
        InputStream input = null;
        String configName = "ntunisdk_common_data";

        String config = null;
        try {
            input = am.open(configName, AssetManager.ACCESS_BUFFER);
            if (input != null) {
                int size = input.available();
                if (size == 0) {
                    return;
                }
                byte[] buffer = new byte[size];
                input.read(buffer);
                config = new String(buffer, "UTF-8");
            } else {
                UniSdkUtils.d(TAG, configName + " null");
                return;
            }

        } catch (IOException e) {
            UniSdkUtils.i(TAG, configName + " config not found");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        if (config == null) {
            UniSdkUtils.d(TAG, configName + " is null");
        } else {
            UniSdkUtils.d(TAG, config);
            if (config.contains("：") || config.contains("“") || config.contains("”"))
            {
                UniSdkUtils.e(TAG, configName + "包含中文特殊字符");
            }

            JSONTokener jsonParser = new JSONTokener(config);
            try {
                JSONObject jsonOut = (JSONObject) jsonParser.nextValue();

                // 读取渠道必须key
                if (TextUtils.isEmpty(getAppChannel())) {
                    // APP_CHANNEL sources in order: the APK zip comment, then a META-INF entry,
                    // then this file.
                    String appChannel = ZipCommentUtil.getCommentAppchannel(myCtx);
                    if (!TextUtils.isEmpty(appChannel)) {
                        setPropStr("APP_CHANNEL", appChannel);
                    } else {
                        // getAppChannelFromApk stores the value itself when it finds one, so only
                        // an empty result falls through to this file's APP_CHANNEL.
                        String channel = this.getAppChannelFromApk();
                        if (TextUtils.isEmpty(channel)) {
                            doConfigVal(jsonOut, "APP_CHANNEL", false);
                        }
                    }

                }
                // These same keys are read again from <channel>_data, which supplies them only
                // when this file left them unset.
                doConfigVal(jsonOut, "JF_GAMEID");
                doConfigVal(jsonOut, "XM_GAMEID");
                doConfigVal(jsonOut, "YY_GAMEID");
                doConfigVal(jsonOut, "DEBUG_MODE");
                doConfigVal(jsonOut, "DEBUG_LOG");
                doConfigVal(jsonOut, "UNISDK_LOG_STATUS");
                doConfigVal(jsonOut, "JF_LOG_KEY");
                doConfigVal(jsonOut, "JF_OPEN_LOG_URL");
                doConfigVal(jsonOut, "JF_PAY_LOG_URL");
                doConfigVal(jsonOut, "JF_CLIENT_LOG_URL");
                doConfigVal(jsonOut, "JF_OVERSEA_OPEN_LOG_URL");
                doConfigVal(jsonOut, "JF_OVERSEA_PAY_LOG_URL");
                doConfigVal(jsonOut, "JF_OVERSEA_CLIENT_LOG_URL");

                doConfigVal(jsonOut, "UNISDK_JF_GAS3");
                doConfigVal(jsonOut, "UNISDK_JF_GAS3_WEB");
                doConfigVal(jsonOut, "UNISDK_JF_GAS3_URL");

            } catch (JSONException e) {
                UniSdkUtils.i(TAG, configName + " config parse to json error");
            }
        }
    }

	/**
	 * Loads assets/<channel>_data; for channel abc that is abc_data. The content may be plain JSON
	 * or Base64 of it. Like the other readers, it fills only keys that are still unset.
	 */
	protected void readConfig() {
		String configname = getChannel() + "_" + "data";

		// 读取本地配置
		InputStream input = null;

		// do/while(false) lets each failed step break straight to the end.
		do {
			String jsonstr = null;
			try {
				input = myCtx.getAssets().open(configname,AssetManager.ACCESS_BUFFER);
				
				if (input == null) {
					UniSdkUtils.d("UniSDK Base", configname + " open fail");
					break;
				}

				int length = input.available();
				if (length == 0) {
					UniSdkUtils.w("UniSDK Base", configname + " is empty");
					break;
				}

				byte[] buffer = new byte[length];
				input.read(buffer);
				jsonstr = new String(buffer, "UTF-8");
				input.close();

			} catch (IOException e) {
				UniSdkUtils.i("UniSDK Base", configname + " read exception");

			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
			}

			if(TextUtils.isEmpty(jsonstr)){
				UniSdkUtils.d("UniSDK Base", configname + " is empty");
				break;
			}
			
			try {
				// Content that StrUtil classes as Base64 is decoded as UTF-8. A decode failure
				// only logs and keeps the text as read.
				if(StrUtil.isBase64(jsonstr)){
					jsonstr = new String(Base64.decode(jsonstr,Base64.DEFAULT),"UTF-8");
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			
			if(jsonstr.contains("：") ||jsonstr.contains("“") ||jsonstr.contains("”")){
				UniSdkUtils.e("UniSDK Base", configname + "包含中文特殊字符");
			}
			
			JSONTokener jsonTokener=new JSONTokener(jsonstr);

			try {
				JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();
				
				// Read unvalidated and before every other key, and handed to StrUtil.setKey at
				// once. setKey receives null when neither the store nor this file has the key.
				doConfigVal(jsonObj, "UNISDK_SERVER_KEY", false);
				StrUtil.setKey(getPropStr("UNISDK_SERVER_KEY"));
				
				// Keys read with validate false are stored verbatim. The others pass through
				// StrUtil.validate.
				doConfigVal(jsonObj, "GAMEID",false);
				
				doConfigVal(jsonObj, "APP_KEY");
				doConfigVal(jsonObj, "APP_SECRET");

				doConfigVal(jsonObj, "APPID");
				doConfigVal(jsonObj, "APP_NAME", false);
				doConfigVal(jsonObj, "APP_LOCATION");
				doConfigVal(jsonObj, "APP_VERSION", false);
				doConfigVal(jsonObj, "SCR_ORIENTATION", false);

				doConfigVal(jsonObj, "CPID");
				doConfigVal(jsonObj, "CP_KEY");
				doConfigVal(jsonObj, "SERVER_ID");
				
				doConfigVal(jsonObj, "PAY_CB_URL", false);
				
				doConfigVal(jsonObj, "RSA_PRIVATE");
				doConfigVal(jsonObj, "RSA_PUBLIC");

				doConfigVal(jsonObj, "SDK_UPDATE_CHECK_STRICT");

				doConfigVal(jsonObj, "BUOY_PRIVATEKEY");

				doConfigVal(jsonObj, "USER_ID");
				doConfigVal(jsonObj, "PACKET_ID");				
				doConfigVal(jsonObj, "EXCHANGE_RATE");
				doConfigVal(jsonObj, "EXCHANGE_UNIT");
				doConfigVal(jsonObj, "CHANNEL_ID");
				doConfigVal(jsonObj, "SPLASH");
				doConfigVal(jsonObj, "SPLASH_TIME");
				doConfigVal(jsonObj, "SPLASH_COLOR");
				doConfigVal(jsonObj, "SPLASH_SECOND");
				
				doConfigVal(jsonObj, "DEBUG_MODE");
				doConfigVal(jsonObj, "DEBUG_LOG");

				// Repeats readCommonConfig's APP_CHANNEL chain for the case where that file was
				// absent. A value stored by any earlier step makes this a no-op.
				String appchannel = getAppChannel();
				// zip comment和apk中都没有APPCHANNEL时，用XXX_data中的APP_CHANNEL
				if (TextUtils.isEmpty(appchannel)) {
					// 首先，尝试获取zip comment自定义值
					appchannel = ZipCommentUtil.getCommentAppchannel(myCtx);
					if (!TextUtils.isEmpty(appchannel)) {
						setPropStr("APP_CHANNEL", appchannel);
					} else {
						appchannel = getAppChannelFromApk();
						if(TextUtils.isEmpty(appchannel)){
							doConfigVal(jsonObj, "APP_CHANNEL", false); 	
						}
					}
				}

				doConfigVal(jsonObj, "LAUNCHER_NAME");

				doConfigVal(jsonObj, "APPSFLYER_DEV_KEY");

				doConfigVal(jsonObj, "ADVERTISER_APPID");				

				doConfigVal(jsonObj, "TIMELINE_KEY");

				doConfigVal(jsonObj, "PLATFORM_KEY");
				
				doConfigVal(jsonObj, "GAME_REGION");
				doConfigVal(jsonObj, "CN");
				doConfigVal(jsonObj, "AS");
				doConfigVal(jsonObj, "US");
				doConfigVal(jsonObj, "SA");
				doConfigVal(jsonObj, "GAME_ENGINE");

				doConfigVal(jsonObj, "CC_SHOW_FPS_SETTING");
				doConfigVal(jsonObj, "CC_DEFAULT_FPS");
				
				doConfigVal(jsonObj, "PAYTYPE");
				doConfigVal(jsonObj, "PAYCODE");
				doConfigVal(jsonObj, "MONTHTYPE");
				doConfigVal(jsonObj, "LIANYUN");
				
				doConfigVal(jsonObj, "SINGLE_CB", false);

				doConfigVal(jsonObj, "DK_APPID");
				doConfigVal(jsonObj, "DK_APP_KEY");

				doConfigVal(jsonObj, "SHARE_QQ_API");
				doConfigVal(jsonObj, "SHARE_WEIBO_API");
				doConfigVal(jsonObj, "SHARE_WEIXIN_API");
				doConfigVal(jsonObj, "SHARE_YIXIN_API");
				
				doConfigVal(jsonObj, "ENABLE_EXLOGIN_GUEST");
				doConfigVal(jsonObj, "ENABLE_EXLOGIN_WEIBO");
				doConfigVal(jsonObj, "ENABLE_EXLOGIN_MOBILE");
				doConfigVal(jsonObj, "ENABLE_EXLOGIN_GOOGLEPLUS");

				doConfigVal(jsonObj, "DATA_REPORT_MODE");

				doConfigVal(jsonObj, "GAME_NAME", false);
				doConfigVal(jsonObj, "RETRIEVE_USER");
				doConfigVal(jsonObj, "DOMAIN");
				
				doConfigVal(jsonObj, "QQ_APPID");
				doConfigVal(jsonObj, "QQ_APP_KEY");
				
				doConfigVal(jsonObj, "WX_APPID");
				doConfigVal(jsonObj, "WX_APP_KEY");

				doConfigVal(jsonObj, "WEIBO_SSO_APP_KEY");
				doConfigVal(jsonObj, "WEIBO_SSO_URL", false);
				
				doConfigVal(jsonObj, "OFFER_ID");		
				doConfigVal(jsonObj, "VERIFY_MODE");
				
				doConfigVal(jsonObj, "REQUEST_UNISDK_SERVER");
				doConfigVal(jsonObj, "UNISDK_CREATEORDER_URL");
				doConfigVal(jsonObj, "UNISDK_QUERYORDER_URL");
				doConfigVal(jsonObj, "UNISDK_CONSUMEORDER_URL");
				
				doConfigVal(jsonObj, "LANGUAGE_CODE");
				doConfigVal(jsonObj, "COUNTRY_CODE");
				
				doConfigVal(jsonObj, "PURCHASE_REG_SERVER");

				doConfigVal(jsonObj, "SPLASH_TYPE");
				doConfigVal(jsonObj, "REQUEST_CMCC_PAYTYPE");
				doConfigVal(jsonObj, "DEFAULT_CMCC_PAYTYPE");
				doConfigVal(jsonObj, "GAME_VERSION");


				doConfigVal(jsonObj, "DERIVE_CHANNEL");	
				
				doConfigVal(jsonObj, "CMCC_PAYTYPE_URL");				
				
				doConfigVal(jsonObj,"UNISDK_LOG_STATUS");

				//JF相关
				doConfigVal(jsonObj, "JF_LOG_KEY");
				doConfigVal(jsonObj, "JF_OPEN_LOG_URL");
				doConfigVal(jsonObj, "JF_PAY_LOG_URL");
				doConfigVal(jsonObj, "JF_CLIENT_LOG_URL");
				doConfigVal(jsonObj, "JF_OVERSEA_OPEN_LOG_URL");
				doConfigVal(jsonObj, "JF_OVERSEA_PAY_LOG_URL");
				doConfigVal(jsonObj, "JF_OVERSEA_CLIENT_LOG_URL");
				doConfigVal(jsonObj, "JF_GAMEID");
				doConfigVal(jsonObj, "XM_GAMEID");
				doConfigVal(jsonObj, "YY_GAMEID");
				
				doConfigVal(jsonObj, "HAS_PAY_CB");
				doConfigVal(jsonObj, "NEED_PLAY_GAME_SERVICE");
				
				doConfigVal(jsonObj, "UNISDK_SERVER_URL", false);
				
				doConfigVal(jsonObj, "ENABLE_UNISDK_GUEST_DISCONNECT");
				
				doConfigVal(jsonObj, "ENABLE_UNISDK_GUEST_UI");
				
				doConfigVal(jsonObj, "FLOATBTN_CLOSED");
				
				doConfigVal(jsonObj, "FLOAT_BTN_POS");
				
				doConfigVal(jsonObj, "UPDATE_CHECK_URL", false);
				doConfigVal(jsonObj, "UPDATE_DOWNLOAD_URL", false);
				
				doConfigVal(jsonObj, "UNISDK_SERVER_MODE");
				
				doConfigVal(jsonObj, "UNISDK_SERVER_EXTPARAM");
				
				doConfigVal(jsonObj, "UNISDK_EXT_INFO");
				
				doConfigVal(jsonObj, "CODE_SCANNER_PAY_URL");
				
				doConfigVal(jsonObj, "ENABLE_TV");
				
				// 外接sdk支持的功能
				doConfigVal(jsonObj, "EXTERNAL_OP_LIST");
				
				// 需要删除的权限
				doConfigVal(jsonObj, "REMOVE_PERMISSION_LIST");
				
				doConfigVal(jsonObj, "UNISDK_JF_GAS3");
				doConfigVal(jsonObj, "UNISDK_JF_GAS3_WEB");
				doConfigVal(jsonObj, "UNISDK_JF_GAS3_URL");
				
				doConfigVal(jsonObj, "SKIN_TYPE");
								
				doConfigVal(jsonObj, "USR_NAME", false);
				
				// The subclass hook sees the same parsed object after all the common keys.
				doSepcialConfigVal(jsonObj);
								
			} catch (JSONException e) {
				UniSdkUtils.i("UniSDK Base", configname + " config parse to json error");
			}

		} while (false);

	}

	// 读取本地DeepLink配置
	private void readDeepLinkConfig() {
		// Writes straight into propDict, bypassing checkProp, and overwrites values the config
		// files set.
		propDict.putAll(UniDeepLinkPref.getAllKeyValues());
	}

	/**
	 * 从apk中获取appchannel信息
	 */
	private String getAppChannelFromApk(){
		// Opens the APK as a zip and finds the first entry whose name starts with
		// META-INF/appchannel. It returns that entry's first line, trimmed, and also stores a
		// non-empty result as APP_CHANNEL. An empty first match stops the search and yields null.
		String appchannel = null;
		
		String apkFilePath = myCtx.getApplicationInfo().sourceDir;
		String appchannelFile = "META-INF" + File.separator + "appchannel";
		BufferedReader reader = null;
		ZipFile zip = null;
		try {
			zip = new ZipFile(apkFilePath);
			Enumeration<? extends ZipEntry> entries = zip.entries();

			// 只看第一个匹配的条目，大小为0时不再继续查找
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // startsWith means names such as META-INF/appchannel_xyz also match, not only the
                // exact entry.
                if (entryName.startsWith(appchannelFile)) {
					long size = entry.getSize();
					UniSdkUtils.d("UniSDK Base",entryName + " size:" + size);
					if (size > 0) {
						reader = new BufferedReader(new InputStreamReader(
								zip.getInputStream(entry), "UTF-8"));
					}
					break;
				}
			}
			if (reader != null) {
				// Only the first line counts; later lines are ignored.
				appchannel = reader.readLine().trim();
			}
		} catch (IOException e) {
			e.printStackTrace();
			appchannel = null;
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != zip) {
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if(TextUtils.isEmpty(appchannel)){
			UniSdkUtils.d("UniSDK Base","META-INF appchannel is null");
		}else{
			UniSdkUtils.d("UniSDK Base","META-INF appchannel is " + appchannel);
			setPropStr("APP_CHANNEL", appchannel);
		}
		
		return appchannel;
	}
	// 设置回调监听

	@Override
	public void setLoginListener(OnLoginDoneListener l, int tid) {
		// 传入到各SDK
		for(String sdkName : loginSdkInstMap.keySet()){
			// Only login children receive the login listener. Children in sdkInstMap never get it.
			loginSdkInstMap.get(sdkName).setLoginListener(l, tid);
		}

		// LOGIN_CALLER_THREAD controls loginDone: 2 posts to the GL thread, and any other value
		// calls the listener on the current thread.
		loginListener = l;
		setPropInt("LOGIN_CALLER_THREAD", tid);
	}

	public void setWebLoginByCodeScannerListener(OnLoginDoneListener l, int tid) {		
		// Listeners are forwarded to the child SDKs first and then stored here. Order listeners go
		// to both maps; login, startup, logout, leave, continue and receive-msg listeners go only
		// to loginSdkInstMap.
		for(String sdkName : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(sdkName).setWebLoginByCodeScannerListener(l, tid);
		}
		
		webLoginListener = l;
		setPropInt("WEB_LOGIN_CALLER_THREAD", tid);
	}
	
	// 扫码支付回调监听
	public void setWebOrderByCodeScannerListener(OnOrderCheckListener l, int tid) {
		// 传入到各SDK
		for(String sdkName : sdkInstMap.keySet()){
			sdkInstMap.get(sdkName).setWebOrderByCodeScannerListener(l, tid);
		}
		for(String sdkName : loginSdkInstMap.keySet()){
			loginSdkInstMap.get(sdkName).setWebOrderByCodeScannerListener(l, tid);
		}
		
		webOrderListener = l;
		// Shares ORDER_CALLER_THREAD with setOrderListener, so whichever of the two setters runs
		// last decides the thread for both order listeners.
		setPropInt("ORDER_CALLER_THREAD", tid);
	}

	@Override
	public void setStartupListener(OnStartupListener l, int tid) {

		// 传入到各SDK
		for(String sdkName : loginSdkInstMap.keySet()){
			loginSdkInstMap.get(sdkName).setStartupListener(l, tid);
		}
		
		startupListener = l;
		// The startup callbacks read CONTINUE_CALLER_THREAD, which startup and receive-msg share
		// with continue, so whichever setter runs last decides that thread id.
		setPropInt("CONTINUE_CALLER_THREAD", tid);
	}
	
	/**
	 * Child instances have their own startup listener through setStartupListener and report
	 * through their own startupDone.
	 */
	public void startupDone() {
				
		if(startupListener==null){
			UniSdkUtils.e("UniSDK Base", "startupListener not set");
			return;
		}
		
		// The dispatch thread is read from CONTINUE_CALLER_THREAD, which setStartupListener,
		// setContinueListener and setReceiveMsgListener write. A value of 2 posts to the GL thread;
		// any other value, including the default 1, calls on the current thread.
		int tid = getPropInt("CONTINUE_CALLER_THREAD",1);
		if (tid == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					startupListener.startupDone();
				}
			});
		} else {
			startupListener.startupDone();
		}
	}

	/**
	 * initAllSdk reaches this through the second splash dialog's click callback, and it uses the
	 * same thread rule as startupDone.
	 */
	public void onClickSplashDone() {
				
		if(startupListener==null){
			UniSdkUtils.e("UniSDK Base", "startupListener not set");
			return;
		}
		
		int tid = getPropInt("CONTINUE_CALLER_THREAD",1);
		if (tid == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					startupListener.onClickSplash();
				}
			});
		} else {
			startupListener.onClickSplash();
		}
	}
	
	@Override
	public void setLogoutListener(OnLogoutDoneListener l, int tid) {
		
		// 传入到各SDK
		for(String sdkName : loginSdkInstMap.keySet()){
			loginSdkInstMap.get(sdkName).setLogoutListener(l, tid);
		}
		
		logoutListener = l;
		// Read by logoutDone, where 2 posts to the GL thread and any other value calls directly.
		setPropInt("LOGOUT_CALLER_THREAD", tid);
	}

	public void setLeaveSdkListener(OnLeaveSdkListener l, int tid) {
		
		// 传入到各SDK
		for(String sdkName : loginSdkInstMap.keySet()){
			loginSdkInstMap.get(sdkName).setLeaveSdkListener(l, tid);
		}
		leaveListener = l;
		// Read by leaveSdk with the same rule, 2 for the GL thread and otherwise a direct call.
		setPropInt("LEAVE_SDK_CALLER_THREAD", tid);
	}

	@Override
	public void setOrderListener(OnOrderCheckListener l, int tid) {

		// 传入到各SDK
		for(String sdkName : sdkInstMap.keySet()){
			sdkInstMap.get(sdkName).setOrderListener(l, tid);
		}
		for(String sdkName : loginSdkInstMap.keySet()){
			loginSdkInstMap.get(sdkName).setOrderListener(l, tid);
		}
		
		orderListener = l;
		// Order listeners go to every child in both maps, since any of them may run checkOrder.
		setPropInt("ORDER_CALLER_THREAD", tid);
	}
	
	@Override
	public void setContinueListener(OnContinueListener l, int tid) {
		
		// 传入到各SDK
		for(String sdkName : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(sdkName).setContinueListener(l, tid);
		}
				
		continueListener = l;
		setPropInt("CONTINUE_CALLER_THREAD", tid);
	}

	@Override
	public void setReceiveMsgListener(OnReceiveMsgListener l, int tid){
		
		// 传入到各SDK
		for(String sdkName : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(sdkName).setReceiveMsgListener(l, tid);
		}
		
		receiveMsgListener = l;
		setPropInt("CONTINUE_CALLER_THREAD", tid);
	}
	
	@Override
	public void setExitListener(OnExitListener l, int tid){
		
		// 传入到各SDK
		for(String sdkName : sdkInstMap.keySet()) {
			sdkInstMap.get(sdkName).setExitListener(l, tid);
		}
		
		// 传入到各SDK
		for(String sdkName : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(sdkName).setExitListener(l, tid);
		}
		
		exitViewListener = l;
		// Read by exitDone and openExitViewFailed. Both call directly for any id other than 2.
		setPropInt("EXIT_CALLER_THREAD", tid);
	}

	/**
	 * Reports code 0 straight to the web-login listener through webLoginByCodeScannerDone. Nothing
	 * is scanned here.
	 */
	public void webLoginByCodeScanner() {
		webLoginByCodeScannerDone(0);
	}

	// 在UI线程中调用login，并记录登录时间
	@Override
	public void ntLogin() {
		final long curThread = Thread.currentThread().getId();
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UniSdkUtils.d("UniSDK Base","cur thread:" + curThread + ",ui thread:" + Thread.currentThread().getId());
				// login_time pairs with login_cb_time, which loginDone sets, to give the time_cost
				// of detection events 8 and 38.
				login_time = System.currentTimeMillis();
				login();				
			}
		});
	}
	
	private String getJFSauth(){

		String jf_game_id = SdkMgr.getInst().getPropStr("JF_GAMEID");
		if (TextUtils.isEmpty(jf_game_id)) {
			StrUtil.showAlertDialog((Activity) myCtx, "",
					"请在assets\\xxx_data中配置JF_GAMEID");
		}
		String sessionid = getPropStr("SESSION");
		String sdk_version = getSDKVersion(getChannel());

		StringBuilder SAUTH_STR = new StringBuilder();
		try {

			SAUTH_STR.append(String
					.format("gameid=%s&login_channel=%s&app_channel=%s&platform=%s"
							+ "&username=%s&udid=%s&sessionid=%s&sdk_version=%s",
							jf_game_id, getChannel(), getAppChannel(),
							getPlatform(),
							getPropStr("UIN") +"@"+ getPlatform()
									+"." + getChannel() + ".win.example",
							getUdid(),
							sessionid == null ? "null" : URLEncoder.encode(
									sessionid, "UTF-8"),
							sdk_version == null ? "null" : URLEncoder.encode(
									sdk_version, "UTF-8")));

			for (String key : jfSauthMap.keySet()) {
				// Keys go in as given and only values are URL-encoded, so keys must already be
				// safe in a query string.
				SAUTH_STR.append("&").append(key).append("=").append(URLEncoder.encode(jfSauthMap.get(key),"UTF-8"));
			}
							
		} catch (UnsupportedEncodingException e) {
			UniSdkUtils.d("UniSDK Base",
					"UnsupportedEncodingException" + e.getMessage());

		}
		// 不输出包含sessionid的完整串
		UniSdkUtils.d("UniSDK Base", "SAUTH_STR length:" + SAUTH_STR.length());
		return SAUTH_STR.toString();
	
	}

    /**
     * JSON form of the same ticket. JSONObject.put with a null value removes the key, so an unset
     * session, game id or UIN is left out rather than sent as null. sdkuid carries the bare UIN,
     * without the username suffix of the string form.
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
            // The jfSauthMap pairs below can overwrite these standard fields when a key is shared.
            sauthJson.put("sdkuid", getPropStr("UIN"));
            sauthJson.put("udid", getUdid());
            sauthJson.put("sessionid", session);
            sauthJson.put("sdk_version", sdkVer);

            for (String key : jfSauthMap.keySet()) {
                sauthJson.put(key, jfSauthMap.get(key));
            }
        } catch (JSONException e) {
            UniSdkUtils.e("UniSDK Base", "sauthJson JSONException:" + e.getMessage());
            e.printStackTrace();
        }
        UniSdkUtils.d("UniSDK Base", "SAUTH_JSON:" + sauthJson.toString());

        return sauthJson.toString();
    }

    /**
     * Stamps the callback time and reports a failure, any code but 0, as detection event 8. It
     * then snapshots the login state before the listener runs: WEB_UID and WEB_SESSION from UIN
     * and SESSION, LOGIN_CHANNEL, and both ticket forms. The listener can therefore read SAUTH_STR
     * and SAUTH_JSON.
     */
    public void loginDone(final int code) {
        login_cb_time = System.currentTimeMillis();

        // Success is not reported here. ntGameLoginSuccess later sends event 38 instead.
        if (code != 0) {
            String detectData = getDetectData(8, code, "");
            post2Detect(detectData);
        }

        // These copies survive a later resetCommonProp, which clears only UIN and SESSION.
        setPropStr("WEB_UID", getPropStr("UIN"));
        setPropStr("WEB_SESSION", getPropStr("SESSION"));
        SdkMgr.getInst().setPropStr("WEB_LOGIN_STATUS", "0");
        setPropStr("LOGIN_CHANNEL", getChannel());
        setPropStr("SAUTH_STR", getJFSauth());
        setPropStr("SAUTH_JSON", getJFSauthJson());

        if (loginListener != null) {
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

    // 网页登录-扫码登录
    protected void webLoginByCodeScannerDone(final int code) {
        // Sets login_time, not login_cb_time, so the next login detection measures from this
        // moment.
        login_time = System.currentTimeMillis();

        if (webLoginListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnWebLoginDoneListener not set");
        } else {
            // WEB_LOGIN_STATUS becomes 1 on success only. loginDone resets it to 0, and the
            // listener gets the code either way.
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


    /**
     * Hook that ntGameLoginSuccess runs on every child and then on this instance. It does nothing
     * here.
     */
    protected void queryInventory() {
    }

    /**
     * Hook that ntQueryInventory runs on each child and then on this instance.
     */
    protected void queryInventory4PromoCodes() {
    }

    /**
     * Calls queryInventory4PromoCodes, not queryInventory; queryInventory runs only from
     * ntGameLoginSuccess. Login children are not included.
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

    /**
     * Hook that ntConsume runs on the instance owning the order's channel.
     */
    protected void consume(OrderInfo order) {
    }


    /**
     * The public entry allows one automatic product refresh through JfGas before an unknown
     * product is rejected.
     */
    public void ntCheckOrder(final OrderInfo order) {
        ntCheckOrder(order, true);
    }

    // 检查完道具是否存在后置false，只注册一次
    private void ntCheckOrder(final OrderInfo order, final boolean autoRegProduct) {
        // Routes an order on the UI thread. An unknown product gets either a JfGas product query
        // and one retry, or status 7. A known product goes to JfGas order creation in GAS3 mode,
        // to the server's createOrder for web payments or REQUEST_UNISDK_SERVER, or straight to
        // _ntCheckOrder.
        final long curThread = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + curThread + ",ui thread:" + uiThreadId);

                if (!OrderInfo.hasProduct(order.getProductId())) {
                    // The retry passes false, so a product still missing after the query ends with
                    // status 7 instead of repeating the query.
                    if (autoRegProduct && (SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") || SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB"))) {
                        new JfGas(SdkBase.this).queryProduct(new JfGas.QueryProductCallback() {

                            @Override
                            public void callbackResult() {
                                // The callback gives no result, so the retry simply checks the
                                // product registry again.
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
                        // Uses the SdkMgr instance cast to SdkBase rather than this, so even a
                        // child running this path creates the order on the root instance.
                        JfGas jfGas = new JfGas((SdkBase) SdkMgr.getInst());
                        jfGas.createOrder(order);
                    } else {
                        // Both of these paths need a server order id first. Plain in-app orders go
                        // straight to payment.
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

            // On the UI thread it rejects a repeated id, then an empty id or one longer than 64
            // characters with status 8. It then picks the pay channel and calls that instance's
            // checkOrder, with the account properties temporarily taken from the order's QR-code
            // params.
            @Override
            public void run() {
                // 预防重复orderId的问题
                if (payHisMap.containsKey(order.getOrderId())) {
                    UniSdkUtils.e("UniSDK Base", "repeated orderId");

                    order.setOrderErrReason("repeated orderId");
                    checkOrderDone(order);
                } else {
                    // The id is recorded before the empty and length checks, so a rejected id also
                    // blocks any later order that uses the same id.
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
                        // Channel order: the order's current channel, else its product channel,
                        // swapped for cmccPaytype in remote mode, else the login channel. For
                        // example, a mm_10086 order while cmccPaytype is g_10086 pays through
                        // g_10086.
                        String payChannel = order.getCurOrderChannel();
                        if (TextUtils.isEmpty(payChannel)) {
                            payChannel = order.getOrderChannel();
                            if (needCheckChannelRemote() && (payChannel.equals("g_10086") || payChannel.equals("mm_10086"))) {
                                payChannel = cmccPaytype;
                            }
                        }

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
                        // Only web payments that carry QR params replace the account fields.
                        // Missing fields become empty strings through optString, except an empty
                        // host name, which becomes nil.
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
                        // pay_time pairs with pay_cb_time from checkOrderDone to give the pay
                        // time_cost in detection events 9 and 39.
                        pay_time = System.currentTimeMillis();
                        // The account restore below runs as soon as checkOrder returns, so only
                        // reads made during that call see the QR-code values.
                        if (payChannel.equals(getChannel())) {
                            checkOrder(order);
                        } else {
                            // A channel name with no child falls back to this instance, with a
                            // warning.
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
                        // A value that was null when saved is written back as null, which removes
                        // the key again.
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

	/**
	 * 创建订单
	 *
	 * @param order
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void createOrder(final OrderInfo order) {
		// Asks the /createorder endpoint for a server order id and then continues with
		// _ntCheckOrder. Every failure reports status 3 through checkOrderDone. Account fields
		// come from properties, QR-code params replace them, and fields already on the order win
		// over both. The order is filled with the values that win.
		UniSdkUtils.i("UniSDK Base", "createOrder");
		String createOrderUrl = getPropStr("UNISDK_CREATEORDER_URL");
		if (TextUtils.isEmpty(createOrderUrl)) {
			UniSdkUtils.e("UniSDK Base", "ConstProp.UNISDK_CREATEORDER_URL is empty");
			order.setOrderStatus(3);
			order.setOrderErrReason("create order fail");
			checkOrderDone(order);
			return;
		}

		String uin = getPropStr("UIN");
		// A UIN of 0 or empty counts as not logged in. GAS3_UID, which setPropStr copies from each
		// non-empty UIN, is the fallback.
		if (TextUtils.isEmpty(uin) || "0".equals(uin)) {
			uin = getPropStr("GAS3_UID");
		}

		String roleid = getPropStr("USERINFO_UID");
		String serverid = getPropStr("USERINFO_HOSTID");
		String rolename = getPropStr("USERINFO_NAME");
		String rolelevel = getPropStr("USERINFO_GRADE");
		String udpar = getPropStr("UNISDK_EXT_INFO");
		// Stored as a string, so an unset AID is sent as -1.
		String aid = getPropInt("USERINFO_AID", -1) + "";
		//二维码传过来的
		String qrCodeParams = order.getQrCodeParams();
		// QR params replace the values wholesale, and a missing field becomes an empty string. AID
		// is the exception: it is replaced only when the QR value is non-zero.
		if (!TextUtils.isEmpty(qrCodeParams)) {
			UniSdkUtils.d("UniSDK Base", "qrCodeParams=" + qrCodeParams);
			try {
				JSONObject jobj = new JSONObject(qrCodeParams);
				uin = jobj.optString("UIN");
				roleid = jobj.optString("USERINFO_UID");
				serverid = jobj.optString("USERINFO_HOSTID");
				rolename = jobj.optString("USERINFO_NAME");
				if (jobj.optInt("USERINFO_AID", 0) != 0) {
					aid = jobj.optInt("USERINFO_AID", -1) + "";
				}
				rolelevel = jobj.optString("USERINFO_GRADE");
				udpar = jobj.optString("UNISDK_EXT_INFO");
			} catch (JSONException e) {
				e.printStackTrace();
				UniSdkUtils.d("UniSDK Base", "数据qrCodeParams json解析错误");
			}
		}
		//订单中已有的字段优先
		if (TextUtils.isEmpty(order.getUid())) {
			// Values already on the order win. An order with uid 42 sends 42 even when UIN is 7.
			// The order's user-name field carries roleid in both directions.
			order.setUid(uin);
		} else {
			uin = order.getUid();
		}
		if (TextUtils.isEmpty(order.getAid())) {
			order.setAid(aid);
		} else {
			aid = order.getAid();
		}
		if (TextUtils.isEmpty(order.getServerId())) {
			order.setServerId(serverid);
		} else {
			serverid = order.getServerId();
		}
		if (TextUtils.isEmpty(order.getUserName())) {
			order.setUserName(roleid);
		} else {
			roleid = order.getUserName();
		}

		// TreeMap keeps the body keys sorted.
		Map bodyPairs = new TreeMap<String, String>();

		// The pay channel comes from the product registry, not from the channel _ntCheckOrder will
		// choose. An unregistered product gives an empty string.
		String paychannel = getPayChannelByPid(order.getProductId());
		UniSdkUtils.d("UniSDK Base", "paychannel="+paychannel);
		bodyPairs.put("paychannel", paychannel);
		bodyPairs.put("uid", uin);
		bodyPairs.put("loginchannel", getLoginChannel(paychannel));
		bodyPairs.put("platform", getPlatform());
		bodyPairs.put("appchannel", getAppChannel());
		bodyPairs.put("bid", order.getProductId());
		bodyPairs.put("count", order.getCount() + "");
		bodyPairs.put("aid", aid);
		bodyPairs.put("ip", UniSdkUtils.getLocalIpAddress(myCtx));
		bodyPairs.put("sdkversion", getSDKVersion(paychannel));
		bodyPairs.put("udid", getUdid());
		bodyPairs.put("roleid", roleid);
		bodyPairs.put("deviceid", getPropStr("DEVICE_ID"));
		bodyPairs.put("serverid", serverid);
		bodyPairs.put("rolename", rolename);
		bodyPairs.put("rolelevel", rolelevel);
		bodyPairs.put("macaddr", UniSdkUtils.getMacAddress(myCtx));
		bodyPairs.put("devname", UniSdkUtils.getMobileModel());
		bodyPairs.put("devversion", UniSdkUtils.getMobileVersion());
		bodyPairs.put("rooted", UniSdkUtils.isDeviceRooted() ? "1" : "0");
		// Seconds since the epoch, cast to int.
		bodyPairs.put("timestamp", "" + (int) (System.currentTimeMillis() / 1000));
		//订单带有私密参数时优先使用，否则用配置中的私密参数
		String privateParam = order.getJfExtInfo();
		bodyPairs.put("privateparam", TextUtils.isEmpty(privateParam) ? getPropStr("UNISDK_SERVER_PRIVATEPARAM") : privateParam);
		bodyPairs.put("extparam", getPropStr("UNISDK_SERVER_EXTPARAM"));
		bodyPairs.put("ext_info", udpar);
		// Channel-specific extras. For wo_app, serviceid is the part of the product's SDK pid
		// before the first comma, and it is sent only when a comma is present.
		if ("wo_app".equals(paychannel)) {
			UniSdkUtils.i("UniSDK Base", "extra pair for wo_app");
			bodyPairs.put("feename", order.getProductName());
			String serviceId = order.getSdkPids().get(paychannel);
			if (!TextUtils.isEmpty(serviceId) && serviceId.contains(",")) {
				serviceId = serviceId.split(",")[0];
				bodyPairs.put("serviceid", serviceId);
			}
			bodyPairs.put("channelid", paychannel);
			bodyPairs.put("appversion", UniSdkUtils.getAppVersionName(myCtx));
			bodyPairs.put("imei", UniSdkUtils.getMobileIMEI(myCtx));
		} else if("youxiqun_sdk".equals(paychannel)) {
			bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("SESSION"));
		} else if("myapp".equals(paychannel)) {
			bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("SESSION"));
			bodyPairs.put("logintype", SdkMgr.getInst().getPropStr("LOGIN_TYPE"));
			bodyPairs.put("paytoken", SdkMgr.getInst().getPropStr("PAY_TOKEN"));
			bodyPairs.put("pf", SdkMgr.getInst().getPropStr("PF"));
			bodyPairs.put("pfkey", SdkMgr.getInst().getPropStr("PFKEY"));
		} else if("yixin".equals(paychannel)) {
			bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("SESSION"));
			bodyPairs.put("channelversion", SdkMgr.getInst().getPropStr("APP_VERSION"));
			UniSdkUtils.i("UniSDK Base", "yixin channelversion=" + SdkMgr.getInst().getPropStr("APP_VERSION"));
		} else if("zqgame".equals(paychannel)) {
			// zqgame sends CPID under sessionid and reads rolename again from SdkMgr, replacing
			// any QR value.
			bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("CPID"));
			bodyPairs.put("rolename", SdkMgr.getInst().getPropStr("USERINFO_NAME"));
		}

		// Merges this instance's pay map with each child's. The first non-null map becomes the
		// accumulator and later maps are copied into it. getJfPaylMap returns the live jfPayMap,
		// so the children's pairs are written into this instance's map and stay there.
		Map<String, String> jfpairs = getJfPaylMap(order);
		for(String key : sdkInstMap.keySet()) {
			SdkBase sdkInst = sdkInstMap.get(key);
			Map<String, String> jfpairs_inst = sdkInst.getJfPaylMap(order);
			if (jfpairs != null && jfpairs_inst != null) {
				jfpairs.putAll(jfpairs_inst);
			} else if (jfpairs == null) {
				jfpairs = jfpairs_inst;
			}
		}
		// These extras overwrite any standard field with the same key.
		if (jfpairs != null && !jfpairs.isEmpty()) {
			for(String key : jfpairs.keySet()) {
	            bodyPairs.put(key, jfpairs.get(key));
			}
		}

		// 请求体中含有会话和支付令牌，日志中只输出字段名
		UniSdkUtils.d("UniSDK Base", String.format("/createorder url=%s, bodyPairs=%s", createOrderUrl, bodyPairs.keySet()));
		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		item.method = "POST";
		item.url = createOrderUrl;
		item.bSync = true;
		// No retries. The callback below reports the outcome either way.
		item.leftRetry = 0;
		item.setBody(bodyPairs);
		item.keyRSA = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
		item.transParam = "UNISDK_CREATEORDER_URL";
		// Returns false on every path. Only code 200 goes on: sn becomes the order id, and
		// non-empty etc, sdkOrderId and signature are copied onto the order. Code 420 also shows
		// the server's message in an alert before the failure report.
		item.callback = new HTTPCallback() {
			@Override
			public boolean processResult(String response, String para) {
				UniSdkUtils.d("UniSDK Base", "/createorder result=" + response);
				if (TextUtils.isEmpty(response)) {
					UniSdkUtils.e("UniSDK Base", "/createorder no response");
					order.setOrderStatus(3);
					order.setOrderErrReason("create order fail");
					checkOrderDone(order);
				} else {
					// do/while(false) gives the success branch its own exit, while every other
					// path falls through to the shared failure report.
					do {
						int code = -1;
						try {
							JSONObject jobj = new JSONObject(response);
							code = jobj.optInt("code");
							if (200 == code) {
								String sn = jobj.optString("sn");
								String etc = jobj.optString("etc");
								String sdkOrderid = jobj.optString("sdkOrderId");
								String signature = jobj.optString("signature");

								order.setOrderId(sn);
								if (!TextUtils.isEmpty(etc)) {
									order.setOrderEtc(etc);
								}
								if (!TextUtils.isEmpty(sdkOrderid)) {
									order.setSdkOrderId(sdkOrderid);
								}
								if (!TextUtils.isEmpty(signature)) {
									order.setSignature(signature);
								}
								UniSdkUtils.i("UniSDK Base", "/createorder success");
								// Re-enters payment on the UI thread with the server's sn as the
								// order id, so payHisMap checks the new id.
								_ntCheckOrder(order);
								return false;
							} else if (420 == code) {
								// The alert needs a non-empty message. A title alone shows
								// nothing.
								String errMsg = jobj.optString("message");
								String title = jobj.optString("title");
								UniSdkUtils.e("UniSDK Base", "title=" + title + ", message=" + errMsg);
								if (!TextUtils.isEmpty(errMsg)) {
									StrUtil.showAlertDialog((Activity) myCtx, title, errMsg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						UniSdkUtils.e("UniSDK Base", "/createorder fail");
						order.setOrderStatus(3);
						order.setOrderErrReason("create order fail");
						checkOrderDone(order);
					} while (false);
				}
				return false;
			}
		};
		HTTPQueue.getInstance(HTTP_QUEUE_UNISDK).addItem(item);
	}
	
	/**
	 * Ignores payChannel and returns the SdkMgr channel, and both /createorder and /queryorder use
	 * this value.
	 */
	String getLoginChannel(String payChannel) {
		return SdkMgr.getInst().getChannel();
	}
	
	/**
	 * Returns the first key of sdkPids, in that map's iteration order, that has a child instance.
	 * When more than one telecom channel is installed, channels that don't match the SIM are
	 * skipped unless their child sets HAS_3N to 1. The fallback is the own channel. For example,
	 * with pids for wo_app and mm_10086, a child for each and a SIM classed CCTYPE_CMCC, wo_app is
	 * skipped and mm_10086 is chosen.
	 */
	public String choosePayChannel(Map<String, String> sdkPids) {
		String defaultPayChannel = this.getChannel();

		UniSdkUtils.i("UniSDK Base", "defaultChannel: " + defaultPayChannel);
		
		if (sdkPids == null || sdkPids.size() == 0) {
			UniSdkUtils.i("UniSDK Base", "sdkPids is null, use "
					+ " defaultPayChannel: " + defaultPayChannel);
			return defaultPayChannel;
		}

		if (sdkInstMap.isEmpty()) {
			UniSdkUtils.i("UniSDK Base", "sdkInstMap is " + "empty, use "
					+ " defaultPayChannel: " + defaultPayChannel);
			return defaultPayChannel;
		}
		
		// Counts telecom channels across the children and this instance. With exactly one, it is
		// accepted without the SIM check.
		int telecomInstCnt = 0;
		for (String channelName : sdkInstMap.keySet()) {
			if (isTelecomChannel(channelName)) {
				telecomInstCnt++;
			}
		}
		if (isTelecomChannel(this.getChannel())) {
			telecomInstCnt++;
		}
		UniSdkUtils.i("UniSDK Base", "telecomInstCnt: " + telecomInstCnt);
		
		for (String channelName : sdkPids.keySet()) {
			SdkBase sdkInst = sdkInstMap.get(channelName);
			if (sdkInst == null) {
				continue;
			}
			// A key in sdkPids with no child was already skipped above, so every channel returned
			// here has a child.
			if (isTelecomChannel(channelName) && telecomInstCnt != 1) {
				if ((!isValidTelecomChannel(channelName)) && sdkInst.getPropInt("HAS_3N", 0) != 1) {
					continue;
				}
			}
			UniSdkUtils.i("UniSDK Base", "choose payChannel: " + channelName);
			return channelName; // availableChannel is both in sdkInstMap and sdkPids
		}
		
		UniSdkUtils.i("UniSDK Base", "sdkInstMap dont " + "match, use "
				+ " defaultPayChannel: " + defaultPayChannel);
		return defaultPayChannel;
	}

	@Override
	public String getChannelByImsi() {
		// Maps the SIM class to one fixed channel per class. An unknown SIM gives CHANNEL_UNKNOW.
		String cctype = getCCTypeByImsi();
		String PayChannel;
		if (cctype.equals("CCTYPE_CMCC")) {
			PayChannel = "mm_10086"; // 计费点MM_10086
		} else if (cctype.equals("CCTYPE_CUCC")) {
			PayChannel = "wo_app"; // 计费点wo_app
		} else if (cctype.equals("CCTYPE_CTCC")) {
			PayChannel = "play_telecom"; // 计费点play_telecom
		} else {
			PayChannel = "CHANNEL_UNKNOW";
		}
		return PayChannel;
	}

	@Override
	public String getChannelByImsiEx() {
		// Like getChannelByImsi, except that a CCTYPE_CMCC SIM picks by what is installed:
		// cmccPaytype in remote mode, else mm_10086 if present, else g_10086 if present, else
		// mm_10086.
		String cctype = getCCTypeByImsi();
		String channelName;
		if (cctype.equals("CCTYPE_CMCC")) {
			if (needCheckChannelRemote()) { //需要远端确认通道时，返回cmccPaytype
				channelName = cmccPaytype;
			}else if ((sdkInstMap.containsKey("mm_10086") || getChannel().equals("mm_10086"))) {//有mm_10086时，用mm_10086
				channelName = "mm_10086";
			}else if(sdkInstMap.containsKey("g_10086") || getChannel().equals("g_10086")){
				channelName = "g_10086";//没有mm_10086，但有g_10086时，用g_10086
			}else{
				//啥都没有，默认返回mm_10086
				channelName = "mm_10086";
			}
		} else if (cctype.equals("CCTYPE_CUCC")) {
			channelName = "wo_app"; // 计费点wo_app
		} else if (cctype.equals("CCTYPE_CTCC")) {
			channelName = "play_telecom"; // 计费点play_telecom
		} else {
			channelName = "CHANNEL_UNKNOW";
		}
		return channelName;
	}

	@Override
	public String getCCTypeByImsi() {
		// Classifies the SIM by the first five digits of the IMSI. A null IMSI or an unlisted
		// prefix gives CCTYPE_UNKNOW; an IMSI starting 46001 gives CCTYPE_CUCC.
		String imsi = UniSdkUtils.getMobileIMSI(myCtx);
		if (imsi == null) {
			return "CCTYPE_UNKNOW";
		}

		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			return "CCTYPE_CMCC";
		}
		if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
			return "CCTYPE_CUCC";
		}
		if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
			return "CCTYPE_CTCC";
		}
		return "CCTYPE_UNKNOW";
	}

	public void setFloatBtnVisible(boolean visible) {
	}

	@Override
	public void ntSetFloatBtnVisible(final boolean visible) {
		// Unlike most nt* calls it checks myCtx for null first. Login children are not told.
		Activity act = (Activity) myCtx;
		if (act == null) {
			UniSdkUtils.e("UniSDK Base", "ntSetFloatBtnVisible myCtx is null");
			return;
		}

		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String currChan : sdkInstMap.keySet()) {
					SdkBase instTmp = sdkInstMap.get(currChan);
					instTmp.setFloatBtnVisible(visible);
				}
				setFloatBtnVisible(visible);
			}
		});
	}

	// 生成 时间戳_XXX 形式的标识
	private static String getUUID() {
		// Builds a tag such as 1700000000000_007: the current milliseconds plus a three-digit
		// counter that wraps after 999. Up to 1000 calls in the same millisecond therefore get
		// distinct tags.
		String id = "";
		++s_index;
		if (s_index >= 1000) {
			s_index = 0;
		}
		id = System.currentTimeMillis() + "_" + String.format("%03d", s_index);
		return id;
	}

	@Override
	public void ntVerifyOrder() {
		//从SP中获取OrdersCreated，并解码
		UniSdkUtils.i("UniSDK Base", "ntVerifyOrder");
		// Sends the current role's pending orders to /consumeorder. It needs UNISDK_SERVER_KEY,
		// USERINFO_UID, a non-empty ORDERS_CREATED_ record, at least one stored payload for its
		// keys, an ORDERS_ENCRYPTED_ record and the URL; without any of them it logs and returns.
		// VerifyOrderCallback handles the reply.
		String serverKey = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
		if (TextUtils.isEmpty(serverKey)) {
			UniSdkUtils.e("UniSDK Base", "ConstProp.UNISDK_SERVER_KEY is empty");
			return;
		}
		
		String roleid = SdkMgr.getInst().getPropStr("USERINFO_UID");
		if (TextUtils.isEmpty(roleid)) {
			UniSdkUtils.e("UniSDK Base", "ConstProp.USERINFO_UID is empty");
			return;
		}
		
		String strBase64 = getSharedPrefUniSDKServer().getString(ORDERS_CREATED_PREFIX + roleid, "");
		if (TextUtils.isEmpty(strBase64)) {
			UniSdkUtils.w("UniSDK Base", "ntVerifyOrder, ORDERS_CREATED is empty for roleid:" + roleid);
			return;
		}
		
		Map orders_created = new TreeMap<String, String>();
		String strJson = strBase64;
		try {
			// The record is Base64 of JSON whose keys are "roleid,sn" strings. A record that won't
			// decode or parse ends the call here.
			strJson = new String(Base64.decode(strBase64, Base64.DEFAULT), "UTF-8");
			orders_created = StrUtil.jsonToMapSet(strJson);
		} catch (Exception e) {
			UniSdkUtils.e("UniSDK Base", "ntVerifyOrder, jsonToMapSet error:" + e + ", strJson=" + strJson);
			e.printStackTrace();
			return;
		}
		UniSdkUtils.d("UniSDK Base", "ntVerifyOrder, orders_created=" + orders_created);
				
		// 对应的订单的详细信息
		Map<String, Object> orders_map = new TreeMap<String, Object>();
		// Each key names a preference that holds the Base64 AES payload written by
		// queryMpayResult. Keys without one are left out of orderinfo.
		for (Map.Entry entry : (Set<Map.Entry>) orders_created.entrySet())
		{
			String oid = (String) entry.getKey();
			String jfpal = getSharedPrefUniSDKServer().getString(oid, "");
			if (!TextUtils.isEmpty(jfpal)) {
				orders_map.put(oid, jfpal);
			}
		}

		if (orders_map.size() == 0) {
			UniSdkUtils.w("UniSDK Base", "ntVerifyOrder, no order to consume for roleid:" + roleid);
			return;
		}
		
		JSONObject orderInfo = StrUtil.mapToJson(orders_map);
		String strOrderInfo = orderInfo.toString();
		
		String orders_encrypted = getSharedPrefUniSDKServer().getString(ORDERS_ENCRYPTED_PREFIX + roleid, "");
		if (TextUtils.isEmpty(orders_encrypted)) {
			UniSdkUtils.e("UniSDK Base", "ntVerifyOrder, ORDERS_ENCRYPTED is empty for roleid:" + roleid);
			return;
		}
		
		String requrl = SdkMgr.getInst().getPropStr("UNISDK_CONSUMEORDER_URL");
		if (TextUtils.isEmpty(requrl)) {
			UniSdkUtils.e("UniSDK Base", "ConstProp.UNISDK_CONSUMEORDER_URL is empty");
			return;
		}
		
		Map bodyPairs = new TreeMap<String, String>();
		// The same tag goes out as privateparam and as transParam, so the callback can check that
		// the server echoed it.
		String para = getUUID();
		bodyPairs.put("roleid", roleid);
		bodyPairs.put("orderinfo", strOrderInfo);
		bodyPairs.put("encrypted", orders_encrypted);
		bodyPairs.put("privateparam", para);
		
		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		item.method = "POST";
		item.url = requrl;
		item.bSync = true;
		// No retries here. In server mode 1, ntVerifyOrder runs again after the next successful
		// /queryorder.
		item.leftRetry = 0;
		item.setBody(bodyPairs);
		item.keyRSA = serverKey;
		item.transParam = para;
		item.callback = new VerifyOrderCallback();
		HTTPQueue.getInstance(HTTP_QUEUE_UNISDK).addItem(item);
	}

    public void checkOrderDone(final OrderInfo oi) {
    	// Reports a payment result. Statuses 1, 2 and 10 send detection event 39 and the JF pay
    	// log; any other status sends event 9. It then queues a server query in GAS3 or server
    	// mode and tells the web order listener and then the order listener. Without orderListener
    	// it returns before any of this, so nothing is reported.
    	pay_cb_time = System.currentTimeMillis();
    	if (orderListener == null) {
    		UniSdkUtils.e("UniSDK Base", "OnOrderCheckListener not set");
    		return;
    	}
    	
    	int err_code = oi.getOrderStatus();
    	// Only these three statuses count as paid for the JF pay log, which saveLogToJFOnPay
    	// builds.
    	if (2 == err_code
    			|| 1 == err_code
    			|| 10 == err_code) {
    		post2Detect(getDetectData(39, err_code, oi.getOrderErrReason()));
    		saveLogToJFOnPay(oi);
    	} else {
    		post2Detect(getDetectData(9, err_code, oi.getOrderErrReason()));
    	}
    	// GAS3 mode queries through JfGas on the root instance. Otherwise web payments and
    	// REQUEST_UNISDK_SERVER go through queryMpayResult, which in server mode 1 also records
    	// the order for ntVerifyOrder.
    	if(SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") ||
    			(oi.isWebPayment() && SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB"))){
    		JfGas jfgas = new JfGas((SdkBase) SdkMgr.getInst());
    		jfgas.queryOrder(oi);
    	} else 	if(oi.isWebPayment() || SdkMgr.getInst().hasFeature("REQUEST_UNISDK_SERVER")){
    		queryMpayResult(oi);
    	}
    	// Both listeners use ORDER_CALLER_THREAD. The web listener, when set, is called first.
    	if (webOrderListener != null) {
    		// 2 表示在GL线程回调
    		int threadType = getPropInt("ORDER_CALLER_THREAD", 1);
    		if (threadType == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
			    		webOrderListener.orderCheckDone(oi);
					}
				});
			} else {
	    		webOrderListener.orderCheckDone(oi);
			}
    		
    	}

    	int threadType = getPropInt("ORDER_CALLER_THREAD", 1);
    	if (threadType == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					orderListener.orderCheckDone(oi);
				}
			});
		} else {
	    	orderListener.orderCheckDone(oi);
		}
    }

    @Override
    public void setDebugMode(boolean flag){
    }

    private void queryMpayResult(OrderInfo orderInfo) {
        // Queues /queryorder, with up to 50 retries, for an order that has a non-empty sn when the
        // URL is configured. In server mode 1 it first stores, per role, the key "roleid,sn" in
        // ORDERS_CREATED_, a new AES key folded into the RSA-encrypted ORDERS_ENCRYPTED_ record,
        // and the AES-encrypted {roleid, sn, timestamp} under that key. ntVerifyOrder later sends
        // all of these.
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

        // The pay channel comes from the product registry on SdkMgr, and an unregistered product
        // gives an empty string.
        String paychannel = SdkMgr.getInst().getPayChannelByPid(orderInfo.getProductId());
        Map<String, String> bodyPairs = new TreeMap<String, String>();

        String uid = SdkMgr.getInst().getPropStr("UIN");
        if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
            uid = getPropStr("GAS3_UID");
        }
        String roleid = SdkMgr.getInst().getPropStr("USERINFO_UID");
        String qrCodeParams = orderInfo.getQrCodeParams();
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
        // Same order of precedence as createOrder: fields on the order beat QR params, which beat
        // properties.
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
        bodyPairs.put("state", orderInfo.getOrderStatus() + "");
        bodyPairs.put("roleid", roleid);

        long ts = System.currentTimeMillis() / 1000;
        bodyPairs.put("timestamp", ts + "");

        // For channels that contain this substring, the order's etc text is Base64-encoded in the
        // default charset and sent as receipt, together with the order's signature.
        if (paychannel.contains("google_play")) {
            String base = orderInfo.getOrderEtc();
            byte[] bytes = base.getBytes();
            String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            bodyPairs.put("receipt", base64);
            bodyPairs.put("sign", orderInfo.getSignature());
        }

        // merge the extra query params of this sdk and all sub sdks
        Map<String, String> bodyMap = getJfQueryOrderlMap(orderInfo);
        // The first non-null map becomes the accumulator and absorbs later ones through putAll. A
        // null child result leaves it unchanged.
        Map<String, String> bodyMap1;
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

        if (bodyMap != null && !bodyMap.isEmpty()) {
            Set<String> keySet = bodyMap.keySet();
            for (String key : keySet) {
                bodyPairs.put(key, bodyMap.get(key));
            }
        }

        // Mode 1 adds sdkmode and sdkkey to the body and records the order locally before the
        // request is queued.
        int ntServerMode = SdkMgr.getInst().getPropInt("UNISDK_SERVER_MODE", 0);

        // 1:private mode(use encryption)
        if (1 == ntServerMode) {
            if (TextUtils.isEmpty(keyRSA)) {
                UniSdkUtils.e("UniSDK Base", "ConstProp.UNISDK_SERVER_KEY is empty");
                return;
            }

            bodyPairs.put("sdkmode", ntServerMode + "");
            String sdkkey = Crypto.genAESKey();
            bodyPairs.put("sdkkey", sdkkey);
            // Record key for this order; role 1001 with sn A7 gives "1001,A7".
            String rsaKey = roleid + "," + sn;
            final SharedPreferences sharedPref = getSharedPrefUniSDKServer();
            String orders_created_base64 = sharedPref.getString(ORDERS_CREATED_PREFIX + roleid, "");
            Map<String, Object> ordersCreatedMap = new TreeMap<String, Object>();
            try {
                // A missing or unreadable record leaves the empty map, so the first order starts a
                // fresh record.
                String ordersCreatedJsonString = new String(Base64.decode(orders_created_base64, Base64.DEFAULT), "UTF-8");
                ordersCreatedMap = StrUtil.jsonToMapSet(ordersCreatedJsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ordersCreatedMap.put(rsaKey, "");
            String ordersCreatedJson = StrUtil.mapToJson(ordersCreatedMap).toString();
            UniSdkUtils.d("UniSDK Base", "orders_created=" + ordersCreatedJson);
            orders_created_base64 = Base64.encodeToString(ordersCreatedJson.getBytes(), Base64.DEFAULT);

            String orders_encrypted = sharedPref.getString(ORDERS_ENCRYPTED_PREFIX + roleid, "");
            Map<String, Object> ordersEncryptedMap = new TreeMap<String, Object>();
            // The previous encrypted record is nested under the key encrypted. Each call therefore
            // wraps the older blob inside the new one before RSA encryption.
            if (!TextUtils.isEmpty(orders_encrypted)) {
                ordersEncryptedMap.put("encrypted", orders_encrypted);
            }
            ordersEncryptedMap.put(rsaKey, sdkkey);
            // rsa encrypt
            String promeJsonString = StrUtil.mapToJson(ordersEncryptedMap).toString();
            // A failure in either encryption returns before anything is stored or queued.
            try {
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
                byte[] aesdata = Crypto.aesEncrypt(paramsJsonString.getBytes("UTF-8"), sdkkey);
                aesPayload = Base64.encodeToString(aesdata, Base64.DEFAULT);
            } catch (Exception e1) {
                e1.printStackTrace();
                UniSdkUtils.e("UniSDK Base", "queryMpayResult, aesEncrypt error:" + e1);
                return;
            }

            // All three preferences are written in one commit, and only after both encryptions
            // succeeded.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(ORDERS_CREATED_PREFIX + roleid, orders_created_base64);
            editor.putString(ORDERS_ENCRYPTED_PREFIX + roleid, orders_encrypted);
            editor.putString(rsaKey, aesPayload);
            editor.commit();
        }

        UniSdkUtils.d("UniSDK Base", String.format("/queryorder url=%s, bodyPairs=%s", reqUrl, bodyPairs));
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "POST";
        item.url = reqUrl;
        item.bSync = true;
        // Up to 50 retries. The shared callback stops them once the server answers with code 200.
        item.leftRetry = 50;
        item.setBody(bodyPairs);
        item.keyRSA = keyRSA;
        item.transParam = "UNISDK_QUERYORDER_URL";

        HTTPQueue.getInstance(HTTP_QUEUE_UNISDK).checkResend();
        HTTPQueue.getInstance(HTTP_QUEUE_UNISDK).addItem(item);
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
        // Read with the same rule as login: 2 posts to the GL thread and other values call
        // directly.
        if (logoutListener != null) {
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
        // Unlike startupDone, any thread id other than 2 posts to the UI thread instead of calling
        // directly.
        if (receiveMsgListener == null) {
            UniSdkUtils.d("UniSDK Base", "receiveMsgListener null");
            return;
        }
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
        // Same dispatch as onReceivedNotificationDone, and it also shares CONTINUE_CALLER_THREAD
        // with the startup and continue listeners.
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
        // Calls on the current thread for any id but 2.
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
        // Uses EXIT_CALLER_THREAD, which setExitListener writes.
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
        // Same dispatch as exitDone, for the case where no exit view could be shown.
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
        // Uses LEAVE_SDK_CALLER_THREAD, and any value other than 2 calls directly on the current
        // thread.
        if (leaveListener != null) {
            if (getPropInt("LEAVE_SDK_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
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
        // Closes the UniSDK HTTPQueue that all instances share, then exits the sdkInstMap children
        // and resets this instance. Login children are neither exited nor reset here.
        HTTPQueue.getInstance(HTTP_QUEUE_UNISDK).close();
        
        for (String key : this.sdkInstMap.keySet()) {
            this.sdkInstMap.get(key).exit();
        }
        
        resetFields();
    }

    protected void resetFields() {
        // Returns this instance to its pre-init state. hasInit becomes false so ntInit can run
        // again; the context and most listeners are dropped; parked GL tasks, properties, user
        // info and the order-id history are cleared. sdkInstMap children are reset recursively and
        // the map is emptied, while loginSdkInstMap is kept.
        this.hasInit = false;
        this.isSurfaceViewValid = false;
        this.uiThreadId = 0;
        this.myCtx = null;
        this.loginListener = null;
        this.orderListener = null;
        this.logoutListener = null;
        
        this.leaveListener = null;
        this.continueListener = null;
        this.receiveMsgListener = null;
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
        this.connectListener = null;
        this.showViewListener = null;
        this.codeScannerListener = null;
        this.qrCodeListener = null;
        
        this.glView = null;
        if (null != runnableQueue) {
            runnableQueue.clear();
        }
        // Clearing the store drops all configuration loaded by setCtx, which runs again only when
        // setCtx is called again.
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
            for (String key : this.sdkInstMap.keySet()) {
                this.sdkInstMap.get(key).resetFields();
            }
            this.sdkInstMap.clear();
        }
    }

    @Override
    public void ntOpenManager() {
        // hasFeature is true when this instance or any sdkInstMap child sets the flag.
        if (!hasFeature("FEATURE_HAS_MANAGER")) {
            return;
        }

        ((Activity)myCtx).runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // Opens this instance's manager when its own flag is set, else the first flagged
                // child in map order.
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

    /**
     * Hook that ntSwitchAccount calls on one instance. It does nothing here.
     */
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

    /**
     * Hook that ntOpenNearby calls on one instance. It does nothing here.
     */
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

    /**
     * Hook that ntOpenPauseView calls on one instance. It does nothing here.
     */
    public void openPauseView() {
    }

    @Override
    public void ntOpenPauseView() {
        // Uses the same selection as ntOpenManager, for FEATURE_HAS_PAUSE_VIEW.
        if (!hasFeature("FEATURE_HAS_PAUSE_VIEW")) {
            return;
        }

        ((Activity)myCtx).runOnUiThread(new Runnable(){

            @Override
            public void run() {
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
        // unknown_device appears only when DEVICE_ID was never stored, for example when setCtx got
        // a context that is not an Activity.
        String value = getPropStr("DEVICE_ID");
        return value == null ? "unknown_device" : value;
    }
    
    // maps legacy and alias property names to the names used internally
    private String checkProp(final String prop) {
        // Order matters here: the exact MODE_HAS_CC_RECORD mapping is tested before the general
        // MODE_ rule. replace swaps every MODE_ in the name, not just a leading one. NT_GAMEID
        // becomes GAMEID and MODE_HAS_X becomes FEATURE_HAS_X. The FF names and JF_CLIENT_KEY
        // match case-insensitively, the rest exactly, and null passes through unchanged.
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
            res = prop.replace("MODE_", "FEATURE_");
        } else if (null != prop && prop.startsWith("NT_")) {
            res = prop.substring(3);
        }

        return res;
    }
    
    private String getSDCLogPropStr(final String prop) {
        // Computes SDC_LOG_* values from the device on every read. An unknown SDC_LOG name gives
        // an empty string, never null.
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
            // SDC_LOG_APP_ISP returns the raw IMSI, not a carrier name.
            res = UniSdkUtils.getMobileIMSI(this.myCtx);
        } else if ("SDC_LOG_APP_VER".equals(prop)) {
            res = UniSdkUtils.getAppVersionName(this.myCtx);
        }

        return res;
    }

	public String getPropStr( String strKey ) {
		// Returns a computed value for a few keys, otherwise the stored value or null. Any key
		// starting with SDC_LOG is computed even when one is stored.
		String strCheckedKey = checkProp(strKey);
		String strValue = null;
		// Needs UIN in the store. Without it, a stored FULL_UIN is returned as is.
		if(strCheckedKey.equals("FULL_UIN") && propDict.containsKey("UIN")){
			strValue = propDict.get("UIN")+"@"+getPlatform()+"."+getChannel()+".win.example";
		}else if(strCheckedKey.startsWith( "SDC_LOG" )){
			strValue=getSDCLogPropStr(strCheckedKey);
		}else if( "SAUTH_STR".equals( strCheckedKey ) && propDict.containsKey( strCheckedKey ) ){
			// Both ticket forms get a fresh step value from UniSdkUtils.getSeed appended on every
			// read. The stored value itself never contains it.
			strValue = propDict.get(strCheckedKey) + "&step=" + UniSdkUtils.getSeed( myCtx );
		}else if( "SAUTH_JSON".equals( strCheckedKey ) && propDict.containsKey( strCheckedKey ) ){
			strValue = StrUtil.getAppendedJsonStr( propDict.get( strCheckedKey ), "step",  UniSdkUtils.getSeed( myCtx ) );
		}else if( "DCTOOL_DEVICEINFO".equals( strCheckedKey ) ) {
			// Probes network, memory, CPU and device id on every read.
			JSONObject json = new JSONObject();
			String netwk = UniSdkUtils.ntGetNetworktype(myCtx);
			String[] mems = UniSdkUtils.getRamMemory(myCtx);
			String cpunm = UniSdkUtils.ntGetCpuName();
			String cpufq = UniSdkUtils.getCurCpuFreq();
			String gadid = UniSdkUtils.getDeviceUDID(myCtx);
			try {
				json.put("network_type", netwk);
				json.put("mem_total", mems[0]);
				json.put("mem_idle", mems[1]);
				json.put("cpu_model", cpunm);
				json.put("cpu_clockspeed", cpufq);
				json.put("device_id", gadid);
				json.put("mobile_type", UniSdkUtils.getMobildBrand()+" "+UniSdkUtils.getMobileModel());
				json.put("os", "Android");
				json.put("os_version", UniSdkUtils.getMobileVersion());
				json.put("transid", UniSdkUtils.getTransid( myCtx ));
			}catch (JSONException e){
				e.printStackTrace();
			}
			UniSdkUtils.i("UniSDK Base", "SdkBase [getPropStr] json=" + json.toString());
			strValue = json.toString();
		}
		else if( propDict.containsKey( strCheckedKey ) )
			strValue = propDict.get( strCheckedKey );
		return strValue;
	}
	public String getPropStr( String strKey, String defVal )
	{
		// Only a null result takes defVal. A stored empty string is returned as is.
		String strRet = getPropStr( strKey );
		return null != strRet ? strRet : defVal;
	}
	public void setPropStr(String strKey, String strValue )
	{
		// Stores under the checkProp name, and null removes the key. Any non-empty UIN is also
		// copied to GAS3_UID, which a null or empty UIN leaves untouched. For JF_GAMEID g18, each
		// USERINFO_AID write is also sent as a client log.
		String strCheckedKey = checkProp( strKey );
		UniSdkUtils.d("UniSDK Base", "key:"+strCheckedKey+",val:"+strValue);
		if(null == strValue) {
			propDict.remove(strCheckedKey);
		}else {
			if("FULL_UIN".equals(strCheckedKey)){
				setPropStr("UIN", strValue.substring(0, strValue.lastIndexOf("@")) );
			}
			propDict.put( strCheckedKey, strValue );
			if(!"".equals(strValue) && "UIN".equals(strCheckedKey))
			{
				propDict.put( "GAS3_UID", strValue );
			}
		}

		// The check runs for removals too, and an empty or null AID is logged as empty.
		if("USERINFO_AID".equals(strCheckedKey)){
			String strGameId=getPropStr("JF_GAMEID");
			if("g18".equals(strGameId)){
				JSONObject _json = new JSONObject();
				try {
					_json.putOpt("step", "setPropStr_"+strCheckedKey);
					if(TextUtils.isEmpty(strValue)){
						_json.putOpt(strCheckedKey, "empty");
					}else{
						_json.putOpt(strCheckedKey, strValue);
					}
				} catch (JSONException e) {
					UniSdkUtils.d("UniSDK Base", "extraJson:"+e.getMessage());
				}

				saveClientLog( null, _json.toString() );
			}
		}
	}
	public int getPropInt( String strKey, int defVal )
	{
		// Parses the string form. A missing or non-integer value such as 1.5 or an empty string
		// returns defVal.
		int nRet = defVal;
		String sValue = getPropStr(strKey);
		if( null != sValue ){
			try {
				nRet = Integer.parseInt(sValue);
			}catch(Exception e){
			}
		}
		return nRet;
	}
	public void setPropInt( String strKey, int nValue )
	{
		setPropStr( strKey, Integer.toString(nValue) );
	}

	public boolean hasFeature( String strKey )
	{
		// True if any sdkInstMap child has a non-zero value, else this instance's own value
		// decides. Login children are not consulted, and a missing or unparsable value counts as
		// 0.
		boolean ret = true;
		for( String strSdkName : sdkInstMap.keySet() ){
			SdkBase sdk = sdkInstMap.get( strSdkName );
			if( sdk.getPropInt( strKey, 0 ) != 0 ){
				return ret;
			}
		}
		ret = ( getPropInt( strKey, 0 ) != 0 );
		return ret;
	}
	public void setFeature( String strKey, boolean bHave )
	{
		setPropInt( strKey, bHave ? 1 : 0 );
	}
	public void resetCommonProp()
	{
		// Clears the login state. GAS3_UID keeps the last non-empty UIN.
		setPropInt("LOGIN_STAT", 0);
		setPropStr("UIN", null);
		setPropStr("SESSION", null);
	}


	public boolean hasLogin()
	{
		// Only a value of exactly 1 counts as logged in.
		return getPropInt("LOGIN_STAT", 0) == 1 ;
	}
	public void setLoginStat( int nStat )
	{
		setPropInt( "LOGIN_STAT", nStat );
	}


	protected GLSurfaceView getGlView(){	return glView;	}
	public void setGlView( GLSurfaceView glview )
	{
		// Every child registers its own holder callback, so each instance tracks the surface and
		// parks GL tasks on its own.
		for( String strSdkName : sdkInstMap.keySet() ){
			SdkBase sdk = sdkInstMap.get( strSdkName );
			sdk.setGlView( glview );
		}

		for( String strSdkName : loginSdkInstMap.keySet() ){
			SdkBase sdk = loginSdkInstMap.get( strSdkName );
			sdk.setGlView( glview );
		}
		glView = glview;
		// This instance becomes a SurfaceHolder.Callback of the view, which drives the
		// isSurfaceViewValid flag.
		glView.getHolder().addCallback( this );
	}


	public String getAppChannel()
	{
		// Logs on every call.
		String strAppChannel = getPropStr("APP_CHANNEL");
		UniSdkUtils.i("UniSDK Base","APP_CHANNEL:"+strAppChannel);
		return strAppChannel;
	}
	public String getPayChannel()
	{
		// Joins, in map order, the channels of children not marked INNER_MODE_NO_PAY=1, separated
		// by +; two such children give a+b. The own channel is not included, and with no such
		// children the result is empty.
		StringBuilder sbPayChn = new StringBuilder();
		for( String sSk : sdkInstMap.keySet() ){
			SdkBase sdk = sdkInstMap.get( sSk );
			if( 1 != sdk.getPropInt( "INNER_MODE_NO_PAY", 0) ){
				if( sbPayChn.length() > 0 )
					sbPayChn.append( "+" );
				sbPayChn.append(sdk.getChannel());
			}
		}
		return sbPayChn.toString();
	}
	public String getFFChannelByPid( String strPid )
	{
		// Same result as getPayChannelByPid.
		return getPayChannelByPid( strPid );
	}

	public String getPayChannelByPid( String strPid )
	{
		// Looks up the registered product's channel through a throwaway OrderInfo. Unregistered
		// products give an empty string, and in remote mode mm_10086 and g_10086 become
		// cmccPaytype.
		String _strChannel;
		if(OrderInfo.hasProduct( strPid )){
			OrderInfo orderInfo = new OrderInfo( strPid );
			_strChannel= orderInfo.getOrderChannel();
			if( needCheckChannelRemote() && ( _strChannel.equals("g_10086") || _strChannel.equals("mm_10086") ) ){
				_strChannel = cmccPaytype;
			}
		}else{
			_strChannel= "";
		}
		return _strChannel;
	}

	public String getPlatform()
	{
		// Fixed platform code used in the tickets, the order bodies and FULL_UIN.
		return "ad";
	}
	public boolean openExitView()
	{
		// Hook that returns false by default. ntOpenExitView ignores the result.
		return false;
	}

	public void ntOpenExitView()
	{
		// Opens one exit view: this instance's if flagged, else the child for the SIM's channel,
		// with mm_10086 falling back to g_10086, else the first flagged child in map order.
		if( hasFeature( "FEATURE_EXIT_VIEW" ) ){
			((Activity) myCtx).runOnUiThread( new Runnable() {
				@Override
				public void run() {
					// This instance's own flag is checked first, ahead of the SIM-based choice.
					if( 0 != SdkBase.this.getPropInt( "FEATURE_EXIT_VIEW", 0 ) ){
						SdkBase.this.openExitView();
						return;
					}
					// prefer the SDK of the channel given by getChannelByImsi(), then the first one with an exit view
					String strImsiChannel = SdkBase.this.getChannelByImsi();
					SdkBase sdk = sdkInstMap.get( strImsiChannel );
					if( null == sdk && "mm_10086".equals( strImsiChannel ) ){
						sdk = sdkInstMap.get( "g_10086" );
					}
					if( null != sdk && 0 != sdk.getPropInt( "FEATURE_EXIT_VIEW", 0 ) ){
						sdk.openExitView();
						return;
					}
					Iterator<String> it = sdkInstMap.keySet().iterator();
					while( it.hasNext() ){
						SdkBase other = sdkInstMap.get( it.next() );
						if( 0 != other.getPropInt( "FEATURE_EXIT_VIEW", 0 ) ){
							other.openExitView();
							return;
						}
					}
				}
			} );
		}
	}

	@Override
	public void handleOnStart()
	{
		// A ConcurrentModificationException from either loop is swallowed, and the remaining
		// instances, this one included, then miss the event. The same holds for the handlers below
		// that use the try block.
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnStart();
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnStart();
			}
			sdkOnStart();
		} catch (ConcurrentModificationException e) {
		}
	}
	/**
	 * Lifecycle hooks such as this one do nothing here. The handleOn* methods run them on the
	 * children first and then on this instance.
	 */
	public void sdkOnStart() {}

	public void sdkOnUserLeaveHint() {}
	@Override
	public void handleOnUserLeaveHint()
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnUserLeaveHint();
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnUserLeaveHint();
			}
			sdkOnUserLeaveHint();
		} catch (ConcurrentModificationException e) {
		}
	}

	@Override
	public void handleOnPause()
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnPause();
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnPause();
			}
			sdkOnPause();
		} catch (ConcurrentModificationException e) {
		}
	}
	public void sdkOnPause() {}

	@Override
	public void handleOnBackPressed()
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnBackPressed();
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnBackPressed();
			}
			sdkOnBackPressed();
		} catch (ConcurrentModificationException e) {
		}
	}
	public void sdkOnBackPressed() {}

	@Override
	public void handleOnRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnRequestPermissionsResult( requestCode, permissions, grantResults );
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnRequestPermissionsResult( requestCode, permissions, grantResults );
			}
			sdkOnRequestPermissionsResult( requestCode, permissions, grantResults );
		} catch (ConcurrentModificationException e) {
		}
	}
	public void sdkOnRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {}

	@Override
	public void handleOnStop()
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnStop();
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnStop();
			}
			sdkOnStop();
		} catch (ConcurrentModificationException e) {
		}
	}
	public void sdkOnStop() {}

	@Override
	public void handleOnResume()
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnResume();
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnResume();
			}
			sdkOnResume();
		} catch (ConcurrentModificationException e) {
		}
		// Outside the try, so WebViewProxy resumes even when dispatch was cut short.
		WebViewProxy.getInstance().onResume();
	}
	public void sdkOnResume() {}

	@Override
	public void handleOnRestart()
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnRestart();
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnRestart();
			}
			sdkOnRestart();
		} catch (ConcurrentModificationException e) {
		}
	}
	public void sdkOnRestart() {}

	@Override
	public void handleOnActivityResult( int requestCode, int resultCode, Intent data )
	{
		try {
			for( String strSdkName : sdkInstMap.keySet() ){
				sdkInstMap.get( strSdkName ).sdkOnActivityResult( requestCode, resultCode, data );
			}
			for( String strSdkName : loginSdkInstMap.keySet() ){
				loginSdkInstMap.get( strSdkName ).sdkOnActivityResult( requestCode, resultCode, data );
			}
			sdkOnActivityResult( requestCode, resultCode, data );
		} catch (ConcurrentModificationException e) {
		}
	}

	@Override
	public boolean handleOnKeyDown( int keyCode, KeyEvent event )
	{
		// Key presses reach only this instance, and its result is returned unchanged.
		return sdkOnKeyDown( keyCode, event );
	}
	public boolean sdkOnKeyDown( int keyCode, KeyEvent event )
	{
		return false;
	}

	public void sdkOnActivityResult( int requestCode, int resultCode, Intent data ) {}


	protected boolean hasInitAlready(){
		// Test-and-set. The first call returns false and marks init done; later calls return true
		// until resetFields.
		if( hasInit ){
			return true;
		}
		hasInit = true;
		return false;
	}

	public void ntInit( final OnFinishInitListener onFinishInit )
	{
		// Stamped before the duplicate check, so a repeated call moves init_time even though it
		// returns at once.
		init_time = System.currentTimeMillis();
		if( hasInitAlready() ){
			UniSdkUtils.i("UniSDK Base", "ntInit already");
			return;
		}

		UniSdkUtils.checkIsDebug();
        UniSdkUtils.checkRootMethod3();

		// Keep-alive is turned off only below API level 8.
		if (android.os.Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}

		// When parsing is done, the game gets an ntSdkwitch extend call with result 0, and
		// SDKPharos starts with JF_GAMEID as its project when one is set.
		SDKSwitcher.getInstance().start(new SDKSwitcher.ParseDoneCallback() {
			@Override
			public void onResult(HashMap<String, Boolean> result) {
				UniSdkUtils.i("UniSDK Base", "SDKSwitcher result = " + SDKSwitcher.getInstance().getSDKSwitcherMap().toString());
				JSONObject _json = new JSONObject();
				try {
					_json.put("methodId","ntSdkwitch");
					_json.put("result","0");
					extendFuncCall(_json.toString());
				} catch (Exception e) {
					UniSdkUtils.i("UniSDK Base", "ntExtendFunc enableFreeFlow Exception:" + e);
				}

				// SDKPharos gets the context here, inside the callback, and not before.
				SDKPharos.getInstance().setContext(myCtx);
				JSONObject pharosJson = new JSONObject();
				try {
					pharosJson.put("methodId","pharosprobe");

					String gameId =SdkMgr.getInst().getPropStr("JF_GAMEID");
					if(!TextUtils.isEmpty(gameId)){
						pharosJson.put("project",gameId);
						pharosJson.put("options",1);
						pharosJson.put("harborudp",String.valueOf(false));
						UniSdkUtils.i("UniSDK Base", "SDKPharos params = " + pharosJson.toString());
						SDKPharos.getInstance().extendFunc(pharosJson.toString());
					}else{
						UniSdkUtils.i("UniSDK Base", "SDKPharos gameid is null");
					}

				} catch (JSONException e) {
					UniSdkUtils.e("UniSDK Base", "SdkBase start SDKPharos JSONException = " + e);
					e.printStackTrace();
				}
			}
		});
		// The callbacks in initAllSdk queue detection data, so the queue is set up first.
		HTTPQueue.getInstance( HTTP_QUEUE_UNISDK ).init( myCtx, m_HTTPQCallback );
		// Refreshes the product list at startup, so ntCheckOrder can find the products.
		if( SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") || SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB") ){
			( new JfGas( this ) ).queryProduct( null );
		}

		UniSdkUtils.d("UniSDK Base", "needCheckChannelRemote()="+needCheckChannelRemote() );
		if( needCheckChannelRemote() ){
			// Seeded before the background lookup, so payments that start before it answers use
			// DEFAULT_CMCC_PAYTYPE or mm_10086.
			this.cmccPaytype = getPropStr( "DEFAULT_CMCC_PAYTYPE", "mm_10086" );
			queryCmccPaytype();
		}

		// initAllSdk may finish asynchronously. DexLoader and tryValidate run as soon as it
		// returns, not after init completes.
		initAllSdk( 0, onFinishInit );

		// Receives both child collections and the device identifiers gathered earlier.
		DexLoader.startCheck(myCtx, this, loginSdkInstMap.values(), sdkInstMap.values(), getInnerGameId(), SdkMgr.getBaseVersion(), SdkMgr.getBaseSubVersion(), getPropStr("DEVICE_ID"), UniSdkUtils.getMacAddress(myCtx));
		// Runs after init has been started, so a failing check ends the process with init still in
		// flight.
		tryValidate(myCtx);
	}
	// Inits the login SDKs, then the other SDKs, one after another, and finally this one.
	private void initAllSdk(final int index, final OnFinishInitListener onFinishInit){
		// Indexes one combined list: 0 to n-1 are login children and the rest are sdkInstMap
		// children, taken from keySet().toArray() at each step, so the maps must not change while
		// the chain runs. A child finishing with 0 or 2 moves on; any other code ends the chain
		// with finishInit(1), and this instance is never initialised. With one login child and two
		// others, indexes 0, 1 and 2 initialise children and 3 initialises this instance.
		int sdkNum=sdkInstMap.size()+loginSdkInstMap.size();
		if(index>=sdkNum){
			if( 1 == getPropInt( "DEBUG_MODE", 0 ) ){
					setDebugMode( true );
			}else{
					setDebugMode( false );
			}
			int nSplashSecond = SdkMgr.getInst().getPropInt("SPLASH_SECOND", 0);
			UniSdkUtils.d("UniSDK Base", "ConstProp.SPLASH_SECOND:"+nSplashSecond);
			// SPLASH_SECOND 1 shows the second splash after a successful init, with code 0 or 2. A
			// click on it reaches the startup listener through onClickSplashDone.
			if( 1 == nSplashSecond ){
                init( new OnFinishInitListener() {
                    @Override
                    public void finishInit( int nRet ) {

                        init_cb_time = System.currentTimeMillis();
                        UniSdkUtils.d("UniSDK Base"," ntInit code: "+nRet );
                        // Code 0 or 2 sends detection event 37 and anything else event 7. The
                        // game's listener always gets the raw code.
                        if( 0 == nRet || 2 == nRet ) {
                            UniSdkUtils.d("UniSDK Base", "StartupDialog.popStartupSecond");
                            StartupDialog.popStartupSecond( myCtx , new StartupDialog.OnClickSplashFinishListener() {
                                public void onClickSplash() {
                                    onClickSplashDone();
                                }
                            } );
							post2Detect( getDetectData( 37, nRet, "" ) );
                        } else {
							post2Detect( getDetectData( 7, nRet, "" ) );
						}

						onFinishInit.finishInit( nRet );
                    }
                } );
            }else {

                init( new OnFinishInitListener() {
                    @Override
                    public void finishInit(int code) {

                        init_cb_time = System.currentTimeMillis();
                        UniSdkUtils.d("UniSDK Base", " ntInit code: " + code);
                        if (0 == code || 2 == code) {
							post2Detect( getDetectData( 37, code, "" ) );
                        } else {
							post2Detect( getDetectData( 7, code, "" ) );
                        }
                        onFinishInit.finishInit(code);
                    }
                } );
            }
			// These run right after this instance's init is started, not in its callback. The
			// first-open flag is cleared even when the open log was skipped for a missing
			// APP_CHANNEL.
			checkSaveLogToJFParams();
			if(myCtx != null && getSharedPref().getBoolean(UNISDK_FIRST_OPEN, true) ) {
				saveLogToJFOnOpen();
				getSharedPref().edit().putBoolean(UNISDK_FIRST_OPEN, false).commit();
            }

			// Runs on every completed chain, after the first-open check.
			FeatureUpdate.updateFeature( SdkBase.this );
		}else{
			SdkBase sdkInst=null;
			// Each step rebuilds the array from the key set and takes position index.
			if(index<loginSdkInstMap.size()){
				String strSdkName = (String) loginSdkInstMap.keySet().toArray()[index];
				sdkInst=loginSdkInstMap.get( strSdkName );
			}else{
				String strSdkName = (String) sdkInstMap.keySet().toArray()[index-loginSdkInstMap.size()];
				sdkInst=sdkInstMap.get( strSdkName );
			}
			if( 1 == sdkInst.getPropInt( "DEBUG_MODE", 0 ) ){
					sdkInst.setDebugMode( true );
			}else{
					sdkInst.setDebugMode( false );
			}
			UniSdkUtils.d("UniSDK Base",sdkInst.getChannel()+ " ntInit");
			sdkInst.init(new OnFinishInitListener() {
				@Override
				public void finishInit(int nRet) {
					UniSdkUtils.d("UniSDK Base", " ntInit code: " + nRet);
					// A failing child ends the chain with code 1, whatever code the child
					// returned.
					if( 0 == nRet || 2 == nRet ) {
						initAllSdk(index+1, onFinishInit);
					} else {
						onFinishInit.finishInit(1);
					}
				}
			});
		}
	}

	public String getDetectData(int condition, int errorCode, String errStr ){
		// Builds the detection payload for a collect condition: 7 and 37 for init, 8 and 38 for
		// login, 9 and 39 for pay, with 8 and 9 adding an error_log line. time_cost is the
		// callback stamp minus the start stamp, and 0 for other conditions. It returns null when
		// NOT_ENABLE_DETECT is on, and post2Detect then sends nothing.
		if(SdkMgr.getInst().hasFeature("NOT_ENABLE_DETECT")) {
			UniSdkUtils.w("UniSDK Base", "NOT_ENABLE_DETECT");
			return null;
		}

		JSONObject json = new JSONObject();
		try {
			long time_cost = 0L;
			// time spent in the init, login or pay call, chosen by collect condition
			switch (condition){
				case 7:
				case 37:
					time_cost = init_cb_time - init_time;
					break;
				case 8:
					time_cost = login_cb_time - login_time;
					json.put("error_log", "SDK Login failed. STATE : "+errorCode);
					break;
				case 9:
					time_cost = pay_cb_time - pay_time;
					json.put("error_log","SDK Pay failed. errorCode: "+errorCode+", reason: "+errStr);
					break;
				case 38:
					time_cost = login_cb_time - login_time;
					break;
				case 39:
					time_cost = pay_cb_time - pay_time;
					break;
				default:
					break;
			}
			json.put("collect_condition", condition+"");
			json.put("transid", UniSdkUtils.getTransid( myCtx ));
			json.put("user_name", SdkMgr.getInst().getPropStr( "USERINFO_NAME" ));
			json.put("user_id", SdkMgr.getInst().getPropStr( "UIN" ));
			String xm_game_id = SdkMgr.getInst().getPropStr( "XM_GAMEID" );
			// XM_GAMEID wins over JF_GAMEID as the product.
			json.put("product", TextUtils.isEmpty( xm_game_id ) ? SdkMgr.getInst().getPropStr( "JF_GAMEID" ) : xm_game_id );
			json.put("push_time", System.currentTimeMillis()/1000 + "");
			json.put("data_source", "unisdk");
			json.put("time_cost", time_cost+ "");
			json.put("os", "Android");
			json.put("os_version", Build.VERSION.RELEASE);
			json.put("mobile_type", Build.BRAND + " " + Build.MODEL);
			json.put("network_type", NetConnectivity.getNetworkType(myCtx));
			json.put("device_id", UniSdkUtils.getDeviceUDID( myCtx ));
			json.put("channel_name", SdkMgr.getInst().getChannel());
		} catch (JSONException e) {
			UniSdkUtils.w("UniSDK Base", "detect jsonStr parse error");
			e.printStackTrace();
		}
		return json.toString();
	}
	private void post2Detect (String jsonStr ){
		// Nothing is sent for an empty payload, which is the case when detection is disabled.
		if (TextUtils.isEmpty(jsonStr))
		{
			UniSdkUtils.w("UniSDK Base", "detect jsonStr is empty");
		}
		else
		{
			String url;
			// EB=1 on SdkMgr selects the alternative endpoint. The item keeps the queue's default
			// retry count, and transParam DETECT lets the shared callback stop on any non-empty
			// reply.
			if( 1 == SdkMgr.getInst().getPropInt( "EB",-1 )){
				url = "https://data-detect.eb.example/client/mobile_upload";
			}else {
				url = "https://data-detect.example/client/mobile_upload";
			}

			HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
			item.method = "POST";
			item.url = url;
			item.bSync = true;
			item.setBody(jsonStr);
			item.transParam = "DETECT";
			HTTPQueue.getInstance( HTTP_QUEUE_UNISDK ).checkResend();
			HTTPQueue.getInstance( HTTP_QUEUE_UNISDK ).addItem( item );
		}
	}

	// report device info after game login
	private void postDevInfo2SDC() {
		// The idfa field carries the IMSI. EB=1 selects the alternative endpoint, and transParam
		// SDC lets the shared callback stop on any non-empty reply.
		JSONObject reportDevInfo = new JSONObject();
		try {
			reportDevInfo.put("project", "unisdk");
			reportDevInfo.put("source", "unisdk");
			reportDevInfo.put("type", "device_info");
			reportDevInfo.put("device_model", UniSdkUtils.getMobileModel());
			reportDevInfo.put("udid", SdkMgr.getInst().getUdid());
			reportDevInfo.put("imei", UniSdkUtils.getMobileIMEI(myCtx));
			// Same IMSI value that SDC_LOG_APP_ISP returns.
			reportDevInfo.put("idfa", UniSdkUtils.getMobileIMSI(myCtx));
			reportDevInfo.put("game_project", SdkMgr.getInst().getPropStr("JF_GAMEID"));
		} catch (JSONException e) {
			UniSdkUtils.w("UniSDK Base", "device_info parse error");
			e.printStackTrace();
		}

		String sURL;
		if (SdkMgr.getInst().getPropInt("EB", -1) == 1){
			sURL = "https://devinfo-global.example";
		} else {
			sURL = "https://devinfo.example";
		}

		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		item.method = "POST";
		item.url = sURL;
		item.bSync = true;
		item.setBody(reportDevInfo.toString());
		// The item keeps the queue's default retry count.
		item.transParam = "SDC";

		HTTPQueue.getInstance(HTTP_QUEUE_UNISDK).checkResend();
		HTTPQueue.getInstance(HTTP_QUEUE_UNISDK).addItem(item);
	}

	@Override
	public void setUserInfo(String key, String value) {
		// User info lives in the property store, so the same aliases and side effects as
		// setPropStr apply.
		setPropStr(key, value);
	}
	@Override
	public String getUserInfo(String key) {
		return getPropStr(key);
	}

	@Override
	public void ntUpLoadUserInfo() {
		// Skips silently without a context. Otherwise upLoadUserInfo runs on each sdkInstMap child
		// and then on this instance.
		if (myCtx != null) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (String key : sdkInstMap.keySet()) {
						SdkBase sdk = sdkInstMap.get(key);
						sdk.upLoadUserInfo();
					}
					upLoadUserInfo();
				}
			});

		}
	}

	//account protect, anti addiction
	public void antiAddiction(String config) {
		// empty
	}
	@Override
	public void ntAntiAddiction(final String config) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				antiAddiction(config);
			}
		});
	}
	public void doSdkRealNameRegister() {
		// empty
	}
	@Override
	public void ntDoSdkRealNameRegister() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doSdkRealNameRegister();
			}
		});
	}

	public void guestBind() {
		// empty
	}
	@Override
	public boolean isBinded(String param) {
		// Always true here.
		return true;
	}
	@Override
	public void ntGuestBind() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				guestBind();
			}
		});
	}
	// friend
	@Override
	public void setQueryFriendListener(QueryFriendListener listener, int callerThread) {
		// FRIEND_CALLER_THREAD is read by every friend result method below, by
		// isDarenUpdatedFinished too.
		for (String key : sdkInstMap.keySet()) {
			SdkBase sdk = sdkInstMap.get(key);
			sdk.setQueryFriendListener(listener, callerThread);
		}
		for (String key : loginSdkInstMap.keySet()) {
			SdkBase sdk = loginSdkInstMap.get(key);
			sdk.setQueryFriendListener(listener, callerThread);
		}
		friendListener = listener;
		// Friend results go to the GL thread for 2, and otherwise are posted to the UI thread,
		// never called directly.
		setPropInt("FRIEND_CALLER_THREAD", callerThread);
	}

	public void applyFriend(String accountID) {
		// empty
	}
	@Override
	public void ntApplyFriend(final String accountID) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				applyFriend(accountID);
			}
		});
	}
	public void applyFriendFinished(final boolean result) {
		// Friend, rank, quest, share, push, connect, controller, scanner and verify results all
		// follow this shape: a missing listener logs and drops the result, 2 posts to the GL
		// thread, and anything else posts to the UI thread.
		if (friendListener == null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}
		// Applies to each friend result method below: 2 for the GL thread, otherwise the UI
		// thread.
		if (getPropInt("FRIEND_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onApplyFriendFinished(result);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onApplyFriendFinished(result);
				}
			});
		}
	}

	// friend list
	public void queryFriendList() {
		// empty
	}

	@Override
	public void ntQueryFriendList() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryFriendList();
			}
		});
	}

	@Override
	public void ntQueryFriendListInGame() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryFriendListInGame();
			}
		});
	}

	public void queryFriendListInGame() {
		// empty
	}

	public void queryFriendListInGameFinished(final List<AccountInfo> friends) {
		if (friendListener == null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}
		if (getPropInt("FRIEND_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListInGameFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onQueryFriendListInGameFinished(friends);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListInGameFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onQueryFriendListInGameFinished(friends);
				}
			});
		}
	}

	public void queryFriendListFinished(final List<AccountInfo> friends) {
		if (friendListener == null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}
		if (getPropInt("FRIEND_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onQueryFriendListFinished(friends);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onQueryFriendListFinished(friends);
				}
			});
		}
	}

	public void queryAvailablesInvitees() {
		// empty
	}

	@Override
	public void ntQueryAvailablesInvitees() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryAvailablesInvitees();
			}
		});
	}
	public void queryAvailablesInviteesFinished(final List<AccountInfo> friends) {
		if (friendListener == null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}
		if (getPropInt("FRIEND_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryAvailablesInviteesFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onQueryAvailablesInviteesFinished(friends);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryAvailablesInviteesFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onQueryAvailablesInviteesFinished(friends);
				}
			});
		}
	}

	public void queryMyAccount() {
		// empty
	}
	@Override
	public void ntQueryMyAccount() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryMyAccount();
			}
		});
	}
	public void queryMyAccountFinished(final AccountInfo account) {
		if (friendListener == null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}
		if (getPropInt("FRIEND_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryMyAccountFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onQueryMyAccountFinished(account);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryMyAccountFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onQueryMyAccountFinished(account);
				}
			});
		}
	}

	// rank list
	@Override
	public void setQueryRankListener(QueryRankListener listener, int callerThread) {
		// RANK_CALLER_THREAD is shared by the rank results and updateAchievementFinished.
		for (String key : sdkInstMap.keySet()) {
			SdkBase sdk = sdkInstMap.get(key);
			sdk.setQueryRankListener(listener, callerThread);
		}
		for (String key : loginSdkInstMap.keySet()) {
			SdkBase sdk = loginSdkInstMap.get(key);
			sdk.setQueryRankListener(listener, callerThread);
		}
		rankListener = listener;
		setPropInt("RANK_CALLER_THREAD", callerThread);
	}

	public void queryRank(QueryRankInfo rankInfo) {
		// empty
	}
	@Override
	public void ntQueryRank(final QueryRankInfo queryRank) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every sdkInstMap child gets the query and this instance runs it last.
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdk = sdkInstMap.get(key);
					sdk.queryRank(queryRank);
				}

				queryRank(queryRank);
			}
		});
	}
	public void queryRankFinished(final List<AccountInfo> rank) {
		if (rankListener == null) {
			UniSdkUtils.e("UniSDK Base", "QueryRankListener not set");
			return;
		}
		if (getPropInt("RANK_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "queryRankFinished, current thread=" + Thread.currentThread().getId());
					rankListener.onQueryRankFinished(rank);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "queryRankFinished, current thread=" + Thread.currentThread().getId());
					rankListener.onQueryRankFinished(rank);
				}
			});
		}
	}

	public void updateRank(String rankType, double rankScore) {
		// empty
	}
	@Override
	public void ntUpdateRank(final String rankType, final double rankScore) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each sdkInstMap child is updated, then this instance.
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdk = sdkInstMap.get(key);
					sdk.updateRank(rankType, rankScore);
				}

				updateRank(rankType, rankScore);
			}
		});
	}
	public void updateRankFinished(final boolean result) {
		if (rankListener == null) {
			UniSdkUtils.e("UniSDK Base", "QueryRankListener not set");
			return;
		}
		if (getPropInt("RANK_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "updateRankFinished, current thread=" + Thread.currentThread().getId());
					rankListener.onUpdateRankFinished(result);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "updateRankFinished, current thread=" + Thread.currentThread().getId());
					rankListener.onUpdateRankFinished(result);
				}
			});
		}
	}

	public void updateAchievementFinished(final boolean result) {
		// Reported through the rank listener and RANK_CALLER_THREAD.
		if (rankListener == null) {
			UniSdkUtils.e("UniSDK Base", "QueryRankListener not set");
			return;
		}
		if (getPropInt("RANK_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "updateAchievementFinished, current thread=" + Thread.currentThread().getId());
					rankListener.onUpdateAchievement(result);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "updateAchievementFinished, current thread=" + Thread.currentThread().getId());
					rankListener.onUpdateAchievement(result);
				}
			});
		}
	}

	// QuestListener
	@Override
	public void setQuestListener(OnQuestListener listener, int callerThread) {
		// QUEST_CALLER_THREAD is read only by onQuestCompleted.
		for (String key : sdkInstMap.keySet()) {
			SdkBase sdk = sdkInstMap.get(key);
			sdk.setQuestListener(listener, callerThread);
		}
		for (String key : loginSdkInstMap.keySet()) {
			SdkBase sdk = loginSdkInstMap.get(key);
			sdk.setQuestListener(listener, callerThread);
		}
		questListener = listener;
		setPropInt("QUEST_CALLER_THREAD", callerThread);
	}

	public void onQuestCompleted(final String reward) {
		if (questListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnQuestListener not set");
			return;
		}
		// Posted to the GL thread for 2, else to the UI thread.
		if (getPropInt("QUEST_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQuestCompleted, current thread=" + Thread.currentThread().getId());
					questListener.onQuestCompleted(reward);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQuestCompleted, current thread=" + Thread.currentThread().getId());
					questListener.onQuestCompleted(reward);
				}
			});
		}
	}

	// ShareListener
	public void share(ShareInfo shareInfo) {
		// empty
	}
	@Override
	public void ntShare(final ShareInfo shareInfo) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Chooses one sharer: the first child whose specialShareChannel names a key of
				// sdkInstMap; else ngshare for the listed platform codes; else ngshare_compat for
				// any code; else this instance.
				String shareChannel = "";
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdk = sdkInstMap.get(key);
					shareChannel = sdk.specialShareChannel(shareInfo);
					if (!TextUtils.isEmpty(shareChannel)) {
						break;
					}
				}

				if (!TextUtils.isEmpty(shareChannel)) {
					SdkBase sdk = sdkInstMap.get(shareChannel);
					sdk.share(shareInfo);
				} else {
					int intPlatform = shareInfo.getShareChannel();
					UniSdkUtils.d("UniSDK Base", "ntShare platform:" + intPlatform);
					// ngshare takes only these platform codes. Other codes go to ngshare_compat
					// when present.
					if(!sdkInstMap.isEmpty() && sdkInstMap.containsKey("ngshare") &&
							(100 == intPlatform ||
									117 == intPlatform ||
									105 == intPlatform ||
									106 == intPlatform ||
									101 == intPlatform ||
									102 == intPlatform ||
									118 == intPlatform ||
									103 == intPlatform ||
									104 == intPlatform))
					{
						UniSdkUtils.d("UniSDK Base", "call ngshare");
						sdkInstMap.get("ngshare").share(shareInfo);
					}
					else if (!sdkInstMap.isEmpty() && sdkInstMap.containsKey("ngshare_compat")) {
						sdkInstMap.get("ngshare_compat").share(shareInfo);
					}
					else
					{
						share(shareInfo);
					}
				}
			}
		});
	}

	protected String specialShareChannel(ShareInfo info) {
		// Returning a non-empty sdkInstMap key claims the share for that child, and the empty
		// string makes no claim.
		return "";
	}

	public boolean checkArgs(ShareInfo info) {
		return true;
	}

	@Override
	public boolean ntCheckArgs(ShareInfo info) {
		// Stops at the first child that rejects the arguments. This instance is asked last.
		boolean flag = true;
		UniSdkUtils.d("UniSDK Base", "call ntCheckArgs");
		for (String key : sdkInstMap.keySet()) {
			SdkBase sdk = sdkInstMap.get(key);
			flag = sdk.checkArgs(info);
			if (!flag) {
				return false;
			}
		}

		return checkArgs(info);
	}

	public void openGmView() {
		//empty
	}

	public void ntOpenGmView() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openGmView();
			}
		});
	}

	public boolean isValidOrderId(String orderId) {
		// Accepts up to 64 characters, so 64 passes and 65 fails. Callers check for an empty id
		// first.
		if(orderId.length() <= 64) {
			return true;
		} else {
			return false;
		}
	}

	private void setSauthCallback() {
		// Takes aid and sdkuid from the Base64 JSON in UNISDK_LOGIN_JSON and stores the non-empty
		// ones on SdkMgr as USERINFO_AID and UIN.
		String loginJsonB64 = this.getPropStr("UNISDK_LOGIN_JSON");
		UniSdkUtils.d("UniSDK Base", "loginJsonB64 = " + loginJsonB64);

		try {
			if (!TextUtils.isEmpty(loginJsonB64)) {

				// Input with invalid Base64 makes decode throw IllegalArgumentException, which
				// these catch blocks do not handle.
				byte[] bytes = Base64.decode(loginJsonB64, Base64.DEFAULT);

				String loginJson = new String(bytes, "UTF-8");
				if (!TextUtils.isEmpty(loginJson)) {

					JSONObject jobjLogin = new JSONObject(loginJson);
					// Both keys must be present. A missing sdkuid throws after aid was read, so
					// neither value is stored.
					String aid = jobjLogin.getString("aid");
					String uid = jobjLogin.getString("sdkuid");

					UniSdkUtils.d("UniSDK Base", "aid = " + aid + ", uid = " + uid);

					if (!TextUtils.isEmpty(aid)) {
						SdkMgr.getInst().setPropStr("USERINFO_AID", aid);
					}
					if (!TextUtils.isEmpty(uid)) {
						SdkMgr.getInst().setPropStr("UIN", uid);
					}
				}

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void ntGameLoginSuccess() {
		// Runs first so that UIN and AID are current for detection event 38 and the device report.
		setSauthCallback();

		final String eventData = getDetectData(38, 0, "");
		post2Detect(eventData);

		postDevInfo2SDC();

		// Products are refreshed again after login in GAS3 mode.
		if (SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") || SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB")) {
			JfGas jfgas = new JfGas(this);
			jfgas.queryProduct(null);
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each child runs all three hooks before the next child, and this instance runs
				// them last. The default anonymousLogin restarts login_time.
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdk = sdkInstMap.get(key);
					sdk.gameLoginSuccess();
					sdk.queryInventory();
					sdk.anonymousLogin();
				}
				gameLoginSuccess();
				queryInventory();
				anonymousLogin();
			}
		});
	}

	protected void gameLoginSuccess() {}

	// consume order
	@Override
	public void ntConsume(final OrderInfo order) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
			// Consumes on the instance owning the order's product channel, or on this one when no
			// child has that name.
			String orderChannel = order.getOrderChannel();
			if (orderChannel.equals(getChannel())) { //own
				consume(order);
			} else {
				SdkBase sdk = sdkInstMap.get(orderChannel);
				if (sdk != null) {
					sdk.consume(order);
				} else { //can't find the channel, then use login channel
					UniSdkUtils.w("UniSDK Base", "orderChannel SdkBase is null, use login channel: " + getChannel());
					consume(order);
				}
			}
			}
		});
	}

	@Override
	public void ntShowDaren() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDaren();
			}
		});
	}

	public void showDaren() {
	}

	@Override
	public void ntIsDarenUpdated() {
		// Skips silently without a context.
		if (myCtx != null) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isDarenUpdated();
				}
			});
		}
	}

	public void isDarenUpdated() {
	}

	@Override
	public boolean ntHasNotification() {
		// Runs on the caller's thread and asks only this instance.
		return hasNotification();
	}

	public boolean hasNotification() {
		return false;
	}

	public void isDarenUpdatedFinished(final boolean result) {
		// Reported through the friend listener and FRIEND_CALLER_THREAD.
		if (friendListener == null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}
		if (getPropInt("FRIEND_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "isDarenUpdateFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onIsDarenUpdated(result);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "isDarenUpdateFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onIsDarenUpdated(result);
				}
			});
		}
	}

	@Override
	public int getAuthType() { return 1; }

	@Override
	public String getAuthTypeName() {return "native"; }

	public void shareFinished(final boolean result) {
		if (shareListener == null) {
			UniSdkUtils.e("UniSDK Base", "shareListener not set");
			return;
		}
		// SHARE_CALLER_THREAD comes from setShareListener, which every child receives as well.
		if (getPropInt("SHARE_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "shareFinished, current thread=" + Thread.currentThread().getId());
					shareListener.onShareFinished(result);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "shareFinished, current thread=" + Thread.currentThread().getId());
					shareListener.onShareFinished(result);
				}
			});
		}
	}

	@Override
	public void setShareListener(OnShareListener listener, int callerThread) {
        // Children in both maps get the share listener before it is stored here.
        for (String k : sdkInstMap.keySet()) {
            sdkInstMap.get(k).setShareListener(listener, callerThread);
        }

        for (String k : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(k).setShareListener(listener, callerThread);
        }

        this.shareListener = listener;
		setPropInt("SHARE_CALLER_THREAD", callerThread);
	}

	@Override
	public void setPushListener(OnPushListener listener, int callerThread) {
        // Writes PUSH_CALLER_THREAD into each sdkInstMap child directly as well as through its
        // setter. Login children only get the setter.
        for (String k : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(k);
            sdk.setPushListener(listener, callerThread);
            sdk.setPropInt("PUSH_CALLER_THREAD", callerThread);
        }

        for (String k : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(k).setPushListener(listener, callerThread);
        }

		this.pushListener = listener;
		setPropInt("PUSH_CALLER_THREAD", callerThread);
	}

	@Override
	public void setConnectListener(OnConnectListener connectListener, int callerThread) {
		// Shares PUSH_CALLER_THREAD with the push listener, so whichever of the two setters runs
		// last sets the thread for both.
		for (String k : sdkInstMap.keySet()) {
			SdkBase sdk = sdkInstMap.get(k);
			sdk.setConnectListener(connectListener, callerThread);
			sdk.setPropInt("PUSH_CALLER_THREAD", callerThread);
		}

		for (String k : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(k).setConnectListener(connectListener, callerThread);
		}

		this.connectListener = connectListener;
		setPropInt("PUSH_CALLER_THREAD", callerThread);
	}

	@Override
	public void setShowViewListener(OnShowViewListener listener, int callerThread) {
		// The thread id is stored under SHOW_VIEW_THREAD, the only such key without CALLER in its
		// name.
		for (String k : sdkInstMap.keySet()) {
			SdkBase sdk = sdkInstMap.get(k);
			sdk.setShowViewListener(listener, callerThread);
			sdk.setPropInt("SHOW_VIEW_THREAD", callerThread);
		}

		for (String k : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(k).setShowViewListener(listener, callerThread);
		}

		this.showViewListener = listener;
		setPropInt("SHOW_VIEW_THREAD", callerThread);
	}

	@Override
	public void handleOnWindowFocusChanged(boolean hasFocus){
		// No try block here, so a ConcurrentModificationException reaches the caller.
		UniSdkUtils.d("UniSDK Base", "handleOnWindowFocusChanged...");
		for (String k : sdkInstMap.keySet()) {
			sdkInstMap.get(k).sdkOnWindowFocusChanged(hasFocus);
		}

		for (String k : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(k).sdkOnWindowFocusChanged(hasFocus);
		}
		sdkOnWindowFocusChanged(hasFocus);
	}

	public void sdkOnWindowFocusChanged(boolean hasFocus){

	}

	@Override
	public void handleOnConfigurationChanged(Configuration newConfig) {
		UniSdkUtils.d("UniSDK Base", "handleOnConfigurationChanged...");

		// The protocol manager hears about the change first, then the children, this instance and
		// finally WebViewProxy.
		if (mProtocolManager != null)
		{
			mProtocolManager.handleOnConfigurationChanged();
		}

		for (String k : sdkInstMap.keySet()) {
			sdkInstMap.get(k).sdkOnConfigurationChanged(newConfig);
		}

		for (String k : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(k).sdkOnConfigurationChanged(newConfig);
		}

		sdkOnConfigurationChanged(newConfig);
		WebViewProxy.getInstance().onConfigChange(newConfig);
	}

	public void sdkOnConfigurationChanged(Configuration newConfig){

	}

	@Override
	public void handleOnNewIntent(Intent intent) {
		// No try block, like the window-focus handler.
		for (String k : sdkInstMap.keySet()) {
			sdkInstMap.get(k).sdkOnNewIntent(intent);
		}

		for (String k : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(k).sdkOnNewIntent(intent);
		}

		sdkOnNewIntent(intent);
	}

	public void sdkOnNewIntent(Intent intent){

	}

	@Override
	public void ntMoreGame(){
		// hasFeature counts the children too, so one flagged child is enough.
		if (!hasFeature("FEATURE_HAS_MOREGAME_BTN")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String k : sdkInstMap.keySet()) {
					SdkBase sdk = sdkInstMap.get(k);
					// Calls moreGame on every flagged instance, not only the first.
					if (sdk.getPropInt("FEATURE_HAS_MOREGAME_BTN", 0) != 0) {
						sdk.moreGame();
					}
				}

				if (getPropInt("FEATURE_HAS_MOREGAME_BTN", 0) != 0){
					moreGame();
				}
			}
		});
	}

	public void moreGame(){

	}

	public String getSDKVersion() {
		// Per-instance version, empty here. getSDKVersion(String) joins these across instances.
		return "";
	}

	protected String getUniSDKVersion() {
		return "";
	}

	@Override
	public String getSDKVersion(String chl) {
		// Joins, with +, the versions of all instances whose channel equals chl, this one first;
		// 1.2+3.4 when this instance and one child share the channel. No match gives an empty
		// string.
		StringBuilder sb = new StringBuilder();
		if (chl.equals(getChannel()))
			sb.append(getSDKVersion());

		for (String k : sdkInstMap.keySet()) {
			SdkBase sdk = sdkInstMap.get(k);
			if (chl.equals(sdk.getChannel()))
				sb.append((sb.length() > 0) ? "+" : "").append(sdk.getSDKVersion());

		}

		return sb.toString();
	}

	public void prePay() {

	}

	@Override
	public void ntPrePay() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				prePay();
			}
		});
	}

	public void anonymousLogin() {
		// The default only restarts the login timer that detection uses.
		login_time = System.currentTimeMillis();
	}

	public boolean isLoginInst() {
        // True only for the object that SdkMgr.getInst returns.
        return SdkMgr.getInst() == this;
	}

	@Override
	public void handleOnSaveInstanceState(Bundle outState) {
		// Saves state on the children in both maps and then on this instance, without a try block.
		for (String k : sdkInstMap.keySet()) {
			sdkInstMap.get(k).sdkOnSaveInstanceState(outState);
		}

		for (String k : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(k).sdkOnSaveInstanceState(outState);
		}

		sdkOnSaveInstanceState(outState);
	}

	public void sdkOnSaveInstanceState(Bundle outState){

	}

	@Override
	public void handleOnCreate(Bundle s) {
		for (String k : sdkInstMap.keySet()) {
			sdkInstMap.get(k).sdkOnCreate(s);
		}

		for (String k : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(k).sdkOnCreate(s);
		}

		sdkOnCreate(s);
	}

	public void sdkOnCreate(Bundle s){

	}

	@Override
	public void handleOnLowMemory() {
		for (String k : sdkInstMap.keySet()) {
			sdkInstMap.get(k).sdkOnLowMemory();
		}

		for (String k : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(k).sdkOnLowMemory();
		}

		sdkOnLowMemory();
	}

	public void sdkOnLowMemory(){

	}

	public boolean isTelecomChannel(String chl) {
        // A fixed list of five channel names.
        return ("play_telecom".equals(chl) || "play".equals(chl) || "mm_10086".equals(chl) || "g_10086".equals(chl) || "wo_app".equals(chl));
	}

    public boolean isValidTelecomChannel(String chl) {
        // A telecom channel matches the SIM when it equals getChannelByImsi, or when it is g_10086
        // on a SIM that maps to mm_10086.
        if (!isTelecomChannel(chl)) return false;

        String chlImsi = getChannelByImsi();
        return (chl.equals(chlImsi) || ("g_10086".equals(chl) && "mm_10086".equals(chlImsi)));
    }

	@Override
	public void setQuerySkuDetailsListener(OnQuerySkuDetailsListener listener, int callerThread) {
        // QUERYSKUDETAILS_CALLER_THREAD is read by querySkuDetailsDone.
        for (String k : sdkInstMap.keySet()) {
            sdkInstMap.get(k).setQuerySkuDetailsListener(listener, callerThread);
        }

        for (String k : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(k).setQuerySkuDetailsListener(listener, callerThread);
        }

		this.querySkuDetailsListener = listener;
		setPropInt("QUERYSKUDETAILS_CALLER_THREAD", callerThread);
	}

	protected void querySkuDetailsDone(final List<SkuDetailsInfo> skuDetailsList) {
		if (querySkuDetailsListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnQuerySkuDetailsListener not set");
			return;
		}

		// Any value other than 2 calls the listener directly on the current thread rather than
		// posting to the UI thread.
		if (getPropInt("QUERYSKUDETAILS_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					querySkuDetailsListener.querySkuDetailsFinished(skuDetailsList);
				}
			});
		} else {
			querySkuDetailsListener.querySkuDetailsFinished(skuDetailsList);
		}
	}

	@Override
	public void ntQuerySkuDetails(final String itemType, final List<String> skuList){
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every sdkInstMap child runs the query, then this instance.
                for (String k : sdkInstMap.keySet()) {
                    sdkInstMap.get(k).querySkuDetails(itemType, skuList);
                }
                querySkuDetails(itemType, skuList);
            }
        });
	}

	public void querySkuDetails(final String itemType, final List<String> skuList){

	}

	@Override
	public void setControllerListener(OnControllerListener listener, int callerThread) {
        // CONTROLLER_CALLER_THREAD is read by every pad event method below.
        for (String k : sdkInstMap.keySet()) {
            sdkInstMap.get(k).setControllerListener(listener, callerThread);
        }

        for (String k : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(k).setControllerListener(listener, callerThread);
        }

		this.controllerListener = listener;
		setPropInt("CONTROLLER_CALLER_THREAD", callerThread);
	}

	public void onKeyDown(final int keyCode, final PadEvent event) {
		if (controllerListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		// caller thread 2 means the callback runs on the GL thread, otherwise on the UI thread
		if (getPropInt("CONTROLLER_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyDown, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyDown(keyCode, event);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyDown, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyDown(keyCode, event);
				}
			});
		}
	}

	public void onKeyUp(final int keyCode, final PadEvent event) {
		// Same dispatch as onKeyDown.
		if (controllerListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		if (getPropInt("CONTROLLER_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyUp, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyUp(keyCode, event);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyUp, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyUp(keyCode, event);
				}
			});
		}
	}

	public void onKeyPressure(final int keyCode, final float pressure, final PadEvent event) {
		if (controllerListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		if (getPropInt("CONTROLLER_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyPressure, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyPressure(keyCode, pressure, event);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyPressure, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyPressure(keyCode, pressure, event);
				}
			});
		}
	}

	public void onLeftStick(final float x, final float y, final PadEvent event) {
		if (controllerListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		if (getPropInt("CONTROLLER_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onLeftStick, current thread=" + Thread.currentThread().getId());
					controllerListener.onLeftStick(x, y, event);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onLeftStick, current thread=" + Thread.currentThread().getId());
					controllerListener.onLeftStick(x, y, event);
				}
			});
		}
	}

	public void cancelLocalPushFinished(final boolean result) {
		// Push results read PUSH_CALLER_THREAD, which the connect listener shares.
		if (pushListener == null) {
			UniSdkUtils.e("UniSDK Base", "pushListener not set");
			return;
		}

		if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onCancelLocalPushFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onCancelLocalPushFinished(result);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onCancelLocalPushFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onCancelLocalPushFinished(result);
				}
			});
		}
	}

	public void connectToChannelFinished(final int  code) {
		// Connection results go to connectListener but read PUSH_CALLER_THREAD.
		if (connectListener == null) {
			UniSdkUtils.e("UniSDK Base", "connectListener not set");
			return;
		}

		if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onConnectToChannelFinished(code);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onConnectToChannelFinished(code);
				}
			});
		}
	}

	public void disConnectToChannelFinished(final int  code) {
		if (connectListener == null) {
			UniSdkUtils.e("UniSDK Base", "connectListener not set");
			return;
		}

		if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onDisConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onDisConnectToChannelFinished(code);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onDisConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onDisConnectToChannelFinished(code);
				}
			});
		}
	}

	public void selectChannelOptionFinished(final boolean use) {
		// Reported through connectListener's onSelectChannelOptionFinished.
		if (connectListener == null) {
			UniSdkUtils.e("UniSDK Base", "connectListener not set");
			return;
		}

		if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onDisConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onSelectChannelOptionFinished(use);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onDisConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onSelectChannelOptionFinished(use);
				}
			});
		}
	}

	public void showViewFinished(final String cb) {
		// SHOW_VIEW_THREAD decides the thread: 2 for the GL thread, otherwise the UI thread.
		if (showViewListener == null) {
			UniSdkUtils.e("UniSDK Base", "showViewListener not set");
			return;
		}

		if (getPropInt("SHOW_VIEW_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "showViewFinished, current thread=" + Thread.currentThread().getId());
					// cb must match one of the four exact strings, such as onClosed(). Anything
					// else reaches no method.
					if ("onRewarded()".equals(cb))
						showViewListener.onRewarded();

					if ("onOpened()".equals(cb))
						showViewListener.onOpened();

					if ("onFailed()".equals(cb))
						showViewListener.onFailed();

					if ("onClosed()".equals(cb))
						showViewListener.onClosed();
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "showViewListener, current thread=" + Thread.currentThread().getId());
					if ("onRewarded()".equals(cb))
						showViewListener.onRewarded();

					if ("onOpened()".equals(cb))
						showViewListener.onOpened();

					if ("onFailed()".equals(cb))
						showViewListener.onFailed();

					if ("onClosed()".equals(cb))
						showViewListener.onClosed();
				}
			});
		}
	}

	public void setUserPushFinished(final boolean result) {
		// Same dispatch as cancelLocalPushFinished.
		if (pushListener == null) {
			UniSdkUtils.e("UniSDK Base", "pushListener not set");
			return;
		}

		if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onSetUserPushFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onSetUserPushFinished(result);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onSetUserPushFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onSetUserPushFinished(result);
				}
			});
		}
	}

	public void getUserPushFinished(final boolean result) {
		if (pushListener == null) {
			UniSdkUtils.e("UniSDK Base", "pushListener not set");
			return;
		}

		if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onGetUserPushFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onGetUserPushFinished(result);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onGetUserPushFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onGetUserPushFinished(result);
				}
			});
		}
	}

	public void sendPushNotificationFinished(final boolean result) {
		if (pushListener == null) {
			UniSdkUtils.e("UniSDK Base", "pushListener not set");
			return;
		}

		if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onSendPushNotificationFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onSendPushNotificationFinished(result);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onSendPushNotificationFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onSendPushNotificationFinished(result);
				}
			});
		}
	}

	public void sendLocalNotificationFinished(final int localPushID) {
		if (pushListener == null) {
			UniSdkUtils.e("UniSDK Base", "pushListener not set");
			return;
		}

		if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onSendLocalNotificationFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onSendLocalNotificationFinished(localPushID);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onSendLocalNotificationFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onSendLocalNotificationFinished(localPushID);
				}
			});
		}
	}


	//////////////////////////////////////////////////////////
	// Friend related
	//////////////////////////////////////////////////////////


	public void inviteFriendListFinished(final List<String> inviteeIDList) {
		// Invite results follow the friend-listener rule.
		if(friendListener == null){
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}
		if(getPropInt("FRIEND_CALLER_THREAD", 1) == 2){
			runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onInviteFriendListFinished, current thread="+Thread.currentThread().getId());
					friendListener.onInviteFriendListFinished(inviteeIDList);
				}
			});
		}else{
			((Activity) myCtx).runOnUiThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onInviteFriendListFinished, current thread="+Thread.currentThread().getId());
					friendListener.onInviteFriendListFinished(inviteeIDList);
				}
			});
		}
	}

	public void inviterListFinished(final List<AccountInfo> friends) {
		if(friendListener == null){
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}
		if(getPropInt("FRIEND_CALLER_THREAD", 1) == 2){
			runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onInviterListFinished, current thread="+Thread.currentThread().getId());
					friendListener.onInviterListFinished(friends);
				}
			});
		}else{
			((Activity) myCtx).runOnUiThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onInviterListFinished, current thread="+Thread.currentThread().getId());
					friendListener.onInviterListFinished(friends);
				}
			});
		}
	}
	
	//////////////////////////////////////////////////////////
	// Order related
	//////////////////////////////////////////////////////////


	public void consumeOrderDone(final OrderInfo orderInfo) {
		// Like checkOrderDone, any id other than 2 calls on the current thread.
		if(orderListener == null){
			UniSdkUtils.e("UniSDK Base", "OnOrderCheckListener not set");
			return;
		}
		if(getPropInt("ORDER_CALLER_THREAD", 1) == 2){
			runOnGLThread(new Runnable() {
				public void run() {
					orderListener.orderConsumeDone(orderInfo);
				}
			});
		}else{
			orderListener.orderConsumeDone(orderInfo);
		}
	}
	
	//////////////////////////////////////////////////////////
	// channel related
	//////////////////////////////////////////////////////////
	protected void connectToChannel(){}

	@Override
	public void ntConnectToChannel() {
		// Channel-connection calls run on the caller's thread and only on this instance. The same
		// holds for the channel methods below.
		connectToChannel();
	}

	public void disConnectFromChannel() {}
	
	@Override
	public void ntDisConnectFromChannel() {
		disConnectFromChannel();
	}

	protected boolean hasChannelConnected() { return false; }
	@Override
	public boolean ntHasChannelConnected() {
		// False by default.
		return hasChannelConnected();
	}

	protected String getChannelID() { return null; }
	@Override
	public String ntGetChannelID() {
		// Null by default.
		return getChannelID();
	}

	protected void selectChannelOption(int device) {}
	@Override
	public void ntSelectChannelOption(int device) {
		selectChannelOption(device);
	}

	protected void setZone(String zone) {}
	@Override
	public void ntSetZone(String zone) {
		setZone(zone);
	}
	
	//////////////////////////////////////////
	// Controller Related
	//////////////////////////////////////////

	
	public void onRightStick(final float x, final float y, final PadEvent event) {
		if(controllerListener == null){
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}
		if(getPropInt("CONTROLLER_CALLER_THREAD", 1) == 2){
			runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onRightStick, current thread="+Thread.currentThread().getId());
					controllerListener.onRightStick(x, y, event);
				}
			});
		}else{
			((Activity)myCtx).runOnUiThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onRightStick, current thread="+Thread.currentThread().getId());
					controllerListener.onRightStick(x, y, event);
				}
			});
		}
	}
	
	public void onStateEvent(final PadEvent event) {
		if(controllerListener == null){
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}
		if(getPropInt("CONTROLLER_CALLER_THREAD", 1) == 2){
			runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onStateEvent, current thread="+Thread.currentThread().getId());
					controllerListener.onStateEvent(event);
				}
			});
		}else{
			((Activity) myCtx).runOnUiThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onStateEvent, current thread="+Thread.currentThread().getId());
					controllerListener.onStateEvent(event);
				}
			});
		}
	}

	@Override
	public void ntCCStartService() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				// Every sdkInstMap child starts first, then this instance.
				for (String key : sdkInstMap.keySet()) {
					sdkInstMap.get(key).ccStartService();
				}
				ccStartService();
			}
		});
	}
	public void ccStartService(){}

	@Override
	public void ntCCStopService() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					sdkInstMap.get(key).ccStopService();
				}
				ccStopService();
			}
		});
	}
	public void ccStopService(){}

	@Override
	public int getCCPerformance() {
		// -1 when CC_PERFORMANCE is unset or not an integer.
		return getPropInt( "CC_PERFORMANCE", -1);
	}

	@Override
	public int getCCWindowState() {
		// 0 when unset or not an integer.
		return getPropInt( "CC_WINDOW_STATE", 0);
	}
	
	//////////////////////////////////////////
	// WebView Related
	//////////////////////////////////////////
	protected void showWeb(String extra) {}
	@Override
	public void ntShowWeb(final String extra) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				// Each sdkInstMap child shows the page, then this instance.
				for (String key : sdkInstMap.keySet()) {
					sdkInstMap.get(key).showWeb(extra);
				}
				showWeb(extra);
			}
		});
		
	}
	
	//////////////////////////////////////////
	// Event Collect
	//////////////////////////////////////////
	protected void collectEvent(String extra) {}
	@Override
	public void ntCollectEvent(final String extra) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				// Only this instance collects, and children are not called.
				collectEvent(extra);
			}
		});
	}

	//////////////////////////////////////////
	// Board Related
	//////////////////////////////////////////
	protected void showBoard(String option, String func, String title) {}
	@Override
	public void ntShowBoard(final String option, final String func, final String title) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				// Only this instance shows the board.
				showBoard(option,func,title);
			}
		});
	}


	//////////////////////////////////////////
	// Common Related
	//////////////////////////////////////////
	// Returns 0 when queued, 1/2/3 for a missing project/source/type,
	// 4 if the payload can't be built and 5 for invalid JSON.
	@Override
	public int DRPF(String strJson)
	{
		// Checks project, source and type, fills in device fields the caller left out, and queues
		// the JSON. os_name and imei are always overwritten. drpf_headers, when valid JSON, become
		// request headers but also stay in the body. The URL is UNISDK_DRPF_URL, or a collector
		// host built from project and chosen by the EB feature.
		UniSdkUtils.i("UniSDK Base", "DRPF");
		UniSdkUtils.i("UniSDK Base", "strJson=" + strJson);
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject(strJson);
		} catch (Exception e){
			e.printStackTrace();
		}

		// Unparsable input was already logged above; here it becomes code 5.
		if (jsonobj == null) {
			return DRPF_ERR_INVALID_INPUT_JSON;
		}

		String project = "";
		try {
			project = jsonobj.getString("project");
			if (TextUtils.isEmpty(project)) {
				return DRPF_ERR_NO_PROJECT;
			}
		} catch (Exception e) {
			return DRPF_ERR_NO_PROJECT;
		}

		String source = "";
		try {
			source = jsonobj.getString("source");
			if (TextUtils.isEmpty(source)) {
				return DRPF_ERR_NO_SOURCE;
			}
		} catch (Exception e) {
			return DRPF_ERR_NO_SOURCE;
		}

		String type = "";
		try {
			type = jsonobj.getString("type");
			if (TextUtils.isEmpty(type)) {
				return DRPF_ERR_NO_TYPE;
			}
		} catch (Exception e) {
			return DRPF_ERR_NO_TYPE;
		}

		// optString gives an empty string when the field is absent, and no headers are then set.
		String strDrpfHeaders = jsonobj.optString("drpf_headers");
		UniSdkUtils.d("UniSDK Base", "drpf_headers=" + strDrpfHeaders);

		// Default-locale, default-zone timestamp with a numeric zone offset.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		String timeString = df.format(new Date());
		String ip = UniSdkUtils.getLocalIpAddress(myCtx);
		String device_model = UniSdkUtils.getMobileModel();
		String os_ver = UniSdkUtils.getMobileVersion();
		String mac_addr = UniSdkUtils.getMacAddress(myCtx);
		String idfa = UniSdkUtils.getMobileIMSI(myCtx);
		String imei = UniSdkUtils.getMobileIMEI(myCtx);
		String app_channel = getAppChannel();
		String sdk_ver = getSDKVersion(getChannel());
		String network = NetConnectivity.getNetworkType(myCtx);

		UniSdkUtils.d("UniSDK Base", "project=" + project);
		UniSdkUtils.d("UniSDK Base", "source=" + source);
		UniSdkUtils.d("UniSDK Base", "type=" + type);
		UniSdkUtils.d("UniSDK Base", "timeString=" + timeString);
		UniSdkUtils.d("UniSDK Base", "ip=" + ip);
		UniSdkUtils.d("UniSDK Base", "device_model=" + device_model);
		UniSdkUtils.d("UniSDK Base", "os_ver=" + os_ver);
		UniSdkUtils.d("UniSDK Base", "mac_addr=" + mac_addr);
		UniSdkUtils.d("UniSDK Base", "idfa=" + idfa);
		UniSdkUtils.d("UniSDK Base", "imei=" + imei);
		UniSdkUtils.d("UniSDK Base", "app_channel=" + app_channel);
		UniSdkUtils.d("UniSDK Base", "sdk_ver=" + sdk_ver);
		UniSdkUtils.d("UniSDK Base", "network=" + network);

		String jsonToSend = "";
		try {
			// Always set, replacing any os_name the caller sent.
			jsonobj.put("os_name", "android");

			if (!jsonobj.has("time")) {
				jsonobj.put("time", timeString);
			}
			if (!jsonobj.has("ip")) {
				jsonobj.put("ip", ip);
			}
			if (!jsonobj.has("device_model")) {
				jsonobj.put("device_model", device_model);
			}
			if (!jsonobj.has("os_ver")) {
				jsonobj.put("os_ver", os_ver);
			}
			if (!jsonobj.has("mac_addr")) {
				jsonobj.put("mac_addr", mac_addr);
			}
			if (!jsonobj.has("idfa")) {
				jsonobj.put("idfa", idfa);
			}
			// Always set, unlike the neighbouring fields, which are filled only when absent.
			jsonobj.put("imei", imei);

			if (!jsonobj.has("app_channel")) {
				jsonobj.put("app_channel", app_channel);
			}
			if (!jsonobj.has("sdk_ver")) {
				jsonobj.put("sdk_ver", sdk_ver);
			}
			if (!jsonobj.has("network")) {
				jsonobj.put("network", network);
			}
			jsonToSend = jsonobj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only an exception while filling the fields leaves this empty.
		if (TextUtils.isEmpty(jsonToSend)) {
			return DRPF_ERR_JSON;
		}
		UniSdkUtils.d("UniSDK Base", "jsonToSend=" + jsonToSend);

		SdkMgr sdkMgr = SdkMgr.getInst();

		// project goes into the host name as given.
		String url = sdkMgr.getPropStr("UNISDK_DRPF_URL");
		if (TextUtils.isEmpty(url)) {
			if (sdkMgr.hasFeature("EB")) {
				url = "https://log-" + project + ".collector-overseas.example";
			} else {
				url = "https://log-" + project + ".collector-main.example";
			}
		}
		UniSdkUtils.d("UniSDK Base", "url=" + url);

		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		item.method = "POST";
		item.url = url;
		item.bSync = true;
		item.setBody(jsonToSend);
		// Invalid header JSON only logs, and the record is still sent without headers.
		if (!TextUtils.isEmpty(strDrpfHeaders)) {
			try {
				JSONObject jsonobjDrpfHeaders = new JSONObject(strDrpfHeaders);
				item.setHeaders(StrUtil.jsonToStrMap(jsonobjDrpfHeaders));
			} catch (JSONException e) {
				UniSdkUtils.w("UniSDK Base", "drpf_headers json parse error");
				e.printStackTrace();
			}
		}

		item.transParam = "DRPF";

		HTTPQueue.getInstance(HTTP_QUEUE_UNISDK).checkResend();
		HTTPQueue.getInstance(HTTP_QUEUE_UNISDK).addItem(item);

		// Delivery and retries happen later in HTTPQueue.
		return DRPF_SUCCESS;
	}

	//////////////////////////////////////////
	// RewardView Related
	//////////////////////////////////////////
	protected void showRewardView(List<String> rewardCodeList) {}
	@Override
	public void ntShowRewardView(final List<String> rewardCodeList) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				// Only this instance handles the reward view, not the children.
				showRewardView(rewardCodeList);
			}
		});
	}


	//////////////////////////////////////////
	// Friend Related
	//////////////////////////////////////////
	protected void queryInviterList() {}
	@Override
	public void ntQueryInviterList() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				// Only this instance runs this call, as with the other invite and push calls
				// below.
				queryInviterList();
			}
		});
	}

	protected void inviteFriendList( String options, String sid ) {}
	@Override
	public void ntInviteFriendList( final String options, final String sid ) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				inviteFriendList(options,sid);
			}
		});
	}

	protected void deleteInviters( List<String> inviterList ) {}
	@Override
	public void ntDeleteInviters( final List<String> inviterList ) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				deleteInviters(inviterList);
			}
		});
	}
	
	//////////////////////////////////////////
	// Push Lifecycle Management
	//////////////////////////////////////////
	protected void sendPushNotification( String id, List<String> playerIDs) {}
	@Override
	public void ntSendPushNotification( final String id, final List<String> playerIDs) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				// Runs on the UI thread, on this instance only.
				sendPushNotification(id, playerIDs);
			}
		});
	}

	protected void sendLocalNotification( String options) {}
	@Override
	public void ntSendLocalNotification( final String options) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				sendLocalNotification(options);
			}
		});
	}

	protected void cancelLocalNotification( int notificationID ) {}
	@Override
	public void ntCancelLocalNotification( final int notificationID) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				cancelLocalNotification(notificationID);
			}
		});
	}

	protected void getUsePushNotification() {}
	@Override
	public void ntGetUsePushNotification( ) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				getUsePushNotification();
			}
		});
	}

	protected void setUsePushNotification( boolean onOff)  {}
	@Override
	public void ntSetUsePushNotification( final boolean onOff) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				setUsePushNotification(onOff);
			}
		});
	}

	//////////////////////////////////////////
	// shareusage Related
	//////////////////////////////////////////
	@Override
	public void ntShowConversation() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				// Each sdkInstMap child first, then this instance. The calls below that use this
				// loop behave the same way.
				for (String key : sdkInstMap.keySet()) {
					sdkInstMap.get(key).showConversation();
				}
				showConversation();
			}
		});
	}
	public void showConversation(){}

	@Override
	public void ntShowFAQs() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					sdkInstMap.get(key).showFAQs();
				}
				showFAQs();
			}
		});
	}
	public void showFAQs(){}

	@Override
	public void ntSetUserIdentifier(final String identifier) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					sdkInstMap.get(key).setUserIdentifier(identifier);
				}
				setUserIdentifier(identifier);
			}
		});
	}
	public void setUserIdentifier(String userIdentifier) {}

	@Override
	public void ntDisplayLeaderboard(final String leaderboardID) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					sdkInstMap.get(key).displayLeaderboard(leaderboardID);
				}
				displayLeaderboard(leaderboardID);
			}
		});
	}
	public void displayLeaderboard(String leaderboardID) {}

	@Override
	public void ntDisplayAchievement() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					sdkInstMap.get(key).displayAchievement();
				}
				displayAchievement();
			}
		});
	}
	public void displayAchievement() {}

	@Override
	public void ntUpdateAchievement(final String achievementID, final int steps) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					sdkInstMap.get(key).updateAchievement(achievementID,steps);
				}
				updateAchievement(achievementID,steps);
			}
		});
	}
	public void updateAchievement(String achievementID, int steps) {}

	@Override
	public void ntUpdateEvent(final String eventID, final int deltas) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					sdkInstMap.get(key).updateEvent(eventID,deltas);
				}
				updateEvent(eventID,deltas);
			}
		});
	}
	public void updateEvent(String eventID, int deltas) {}

	@Override
	public void ntDisplayQuests(final int[] eventIDs) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					sdkInstMap.get(key).displayQuests(eventIDs);
				}
				displayQuests(eventIDs);
			}
		});
	}
	public void displayQuests(int[] eventIDs) {}


	//////////////////////////////////////////
	// GamerInterface Related
	//////////////////////////////////////////
	@Override
	public void ntvGenericFunctionCall(String options) {
	}

	//////////////////////////////////////////
	// QRCodeScanner Related
	//////////////////////////////////////////

	@Override
	public void setCodeScannerListener(OnCodeScannerListener listener, final int type) {
		// CODESCANNER_CALLER_THREAD is read by codeScannerDone.
		for (String key : sdkInstMap.keySet()) {
			sdkInstMap.get(key).setCodeScannerListener(listener, type);
		}
		for (String key : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(key).setCodeScannerListener(listener, type);
		}
		this.codeScannerListener = listener;
		setPropInt( "CODESCANNER_CALLER_THREAD", type);
	}

	@Override
	public void setQRCodeListener(OnQRCodeListener listener, final int type) {
		for (String key : sdkInstMap.keySet()) {
			sdkInstMap.get(key).setQRCodeListener(listener, type);
		}
		for (String key : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(key).setQRCodeListener(listener, type);
		}
		this.qrCodeListener = listener;
		setPropInt( "QRCODE_CALLER_THREAD", type);
	}

	public void presentQRCodeScanner() {
	}

	public void presentQRCodeScanner(String orientation, int zooming) {
		// The default ignores orientation and zooming and opens the plain scanner.
		presentQRCodeScanner();
	}

	@Override
	public void ntPresentQRCodeScanner() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					sdkInstMap.get(key).presentQRCodeScanner();
				}
				presentQRCodeScanner();
			}
		});
	}

	@Override
	public void ntPresentQRCodeScanner(final String orientation, final int zooming) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			// The options overload runs for every instance, sub-SDKs first and this one last. Its
			// default opens the plain scanner, so a subclass may override either overload.
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdk = sdkInstMap.get(key);
					sdk.presentQRCodeScanner(orientation, zooming);
				}
				presentQRCodeScanner(orientation, zooming);
			}
		});
	}

	protected void codeScannerDone(final int code, final String message) {
		if(codeScannerListener == null){
			UniSdkUtils.e("UniSDK Base", "OnCodeScannerListener not set");
			return;
		}
		// Posted to the GL thread for 2, else to the UI thread.
		if(getPropInt("CODESCANNER_CALLER_THREAD", 1) == 2){
			runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "codeScannerDone, current thread="+Thread.currentThread().getId());
					codeScannerListener.codeScannerFinish(code, message);
				}
			});
		}else{
			((Activity) myCtx).runOnUiThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "codeScannerDone, current thread="+Thread.currentThread().getId());
					codeScannerListener.codeScannerFinish(code, message);
				}
			});
		}
	}

	protected void createQRCodeDone(final String filePath)
	{
		if (qrCodeListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnQRCodeListener not set");
			return;
		}

		// Posted to the GL thread for 2, else to the UI thread.
		int callerThread = getPropInt("QRCODE_CALLER_THREAD", 1);
		if (callerThread == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "createQRCodeDone, current thread=" + Thread.currentThread().getId());
					qrCodeListener.createQRCodeDone(filePath);
				}
			});
			return;
		} else {
			Activity activity = (Activity) myCtx;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "createQRCodeDone, current thread=" + Thread.currentThread().getId());
					qrCodeListener.createQRCodeDone(filePath);
				}
			});
		}
	}

	@Override
	public boolean isCCRecording() {	return false;	}

	@Override
	public boolean isCCRecordMic() {	return false;	}

	@Override
	public void ntGetNotice(final boolean isforce) {
		Activity activity = (Activity) myCtx;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every sdkInstMap child fetches the notice, then this instance.
				for (String name : sdkInstMap.keySet()) {
					sdkInstMap.get(name).getNotice(isforce);
				}
				getNotice(isforce);
			}
		});
	}
	
	/** 用于Notice对接 */
	protected void getNotice(boolean isforce) {}

	public void getNoticeMsgDone(final String date) {
		// Delivered through the startup listener with CONTINUE_CALLER_THREAD. Any id other than 2
		// calls directly.
		if (startupListener == null) {
			UniSdkUtils.e("UniSDK Base", "startupListener not set");
			return;
		}
		// 没声明就是1
		int callerThread = getPropInt("CONTINUE_CALLER_THREAD", 1);
		if (callerThread == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					startupListener.getNoticeMsgDone(date);
				}
			});
			return;
		} else {
			startupListener.getNoticeMsgDone(date);
		}
	}

	@Override
	public void ntTrackCustomEvent(final String action, final String args) {
		Activity activity = (Activity) myCtx;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 如果有广告子包，调用ngadvert的trackCustomEvent
				if (!sdkInstMap.isEmpty() && sdkInstMap.containsKey("ngadvert")) {
					// When ngadvert exists it is the only receiver, and this instance and the
					// other children are skipped.
					UniSdkUtils.d("UniSDK Base", "call ngadvert");
					sdkInstMap.get("ngadvert").trackCustomEvent(action, args);
				} else {
					for (String name : sdkInstMap.keySet()) {
						sdkInstMap.get(name).trackCustomEvent(action, args);
					}
					trackCustomEvent(action, args);
				}
			}
		});
	}

	protected void trackCustomEvent(String action, String args) {}

	@Override
	public void ntFlushCustomEvents() {
		Activity activity = (Activity) myCtx;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every child flushes, then this instance. Unlike tracking, flushing does not
				// single out ngadvert.
				for (String name : sdkInstMap.keySet()) {
					sdkInstMap.get(name).flushCustomEvents();
				}
				flushCustomEvents();
			}
		});
	}

	protected void flushCustomEvents() {}

	@Override
	public void ntSendProfile(final String eventArgs, final boolean allowBackfill) {
		Activity activity = (Activity) myCtx;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every child sends the profile before this instance does.
				for (String name : sdkInstMap.keySet()) {
					sdkInstMap.get(name).sendProfile(eventArgs, allowBackfill);
				}
				// 需要具体子包去实现这个方法
				sendProfile(eventArgs, allowBackfill);
			}
		});
	}

	protected void sendProfile(String eventArgs, boolean allowBackfill) {}

	@Override
	public void ntGetAnnouncementInfo() {
		Activity activity = (Activity) myCtx;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each child, then this instance.
				for (String name : sdkInstMap.keySet()) {
					sdkInstMap.get(name).getAnnouncementInfo();
				}
				getAnnouncementInfo();
			}
		});
	}

	public void getAnnouncementInfo() {}

	public void updateApi(String domain, String envName) {}

	@Override
	public void ntUpdateApi(final String domain, final String envName) {
		Activity activity = (Activity) myCtx;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each child gets the new domain and environment before this instance does.
				for (String name : sdkInstMap.keySet()) {
					sdkInstMap.get(name).updateApi(domain, envName);
				}
				updateApi(domain, envName);
			}
		});
	}

	public boolean hasPlatform(String platform) {
		// False by default. ntHasPlatform asks ngshare instead when it exists.
		return false;
	}

	@Override
	public boolean ntHasPlatform(String platform) {
		boolean val = false;
		// 如果有分享子包，调用ngshare的hasPlatform
		if (!sdkInstMap.isEmpty() && sdkInstMap.containsKey("ngshare")) {
			UniSdkUtils.d("UniSDK Base", "call ngshare hasPlatform");
			val = sdkInstMap.get("ngshare").hasPlatform(platform);
		} else {
			val = hasPlatform(platform);
		}

		return val;
	}

	public void callbackSuccess(String data) {}

	public void callbackFail(String data) {}

	@Override
	public void ntCallbackSuccess(final String data) {
		Activity activity = (Activity) myCtx;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each child, then this instance.
				for (String name : sdkInstMap.keySet()) {
					sdkInstMap.get(name).callbackSuccess(data);
				}

				callbackSuccess(data);
			}
		});
	}

	@Override
	public void ntCallbackFail(final String data) {
		Activity activity = (Activity) myCtx;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String name : sdkInstMap.keySet()) {
					sdkInstMap.get(name).callbackFail(data);
				}

				callbackFail(data);

			}
		});
	}

	/** WebViewProxy */
	@Override
	public void ntOpenWebView(String url) {
		// Runs on the caller's thread, and WebViewProxy opens the page with myCtx.
		UniSdkUtils.d("UniSDK Base", "ntOpenWebView:" + url);
		WebViewProxy.getInstance().openWebView(myCtx, url);
	}

	@Override
	public void setWebViewListener(OnWebViewListener listener, int callerThread) {
		// The listener goes to WebViewProxy, not to the children. WEBVIEW_CALLER_THREAD is only
		// stored here.
		WebViewProxy.getInstance().setWebViewListener(listener);
		setPropInt("WEBVIEW_CALLER_THREAD", callerThread);
	}
    
	public void verifyMobile(int action) {}

	@Override
	public void ntVerifyMobile(final int action) {
		Activity activity = (Activity) myCtx;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reaches the sdkInstMap children, then the login children, then this instance.
				for (String name : sdkInstMap.keySet()) {
					sdkInstMap.get(name).verifyMobile(action);
				}
				for (String name : loginSdkInstMap.keySet()) {
					loginSdkInstMap.get(name).verifyMobile(action);
				}
				verifyMobile(action);
			}
		});
	}

	@Override
	public void setVerifyListener(OnVerifyListener listener, int callerThread) {
		// VERIFY_CALLER_THREAD is read by verifyDone.
		for (String name : sdkInstMap.keySet()) {
			sdkInstMap.get(name).setVerifyListener(listener, callerThread);
		}

		for (String name : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(name).setVerifyListener(listener, callerThread);
		}
		verifyListener = listener;
		setPropInt("VERIFY_CALLER_THREAD", callerThread);
	}

	public void verifyDone(final boolean success, final int action, final String phone) {
		// success chooses onSuccess or onFailure. Both get the action and the phone.
		if (verifyListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnVerifyListener not set");
			return;
		}

		int callerThread = getPropInt("VERIFY_CALLER_THREAD", 1);
		if (callerThread == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "verifyDone, current thread=" + Thread.currentThread().getId());
					if (success) {
						verifyListener.onSuccess(action, phone);
					} else {
						verifyListener.onFailure(action, phone);
					}
				}
			});
			return;
		} else {
			Activity activity = (Activity) myCtx;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "verifyDone, current thread=" + Thread.currentThread().getId());
					if (success) {
						verifyListener.onSuccess(action, phone);
					} else {
						verifyListener.onFailure(action, phone);
					}
				}
			});
		}
	}
	
	@Override
	public void ntCloseFlash() {
		Activity activity = (Activity) myCtx;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread and does not involve any child.
				StartupDialog.ntCloseFlash();
			}
		});
	}

	public void queryCmccPaytype() {
		// Runs on a new thread. Without CMCC_PAYTYPE_URL it loads the saved CMCC_PAYTYPE value.
		// Otherwise it GETs the URL, and code S_OK sets and saves data, while any other reply
		// falls back to the saved value or keeps the current one.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jfGameid = getPropStr("JF_GAMEID");
				String gameVersion = getPropStr("GAME_VERSION");
				String channel = getPropStr("DERIVE_CHANNEL");
				String CMCC_PAYTYPE_URL = getPropStr("CMCC_PAYTYPE_URL");

				// The preference file is named UNISDK, separate from the UniSDK file that
				// getSharedPref opens.
				final SharedPreferences sp = myCtx.getSharedPreferences("UNISDK", Context.MODE_PRIVATE);
				if (TextUtils.isEmpty(CMCC_PAYTYPE_URL)) {
					UniSdkUtils.e("UniSDK Base", "CMCC_PAYTYPE_URL is null");
					cmccPaytype = sp.getString("CMCC_PAYTYPE", cmccPaytype);
					UniSdkUtils.d("UniSDK Base", "cmcc_paytype:" + cmccPaytype);
				} else {
					// The arguments are not URL-encoded; game g1, version 1.0 and channel c give
					// ?gameTag=g1&gameVersion=1.0&channelTag=c appended to the base URL.
					String wgetUrl = String.format(CMCC_PAYTYPE_URL + "?gameTag=%s&gameVersion=%s&channelTag=%s", jfGameid, gameVersion, channel);
					UniSdkUtils.d("UniSDK Base", wgetUrl);
					NetUtil.wget(wgetUrl, new WgetDoneCallback() {
						@Override
						public void ProcessResult(String result) {
							try {
								if (!TextUtils.isEmpty(result)) {
									JSONObject resp = new JSONObject(result);
									// A reply without code or data throws JSONException, which
									// only logs and leaves cmccPaytype unchanged.
									if ("S_OK".equals(resp.getString("code"))) {
										cmccPaytype = resp.getString("data");
										SharedPreferences.Editor edit = sp.edit();
										edit.putString("CMCC_PAYTYPE", cmccPaytype);
										edit.commit();
									} else {
										cmccPaytype = sp.getString("CMCC_PAYTYPE", cmccPaytype);
									}
								} else {
									cmccPaytype = sp.getString("CMCC_PAYTYPE", cmccPaytype);
								}
							    UniSdkUtils.d("UniSDK Base", "cmcc_paytype:" + cmccPaytype);
							} catch (JSONException e) {
								e.printStackTrace();
								UniSdkUtils.e("UniSDK Base", "queryCmccPaytype parse json error");
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 上报支付参数至JF进行日志记录
	 * @param order 订单信息
	 */
	public void saveLogToJFOnPay(OrderInfo order) {
		// Builds the pay log from the order and sends it through saveLogToJF. Price times count
		// goes out as both ordermoney and paymoney.
		GamerInterface inst = SdkMgr.getInst();
		Map<String, Object> params = new TreeMap<>();
		params.put("gameid", inst.getPropStr("JF_GAMEID")); 

		String payChannel = order.getOrderChannel();
		params.put("pay_channel", payChannel);
		
		// A missing APP_CHANNEL shows an alert and nothing is sent.
		String app_channel = inst.getPropStr("APP_CHANNEL");
		if (TextUtils.isEmpty(app_channel)) {
			StrUtil.showAlertDialog((Activity) myCtx, "", "请设置APP_CHANNEL");
			return;
        }
		params.put("app_channel", app_channel);
		params.put("udid", inst.getUdid());
		params.put("platform", inst.getPlatform());
		
		// HAS_PAY_CB为1时上报为在线
		if (1 == getPropInt("HAS_PAY_CB", 1)) {
			params.put("isonline", "true");
		} else {
			params.put("isonline", "false");
		}
		
		params.put("goodsid", order.getProductId());
		params.put("goodsname", order.getProductName());
		params.put("sn", order.getOrderId());
		params.put("consumesn", order.getSdkOrderId());
		// The same product goes into paymoney below, so both fields always match.
		params.put("ordermoney", "" + order.getProductCurrentPrice() * order.getCount());
		params.put("currency", order.getOrderCurrency());
		params.put("paymoney", "" + order.getProductCurrentPrice() * order.getCount());
		params.put("paycurrency", order.getOrderCurrency());

		// Default-locale, default-zone time without a zone offset.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		params.put("logtime", fmt.format(new Date()));
		params.put("sdkversion", getSDKVersion(payChannel));
		// The built-in default is replaced by JF_PAY_LOG_URL, and that in turn by
		// JF_OVERSEA_PAY_LOG_URL, so the oversea URL wins when both are set.
		String inUrl = "https://applog.example/client/sdk/pay_log";
		if (!TextUtils.isEmpty(inst.getPropStr("JF_PAY_LOG_URL"))) {
			inUrl = inst.getPropStr("JF_PAY_LOG_URL");
		}
		
		if (!TextUtils.isEmpty(inst.getPropStr("JF_OVERSEA_PAY_LOG_URL"))) {
			inUrl = inst.getPropStr("JF_OVERSEA_PAY_LOG_URL");
		}
		saveLogToJF(params, inUrl);
	}

	/**
	 * 上报打开日志至JF进行日志记录
	 */
	public void saveLogToJFOnOpen() {
		// Sends the open log, with the same fields as the pay log but JSON nulls for the money
		// fields.
		GamerInterface inst = SdkMgr.getInst();

		Map<String, Object> params = new TreeMap<>();
		params.put("gameid", inst.getPropStr("JF_GAMEID"));

		// Uses SdkMgr's getPayChannel, such as a+b, or the login channel when no child pays.
		String payChannel = inst.getPayChannel();
		if (TextUtils.isEmpty(payChannel)) {
			payChannel = inst.getChannel();
		}
		params.put("pay_channel", payChannel);

		String app_channel = inst.getPropStr("APP_CHANNEL");
		if (TextUtils.isEmpty(app_channel)) {
			StrUtil.showAlertDialog((Activity) myCtx, "", "请设置APP_CHANNEL");
			return;
        }
		params.put("app_channel", app_channel);
		params.put("udid", inst.getUdid());
		params.put("platform", inst.getPlatform());
		// JSONObject.NULL keeps these keys in the JSON as explicit nulls, where a Java null would
		// drop them.
		params.put("ordermoney", JSONObject.NULL);
		params.put("currency", JSONObject.NULL);
		params.put("paymoney", JSONObject.NULL);
		params.put("paycurrency", JSONObject.NULL);

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		params.put("logtime", fmt.format(new Date()));
		params.put("sdkversion", getSDKVersion(payChannel));
		String inUrl = "https://applog.example/client/sdk/open_log";
		if (!TextUtils.isEmpty(inst.getPropStr("JF_OPEN_LOG_URL"))) {
			inUrl = inst.getPropStr("JF_OPEN_LOG_URL");
		}
		if (!TextUtils.isEmpty(inst.getPropStr("JF_OVERSEA_OPEN_LOG_URL"))) {
			inUrl = inst.getPropStr("JF_OVERSEA_OPEN_LOG_URL");
		}
		saveLogToJF(params, inUrl);
	}
	
	private void checkSaveLogToJFParams() {
		// Shows at most one alert, for the first of JF_GAMEID and JF_LOG_KEY that is missing. It
		// does not stop init.
		if (null == myCtx) {
			return;
		}
		// Both checks read SdkMgr, not this instance.
		if (TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_GAMEID"))) {
			StrUtil.showAlertDialog((Activity) myCtx, "", "no JF_GAMEID \n" + s_ErrSaveLogToJF);
		} else if (TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_LOG_KEY"))) {
			StrUtil.showAlertDialog((Activity) myCtx, "", "no JF_LOG_KEY \n" + s_ErrSaveLogToJF);
		}
	}
	
	/**
	 * 打开/开启 日志上报
	 * inUrl jf日志上报请求地址 
	 * key gameId对应的密钥
	 * params 上报日志参数
	 */
	public void saveLogToJF(Map<String, Object> params, String inUrl) {

		// Sends params AES-encrypted under JF_LOG_KEY. It needs a non-empty gameid, URL and key,
		// and otherwise logs and returns.
		UniSdkUtils.i("UniSDK Base", "saveLogToJF, params=" + params);

		if (!params.containsKey("gameid")) {
			UniSdkUtils.e("UniSDK Base", "no JF_GAMEID");
			return;
		}
		String gameId = (String) params.get("gameid");
		if (TextUtils.isEmpty(gameId)) {
			UniSdkUtils.e("UniSDK Base", "no JF_GAMEID");
			return;
		}

		if (TextUtils.isEmpty(inUrl)) {
			UniSdkUtils.e("UniSDK Base", "no JF_OPEN_LOG_URL or JF_PAY_LOG_URL");
			return;
		}

		// The key is read from SdkMgr at send time, not when the log was built.
		String key = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
		if (null == key || key.isEmpty()) {
			UniSdkUtils.e("UniSDK Base", "no JF_LOG_KEY");
			return;
		}

		String strJson = StrUtil.mapToJson(params).toString();
		UniSdkUtils.d("UniSDK Base", "saveLogToJF, strJson=" + strJson);
		String strEnyData = "";
		try {
			// The key's UTF-8 bytes are Base64-encoded and that text is the key passed to
			// Crypto.aesEncrypt. The cipher bytes are Base64-encoded again as data.
			String base64Key = Base64.encodeToString(key.getBytes("UTF-8"), Base64.DEFAULT);
			strEnyData = Base64.encodeToString(Crypto.aesEncrypt(strJson.getBytes("UTF-8"), base64Key), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			UniSdkUtils.e("UniSDK Base", "saveLogToJF, AES encrypt error:" + e);
			return;
		}

		Map<String, String> bodyPairs = new TreeMap<>();
		bodyPairs.put("gameid", gameId);
		bodyPairs.put("data", strEnyData);

		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		item.method = "POST";
		item.url = inUrl;
		item.bSync = true;
		// Up to 50 retries.
		item.leftRetry = 50;
		item.setBody(bodyPairs);
		// Open logs carry this transParam too, so the shared callback stops both kinds on any
		// non-empty reply.
		item.transParam = "JF_PAY_LOG_URL";

		HTTPQueue.getInstance(HTTP_QUEUE_UNISDK).checkResend();
		HTTPQueue.getInstance(HTTP_QUEUE_UNISDK).addItem(item);
	}
	
	/**
	 * 客户端日志上报
	 */
	public void saveClientLog(OrderInfo order, String etcParams) {

		// 默认打开，必须使用UNISDK_LOG_STATUS关闭
		if (SdkMgr.getInst().getPropInt("UNISDK_LOG_STATUS",1) == 0) {
			return;
		}

		// 接口路径
		String clientLogUrl = "https://applog.example/client/sdk/clientlog";
		// URL precedence matches the pay log: the default, then JF_CLIENT_LOG_URL, then
		// JF_OVERSEA_CLIENT_LOG_URL.
		if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_CLIENT_LOG_URL"))) {
			clientLogUrl = SdkMgr.getInst().getPropStr("JF_CLIENT_LOG_URL");
		}
		if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_OVERSEA_CLIENT_LOG_URL"))) {
			clientLogUrl = SdkMgr.getInst().getPropStr("JF_OVERSEA_CLIENT_LOG_URL");
		}

		JSONObject jsonObject = new JSONObject();

		// etcParams, when valid JSON, is the base object, so its fields are sent too. The fields
		// set below overwrite any it shares, and invalid JSON is logged and dropped.
		if (!TextUtils.isEmpty(etcParams) ) {
			try {
				jsonObject = new JSONObject(etcParams);
			} catch (JSONException e) {
				UniSdkUtils.e("UniSDK Base", "new JSONObject exception:" + e.getMessage());
			}
		}

		try {
			jsonObject.put("gameid", SdkMgr.getInst().getPropStr("JF_GAMEID"));
			jsonObject.put("uid", SdkMgr.getInst().getPropStr("UIN"));
			jsonObject.put("roleid", SdkMgr.getInst().getPropStr("USERINFO_UID"));

			if (order != null) {
				jsonObject.put("goodsid", order.getProductId());
				jsonObject.put("goodsname", order.getProductName());
				jsonObject.put("sn", order.getOrderId());
				jsonObject.put("orderid", order.getOrderId());
				jsonObject.put("consumesn", order.getSdkOrderId());
				jsonObject.put("ordermoney", "" + order.getProductCurrentPrice() * order.getCount());
				jsonObject.put("currency", order.getOrderCurrency());
				jsonObject.put("paymoney", "" + order.getProductCurrentPrice() * order.getCount());
				jsonObject.put("paycurrency", order.getOrderCurrency());
				jsonObject.put("orderchannel", order.getOrderChannel());
				jsonObject.put("orderEtc", order.getOrderEtc());
				jsonObject.put("signature", order.getSignature());
				jsonObject.put("webpayment", order.isWebPayment());
				jsonObject.put("orderstatus", order.getOrderStatus());
			}

			// Channel and version are this instance's own, not SdkMgr's.
			jsonObject.put("channel", getChannel());
			jsonObject.put("version", getSDKVersion());
			jsonObject.put("UDID", SdkMgr.getInst().getPropStr("UDID"));

			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			jsonObject.put("logtime", fmt.format(new Date()));
			// timestamp repeats the formatted logtime, not epoch seconds.
			jsonObject.put("timestamp", fmt.format(new Date()));

		} catch (JSONException e) {
			e.printStackTrace();
			UniSdkUtils.e("UniSDK Base", "saveClientLog fail, JSONException:" + e.getMessage());
			return;
		}


		UniSdkUtils.d("UniSDK Base", String.format("/saveClientLog url=%s, bodyPairs=%s", clientLogUrl, jsonObject.toString()));

		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		item.method = "POST";
		item.url = clientLogUrl;
		item.bSync = true;
		// No retries.
		item.leftRetry = 0;
		item.setBody(jsonObject.toString());
		item.transParam = "JF_CLIENT_LOG_URL";

		String JFClientKey = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
		// With JF_LOG_KEY set, the exact body text is signed with HMAC-SHA256 into a header. A
		// signing failure still sets an empty header map.
		if (!TextUtils.isEmpty(JFClientKey)) {

			Map<String, String> calHeaders = new HashMap<>();
			String signature = null;
			try {
				signature = Crypto.hmacSHA256Signature(JFClientKey, jsonObject.toString());
				calHeaders.put("Gas3-Clientlog-Signature", signature);
			} catch (Exception e) {
				UniSdkUtils.d("UniSDK Base","hmacSHA256Signature exception:"+ e.getMessage());
			}
			item.setHeaders(calHeaders);
		}
		else {
			UniSdkUtils.d("UniSDK Base","JF_CLIENT_KEY empty");
		}

		HTTPQueue.getInstance(HTTP_QUEUE_UNISDK).addItem(item);
	}

	protected SharedPreferences getSharedPref() {
		// Preference file UniSDK, which holds the UniSDK_FirstOpen flag.
		return myCtx.getSharedPreferences("UniSDK", Context.MODE_PRIVATE);
	}

	protected SharedPreferences getSharedPrefUniSDKServer() {
		// Preference file UniSDKServer, which holds the per-role order records of server mode 1
		// and the per-order payloads.
		return myCtx.getSharedPreferences("UniSDKServer", Context.MODE_PRIVATE);
	}

    // 协议接入
    @Override
    public void ntShowCompactView(final boolean bEnter) {
        // Runs on the caller's thread and creates the manager with myCtx cast to Activity.
        if (mProtocolManager == null) {
            mProtocolManager = new ProtocolManager((Activity) myCtx);
        }
        String uid = getPropStr("UIN");
        // Leaving, with bEnter false, without a UIN uses the uid default.
        if (!bEnter && TextUtils.isEmpty(uid)) {
            UniSdkUtils.e("UniSDK Base", "uid is empty");
            uid = "default";
        }
        mProtocolManager.showProtocol(uid, bEnter);
    }

    protected void setJFSauth(String key, String value, boolean loginInit) {
        // loginInit is ignored. Pairs set here go into both ticket forms at the next loginDone.
        jfSauthMap.put(key, value);
    }

    public Map<String, String> getJfSauthChannelMap() {
        return jfSauthMap;
    }

    protected void setJFPayMap(String key, String value, boolean initLogin) {
        // initLogin is ignored, and the pair goes into every later /createorder body.
        jfPayMap.put(key, value);
    }

    public Map<String, String> getJfPaylMap(OrderInfo orderInfo) {
        // Returns the live map whatever the order is. createOrder may add children's pairs to it.
        return jfPayMap;
    }


    public Map<String, String> getJfQueryOrderlMap(OrderInfo orderInfo) {
        // Null by default. queryMpayResult skips null maps.
        return null;
    }

    protected void checkRealName(RealNameUpdate.RealNameUpdateListener listener) {
        // Delegates to RealNameUpdate with this instance.
        RealNameUpdate.updateFeature(this, listener);
    }

    @Override
    public void ntOpenEchoes() {
        // Runs on the caller's thread and involves no child.
        SDKEchoes.getInstance().ntOpenEchoes();
    }

    public void extendFunc(String json) {
    }

    public void extendFunc(String json, Object... objects) {
    }

    @Override
    public void ntExtendFunc(final String json) {
        // A methodId of saveClientLog is handled here alone, with the whole json as extra log
        // fields. Other ids go to the login children, the sdkInstMap children and this instance,
        // and unparsable json is logged and dropped.
        final long curThread = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + curThread + ",ui thread:" + Thread.currentThread().getId());
                try {
                    // optString gives an empty methodId when the field is missing, which goes the
                    // broadcast way.
                    String methodId = new JSONObject(json).optString("methodId");
                    UniSdkUtils.d("UniSDK Base", "ntExtendFunc methodId:" + methodId);
                    if ("saveClientLog".equalsIgnoreCase(methodId)) {
                        saveClientLog(null, json);
                    } else {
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
        // This overload skips the methodId check and always broadcasts.
        final long curThread = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + curThread + ",ui thread:" + Thread.currentThread().getId());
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
        // EXTEND_FUNC_CALLER_THREAD is read by extendFuncCall.
        for (String key : sdkInstMap.keySet()) {
            sdkInstMap.get(key).setExtendFuncListener(listener, callbackThread);
        }
        for (String key : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(key).setExtendFuncListener(listener, callbackThread);
        }
        extendFuncListener = listener;
        setPropInt("EXTEND_FUNC_CALLER_THREAD", callbackThread);
    }

    /**
     * 回调给游戏的扩展接口
     *
     * @param json 调用时的json串
     */
    public void extendFuncCall(final String json) {
        // Only logs when no listener is set.
        if (extendFuncListener == null) {
            UniSdkUtils.e2("UniSDK Base", "extendFuncListener is null");
        } else if (getPropInt("EXTEND_FUNC_CALLER_THREAD", 1) == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.d2("UniSDK Base", "runOnGLThread, onExtendFuncCall: json=" + json + ", current thread=" + Thread.currentThread().getId());
                    // Read again when the GL task runs, so a listener cleared in between is
                    // skipped.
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
                // Each sdkInstMap child removes the order, then this instance.
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).removeCheckedOrders(orderID);
                }
                removeCheckedOrders(orderID);
            }
        });
    }

    public List<OrderInfo> getCheckedOrders() {
        // A fresh empty list by default.
        return new ArrayList<>();
    }

    @Override
    public List<OrderInfo> ntGetCheckedOrders() {
        // Runs on the caller's thread. Children come first and this instance last, and null or
        // empty lists are skipped.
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
                // Each child, then this instance.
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
                // Each child, then this instance, with the logo variant.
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
                // Each child, then this instance.
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).scannerQRCode(qrCodeUrl);
                }
                scannerQRCode(qrCodeUrl);
            }
        });
    }

    private static void tryValidate(Context context) {
        // Finds a class and a static method taking (Object, int) by names built from pieces, and
        // calls it with the context and 0, then with 1. When both results are equal and non-zero,
        // the process is ended through a reflective exit call with status 1. Any failure, such as
        // a missing class, is logged as a warning and startup goes on.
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

            // Equal non-zero results are the only case that ends the process. Zero or differing
            // results do nothing.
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
            // Catches Throwable, so not even an Error from the reflective calls leaves this
            // method.
            UniSdkUtils.w("UniSDK Base", "tryValidate: " + ex.getMessage());
        }
    }

    @Override
    public void setOnProtocolFinishListener(OnProtocolFinishListener listener, int callbackThread) {
        // Not forwarded to the children, unlike the other listener setters.
        mProtocolFinishListener = listener;
        setPropInt("PROTOCOL_FINISH_CALLER_THREAD", callbackThread);
    }

    public void protocolFinish(final int code) {
        // Posted to the GL thread for 2. Any other value calls directly.
        if (mProtocolFinishListener != null) {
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

    /**
     * _ntCheckOrder calls this on the UI thread with the QR-code account swapped in, and only for
     * the duration of the call.
     */
    public abstract void checkOrder(OrderInfo orderInfo);

    /**
     * Called from setCtx during construction, before subclass fields are initialised, so its value
     * cannot come from them.
     */
    @Override
    public abstract String getChannel();

    /**
     * Implemented by each channel subclass; nothing in this class calls it.
     */
    public abstract String getLoginSession();

    public abstract String getLoginUid();

    /**
     * initAllSdk continues its chain from the listener call, so each finishInit call advances the
     * chain once.
     */
    public abstract void init(OnFinishInitListener listener);

    /**
     * Called by ntLogin on the UI thread after login_time is set.
     */
    public abstract void login();

    public abstract void logout();

    /**
     * Called by ntOpenManager on the single instance it selects.
     */
    public abstract void openManager();

    /**
     * Called by ntUpLoadUserInfo on each sdkInstMap child and then on this instance.
     */
    public abstract void upLoadUserInfo();

    /**
     * Handles the /consumeorder reply. Code 200 is checked against USERINFO_UID, the echoed
     * privateparam and an RSA signature. Each success order is then reported to orderConsumeDone,
     * the encrypted record is updated, and handled orders leave the created record and their
     * payload preferences. Code 430 wipes the role's records.
     */
    private class VerifyOrderCallback implements HTTPCallback {
        public VerifyOrderCallback() {
        }

        @Override
        public boolean processResult(String response, String privateParam) {
            // A null or empty response skips all handling.
            UniSdkUtils.d("UniSDK Base", "VerifyOrderCallback result=" + response + ", transParam=" + privateParam);
            if (!TextUtils.isEmpty(response)) {
                try {
                    Map<String, Object> mapResult = StrUtil.jsonToMapSet(response);

                    // A missing code makes the unboxing throw, which the outer catch logs like any
                    // other error.
                    int code = (Integer) mapResult.get("code");
                    if (200 == code) {              // role info validated
                        String strRoleID = (String) mapResult.get("roleid");
                        String strRoleIDLocal = SdkMgr.getInst().getPropStr("USERINFO_UID");
                        // A role switch between request and reply makes the reply mismatch and
                        // drop here.
                        if (!strRoleID.equals(strRoleIDLocal)) {
                            UniSdkUtils.e("UniSDK Base", String.format("roleid mismatch %s<>%s", strRoleID, strRoleIDLocal));
                            return false;
                        }
                        String strPrivateParam = (String) mapResult.get("privateparam");
                        // privateParam is the transParam tag from ntVerifyOrder, so the server
                        // must echo it unchanged.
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
                        // The signed text lists the fields in this exact order, such as
                        // code=200&roleid=1001&success=..., so the order must match the signer's.
                        String strSignedData = "code=" + code + "&roleid=" + strRoleID + "&success=" + strSuccess + "&expired=" + strExpired + "&invalid=" + strInvalid + "&encryptedold=" + strEncryptedOld + "&encryptednew=" + strEncryptedNew + "&privateparam=" + strPrivateParam;
                        String strPublicKey = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
                        if (!Crypto.rsaVerify(strSignedData.getBytes("UTF-8"), strSign, strPublicKey)) {
                            UniSdkUtils.e("UniSDK Base", "VerifyOrderCallback rsaVerify failed");
                            return false;
                        }

                        // decode order list of success
                        String strSuccessDecoded = new String(Base64.decode(strSuccess, Base64.DEFAULT), "UTF-8");
                        // Each of the three lists is Base64 JSON, and a list that fails to parse
                        // ends handling before any listener is called.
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
                        // Every success, expired and invalid id goes into one set, which drives
                        // the record updates below.
                        for (Map.Entry<String, Object> entry : mapSuccess.entrySet()) {
                            String orderId = entry.getKey();
                            // Each success entry is a map holding bid and sn. The new OrderInfo
                            // carries only those two values.
                            TreeMap<String, String> val = (TreeMap<String, String>) entry.getValue();

                            setOrdersHandled.add(orderId);

                            String productCode = val.get("bid");
                            String orderSn = val.get("sn");

                            UniSdkUtils.d("UniSDK Base", String.format("VerifyOrderCallback, order to ship, id:%s, info:%s", orderId, val));
                            final OrderInfo orderInfo = new OrderInfo(productCode);
                            orderInfo.setOrderId(orderSn);  // set the serial number

                            // notify
                            if (getPropInt("ORDER_CALLER_THREAD", 1) == 2) {
                                // Consumed orders reach orderConsumeDone through
                                // ORDER_CALLER_THREAD.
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

                        // Expired and invalid orders are only logged and marked handled, so the
                        // game never hears of them.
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

                        String encrypted = getSharedPrefUniSDKServer().getString(ORDERS_ENCRYPTED_PREFIX + strRoleID, "");
                        // If the local record still equals the one sent, the server's new record
                        // replaces it. Otherwise an order was recorded in the meantime, so the
                        // current record is wrapped with the handled ids and encrypted again here.
                        if (encrypted.equals(strEncryptedOld)) {    // nothing was changed
                            UniSdkUtils.i("UniSDK Base", "no order created when calling /consumeorder");
                            getSharedPrefUniSDKServer().edit()
                                    .putString(ORDERS_ENCRYPTED_PREFIX + strRoleID, strEncryptedNew)
                                    .commit();
                        } else {
                            UniSdkUtils.w("UniSDK Base", "order created when calling /consumeorder");
                            // Same nesting as queryMpayResult: the old blob goes under encrypted,
                            // beside the handled ids.
                            Map<String, Object> encryptedNew = new TreeMap<String, Object>();
                            if (!TextUtils.isEmpty(encrypted)) {
                                encryptedNew.put("encrypted", encrypted);
                            } // previous order records
                            for (String iOrder : setOrdersHandled) {
                                encryptedNew.put(iOrder, "");
                            } // orders just handled

                            String jsonOrdersEncryptedNew = StrUtil.mapToJson(encryptedNew).toString();
                            String encryptedResult = "";
                            try {
                                encryptedResult = Crypto.rsaEncrypt(jsonOrdersEncryptedNew, strPublicKey);
                            } catch (Exception e) {
                                UniSdkUtils.e("UniSDK Base", "VerifyOrderCallback rsaEncrypt error:" + e);
                                e.printStackTrace();
                                return false;
                            }
                            getSharedPrefUniSDKServer().edit()
                                    .putString(ORDERS_ENCRYPTED_PREFIX + strRoleID, encryptedResult)
                                    .commit();
                        }

                        // A record that fails to decode or parse leaves the map empty, and the
                        // record is then rewritten as an empty JSON object.
                        String ordersCreatedEncoded = getSharedPrefUniSDKServer().getString(ORDERS_CREATED_PREFIX + strRoleID, "");
                        Map<String, Object> mapCreated = new TreeMap<>();
                        try {
                            String creatJson = new String(Base64.decode(ordersCreatedEncoded, Base64.DEFAULT), "UTF-8");
                            mapCreated = StrUtil.jsonToMapSet(creatJson);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // remove the orders handled from the pref
                        SharedPreferences.Editor editor = getSharedPrefUniSDKServer().edit();
                        // Handled ids leave both the created record and their payload preferences,
                        // so ntVerifyOrder won't send them again.
                        for (String iOrder : setOrdersHandled) {
                            mapCreated.remove(iOrder);
                            editor.remove(iOrder);
                        }
                        editor.commit();
                        String ordersCreatedUpdate = StrUtil.mapToJson(mapCreated).toString();
                        ordersCreatedEncoded = Base64.encodeToString(ordersCreatedUpdate.getBytes(), Base64.DEFAULT);
                        getSharedPrefUniSDKServer().edit()
                                .putString(ORDERS_CREATED_PREFIX + strRoleID, ordersCreatedEncoded)
                                .commit();  // update the pref
                    } else if (430 == code) {   // clear the local order records
                        // Code 430 drops every payload listed in the created record and empties
                        // both records for the role.
                        String strRoleID = (String) mapResult.get("roleid");
                        String ordersCreatedEncoded = getSharedPrefUniSDKServer().getString(ORDERS_CREATED_PREFIX + strRoleID, "");
                        Map<String, Object> mapCreated = new TreeMap<>();
                        try {
                            String creatJson = new String(Base64.decode(ordersCreatedEncoded, Base64.DEFAULT), "UTF-8");
                            mapCreated = StrUtil.jsonToMapSet(creatJson);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        SharedPreferences.Editor editor = getSharedPrefUniSDKServer().edit();
                        for (Map.Entry<String, Object> entry : mapCreated.entrySet()) {
                            editor.remove(entry.getKey());
                        }
                        editor.putString(ORDERS_CREATED_PREFIX + strRoleID, "");
                        editor.putString(ORDERS_ENCRYPTED_PREFIX + strRoleID, "");
                        editor.commit();
                    }
                } catch (Exception ee) {
                    UniSdkUtils.e("UniSDK Base", "/consumeorder processResult error:" + ee);
                    ee.printStackTrace();
                }
            }

            // Every path returns false, even when the response was empty.
            return false;
        }
    }
}
