package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.protocol.ProtocolManager;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.StrUtil;
import com.netease.ntunisdk.base.utils.ZipCommentUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface
{
    private static final String TAG = "UniSDK Base";
    private static final String DETECT_INNER_UPLOAD_URL = "https://detect-inner.example/client/mobile_upload";
    private static final String DETECT_OVERSEA_UPLOAD_URL = "https://detect-oversea.example/client/mobile_upload";
    private static final String SDC_INNER_UPLOAD_URL = "https://sdc-inner.example";
    private static final String SDC_OVERSEA_UPLOAD_URL = "https://sdc-oversea.example";

    protected static final String UNISDK_FIRST_OPEN = "UniSDK_FirstOpen";
    private static int s_index = 0;
    protected static String IMEI = null;
    private static String s_ErrSaveLogToJF = "\u4e3a\u652f\u6301\u672a\u63a5\u5165\u8ba1\u8d39\u7cfb\u7edf\u7684\u6e38\u620f\u7684\u652f\u4ed8\u5bf9\u8d26, UniSDK\u4f1a\u4e0a\u4f20\u9996\u6b21\u6253\u5f00\u6e38\u620f\u65e5\u5fd7\u548c\u5145\u503c\u6210\u529f\u65e5\u5fd7\u5230\u8ba1\u8d39 \n\u6e38\u620f\u9700\u8981\u5728\u6bcd\u5305\u91cc\u9762SdkMgr.init()\u4e4b\u540e\uff0cSdkMgr.getInst().ntInit()\u4e4b\u524d\u8c03\u7528\u4e0b\u9762\u7684\u63a5\u53e3\uff1a \nSdkMgr.getInst().setPropStr(ConstProp.JF_GAMEID, \"\u4ece\u8ba1\u8d39Jelly\u83b7\u53d6\u7684gameid\"); \nSdkMgr.getInst().setPropStr(ConstProp.JF_LOG_KEY, \"\u4ece\u8ba1\u8d39Jelly\u83b7\u53d6\u7684log_key\"); \n";
    protected static final int SDK_MODE_GAMESERVER = 0;
    protected static final int SDK_MODE_NO_GAMESERVER = 1;
    protected static final String ORDERS_CREATED_PREFIX = "OrdersCreated_";
    protected static final String ORDERS_ENCRYPTED_PREFIX = "OrdersEncrypted_";
    protected static final long ORDER_TTL = 604800L;

    protected Context myCtx = null;

    private String cmccPaytype;
    private ProtocolManager mProtocolManager;

    private OnStartupListener startupListener = null;

    private OnLoginDoneListener loginListener = null;
    private OnLoginDoneListener webLoginListener = null;
    private OnOrderCheckListener orderListener = null;
    private OnOrderCheckListener webOrderListener = null;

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
    private OnShowViewListener showViewListener = null;
    private OnConnectListener connectListener = null;
    private OnVerifyListener verifyListener = null;
    private OnCodeScannerListener codeScannerListener = null;
    private OnQRCodeListener qrCodeListener = null;
    private OnExtendFuncListener extendFuncListener = null;

    private Map<String, String> payHisMap = new HashMap<String, String>();

    protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
	protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();

    private Map<String, String> jfPayMap = new HashMap<String, String>();
    private Map<String, String> jfSauthMap = new HashMap<String, String>();
    private long init_time;
    private long login_time;
    private long pay_time;
    private long init_cb_time;
    private long login_cb_time;
    private long pay_cb_time;
    private OnProtocolFinishListener mProtocolFinishListener = null;

    private HTTPCallback m_HTTPQCallback = new HTTPCallback() {
        @Override
        public boolean processResult(String result, String transParam) {
            // Returning true asks the HTTP queue to retry. That happens for an empty result, a
            // queryorder reply whose code is not 200 or that fails to parse, and any transParam
            // not listed below.
            boolean retry = true;
            UniSdkUtils.i(TAG, String.format("processResult result=%s, transParam=%s", result, transParam));
            if (!TextUtils.isEmpty(result)) {
                if ("UNISDK_QUERYORDER_URL".equals(transParam)) {
                    try {
                        int code = new JSONObject(result).optInt("code");
                        if (200 == code) {
                            UniSdkUtils.i(TAG, "/queryorder success");
                            // Only server mode 1 chains into ntVerifyOrder after a successful
                            // queryorder; mode 0, the default, just stops retrying.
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

    private Hashtable<String, String> propDict = new Hashtable<String, String>();
    protected boolean hasInit = false;
    private Hashtable<String, String> userInfoDict = new Hashtable<String, String>();


    public SdkBase(Context ctx) {
        setCtx(ctx);
    }

    public static final String HTTP_QUEUE_UNISDK = "UniSDK";



    protected long uiThreadId = 0;

    public static final int DRPF_SUCCESS = 0;
    public static final int DRPF_ERR_NO_PROJECT = 1;
    public static final int DRPF_ERR_NO_SOURCE = 2;
    public static final int DRPF_ERR_NO_TYPE = 3;
    public static final int DRPF_ERR_JSON = 4;
    public static final int DRPF_ERR_INVALID_INPUT_JSON = 5;


    private GLSurfaceView glView = null;

    private BlockingQueue<Runnable> runnableQueue = new LinkedBlockingQueue<Runnable>();
    private boolean isSurfaceViewValid = false;

    /**
     * Runnables are buffered until the surface exists. Anything posted after surfaceCreated but
     * before surfaceChanged goes straight to glView and can run ahead of runnables still waiting
     * in the buffer.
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
        // Flushes the buffer in FIFO order, then empties it. The flush only happens while the
        // surface is valid, so changes that arrive after surfaceDestroyed leave the buffer intact.
        if (isSurfaceViewValid) {
            Iterator<Runnable> iter = runnableQueue.iterator();
            while (iter.hasNext()) {
                glView.queueEvent(iter.next());
            }
            runnableQueue.clear();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceViewValid = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceViewValid = false;
    }

    public void setCtx(Context ctx) {
        // Child SDK instances share the parent's context. Instances added to the maps after this
        // call keep their own context until setCtx runs again.
        this.myCtx = ctx;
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
        // Device properties and the UI thread id are only captured for Activity contexts. With any
        // other Context, DEVICE_ID, UDID and uiThreadId keep their previous values.
        if (ctx instanceof Activity)
        {
            String deviceID = Settings.Secure.getString(myCtx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // An empty ANDROID_ID is stored as "NULL", the same default getUdid returns when UDID
            // is unset.
            if (TextUtils.isEmpty(deviceID)) {
                deviceID = "NULL";
            }

            setPropStr("DEVICE_ID", deviceID);
            setPropStr("UDID", deviceID);

            ((Activity) ctx).runOnUiThread(new Runnable() {
                public void run() {
                    uiThreadId = Thread.currentThread().getId();
                }
            });
        }
        //ntunisdk_config config
        this.readLibraryConfig();


        //拉取渠道配置，读取assets/ntunisdk_common_data配置
        this.readCommonConfig();


        readConfig();


        // 读取deeplink配置的app_channel
        readDeepLinkConfig();

        // Fallback chain for APP_CHANNEL: apk_distro distro_id, else an empty string. After this
        // APP_CHANNEL is always set, possibly to "".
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
     * Returns null when the asset is missing, the JSON is malformed, or distro_id is absent,
     * because getString throws for a missing key.
     */
    private String getDistroId() {

        try {
            BufferedReader jsonReader = new BufferedReader(
                    new InputStreamReader(myCtx.getAssets().open("com.netease.apk_distro/config.json")));
            StringBuilder jsonBuilder = new StringBuilder();
            for (String line = null; (line = jsonReader.readLine()) != null;) {
                jsonBuilder.append(line);
            }
            JSONObject jsonObject = new JSONObject(jsonBuilder.toString());
            String distroId = jsonObject.getString("distro_id");
            return distroId;
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    private boolean needCheckChannelRemote() {
        UniSdkUtils.d(TAG,"hasFeature(ConstProp.REQUEST_CMCC_PAYTYPE)="+hasFeature("REQUEST_CMCC_PAYTYPE"));
        UniSdkUtils.d(TAG,"getCCTypeByImsi()="+getCCTypeByImsi());
        UniSdkUtils.d(TAG,"contain_mm="+sdkInstMap.containsKey("mm_10086"));
        UniSdkUtils.d(TAG,"contain_g="+sdkInstMap.containsKey("g_10086"));
        Boolean s_contain_mm = sdkInstMap.containsKey("mm_10086")||getChannel().equals("mm_10086");
        Boolean s_contain_g = sdkInstMap.containsKey("g_10086")||getChannel().equals("g_10086");

        // The 9game channel always needs the remote check. Otherwise all of these must hold: the
        // feature is enabled, the IMSI maps to CCTYPE_CMCC, and both mm_10086 and g_10086 are
        // present, either as a sub-SDK or as this SDK's own channel.
        return (SdkMgr.getInst().hasFeature("REQUEST_CMCC_PAYTYPE") && getCCTypeByImsi().equals("CCTYPE_CMCC") && s_contain_mm && s_contain_g) || getChannel().equals("9game");
    }
    void setSdkMap(Map<String, SdkBase> mMap) {
        // Merges into the existing map: a null map is ignored and duplicate keys are replaced by
        // the incoming instance.
        if (mMap != null)
            sdkInstMap.putAll(mMap);
    }
    /**
     * Returns the live map, so callers' changes affect this instance directly.
     */
    public Map<String, SdkBase> getSdkInstMap() {
        return sdkInstMap;
    }

    public Map<String, SdkBase> getLoginSdkInstMap() {
        return loginSdkInstMap;
    }

    void setLoginSdkMap(Map<String, SdkBase> mMap) {
        if (mMap != null)
            loginSdkInstMap.putAll(mMap);
    }

    @Override
    public String getUdid() {
        return getPropStr("UDID", "NULL");
    }
    /**
     * YY_GAMEID takes precedence; JF_GAMEID is used only when YY_GAMEID is null or empty.
     */
    public String getInnerGameId() {
		String yGameid = SdkMgr.getInst().getPropStr("YY_GAMEID");
        if(TextUtils.isEmpty(yGameid)){
			yGameid = SdkMgr.getInst().getPropStr("JF_GAMEID");
        }
		return yGameid;
	}

    protected void doConfigVal(JSONObject jsonObj, String key) {
		this.doConfigVal(jsonObj, key, true);
	}
    protected void doConfigVal(JSONObject jsonObj, String key, boolean validate) {
        String tmp = null;
        if (jsonObj.has(key)) {
            try {
                tmp = jsonObj.getString(key);
            } catch (JSONException e) {
                UniSdkUtils.d(TAG, "no tag:" + key);
            }
            // First writer wins: a key that already has a value (set by the game before setCtx, or
            // by an earlier config read) is never overwritten here. A missing key or a value that
            // getString cannot read leaves the property unchanged.
            if (tmp != null && getPropStr(key) == null) {
                UniSdkUtils.d(TAG, "doConfigVal: " + key + "--->" + tmp);
				setPropStr(key, validate ? StrUtil.validate(tmp) : tmp);
            }
        }
    }

    protected void doSepcialConfigVal(JSONObject jsonObj) {
    }

    /**
     * Tries ntunisdk_config first and falls back to ntunisdk.cfg. An empty asset returns silently,
     * without the "is null" log.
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
                configName = "ntunisdk.cfg";
                input = am.open(configName, AssetManager.ACCESS_BUFFER);
            }
            if (input != null) {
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
            // Full-width colon and curly quotes break JSON parsing. This only logs an error;
            // parsing is still attempted.
            if (config.contains("：") || config.contains("“") || config.contains("”"))
            {
                UniSdkUtils.e(TAG, configName + "包含中文特殊字符");
            }

            JSONTokener jsonParser = new JSONTokener(config);
            try {
                JSONObject jsonOut = (JSONObject) jsonParser.nextValue();

				// Only EB is taken from the library config, stored without StrUtil.validate.
				doConfigVal(jsonOut, "EB", false);

            } catch (JSONException e) {
                UniSdkUtils.i(TAG, "ntunisdk_config/ntunisdk.cfg config parse to json error");
            }
        }
    }

    /**
     * Reads assets/ntunisdk_common_data. A missing or empty asset leaves every property below
     * untouched.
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
                    String appChannel = ZipCommentUtil.getCommentAppchannel(myCtx);
                    if (!TextUtils.isEmpty(appChannel)) {
                        setPropStr("APP_CHANNEL", appChannel);
                    } else {
                        String channel = this.getAppChannelFromApk();
                        if (TextUtils.isEmpty(channel)) {
                            // validate is false so the channel string is stored exactly as written
                            // in the asset.
                            doConfigVal(jsonOut, "APP_CHANNEL", false);
                        }
                    }

                }
                // These keys go through StrUtil.validate before being stored, unlike APP_CHANNEL
                // and EB.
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



}
