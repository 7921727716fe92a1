package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;

import com.netease.ntunisdk.base.deeplink.UniDeepLinkPref;
import com.netease.ntunisdk.base.utils.StrUtil;
import com.netease.ntunisdk.base.utils.ZipCommentUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {

	protected Context myCtx = null;
	protected Map<String, SdkBase> sdkInstMap = new HashMap<>();
	protected Map<String, SdkBase> loginSdkInstMap = new HashMap<>();
	private Map<String, String> jfSauthMap = new HashMap<>();
	private Hashtable<String, String> propDict=new Hashtable<String, String>();
	private long login_time;

	protected void readConfig() {
		String configname = getChannel() + "_" + "data";

		// 读取本地配置
		InputStream input = null;

		// The do/while(false) block lets each failure path break out early, skipping all later
		// steps, so a missing, empty or unreadable asset leaves every property untouched.
		do {
			String jsonstr = null;
			try {
				input = myCtx.getAssets().open(configname,AssetManager.ACCESS_BUFFER);
				
				if (input == null) {
					UniSdkUtils.d("UniSDK Base", configname + " open fail");
					break;
				}

				int length = input.available();
				// A zero byte count means nothing is parsed.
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
				// Content that StrUtil.isBase64 accepts is decoded first; if decoding throws, the
				// original text is parsed as it is.
				if(StrUtil.isBase64(jsonstr)){
					jsonstr = new String(Base64.decode(jsonstr,Base64.DEFAULT),"UTF-8");
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			
			// Full-width colons and curly quotes are only logged; parsing still goes ahead.
			if(jsonstr.contains("：") ||jsonstr.contains("“") ||jsonstr.contains("”")){
				UniSdkUtils.e("UniSDK Base", configname + "包含中文特殊字符");
			}
			
			JSONTokener jsonTokener=new JSONTokener(jsonstr);

			try {
				// The top-level JSON value must be an object.
				JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();
				
				// The server key is stored and handed to StrUtil.setKey before any other key is
				// read, so every later doConfigVal call runs with it already set; keep this pair
				// first.
				doConfigVal(jsonObj, "UNISDK_SERVER_KEY", false);
				StrUtil.setKey(getPropStr("UNISDK_SERVER_KEY"));
				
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

				// APP_CHANNEL precedence: a value already returned by getAppChannel wins, then the
				// zip comment, then META-INF/appchannel in the APK (which sets the property
				// itself), and only then the config file.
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
				
				// Runs after every standard key, so it sees all values set above.
				doSepcialConfigVal(jsonObj);
								
			} catch (JSONException e) {
				// Keys handled before the failing one stay set.
				UniSdkUtils.i("UniSDK Base", configname + " config parse to json error");
			}

		} while (false);

	}

	// 读取本地DeepLink配置
	private void readDeepLinkConfig() {
		// Deep link values overwrite any properties with the same keys, including ones read from
		// the config file.
		propDict.putAll(UniDeepLinkPref.getAllKeyValues());
	}

	/**
	 * 从apk中获取appchannel信息
	 */
	private String getAppChannelFromApk(){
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
                // This is a prefix match, so an entry such as META-INF/appchannel_x also counts;
                // only the first match in zip order is used.
                if (entryName.startsWith(appchannelFile)) {
					long size = entry.getSize();
					UniSdkUtils.d("UniSDK Base",entryName + " size:" + size);
					// A size of 0, or -1 when the size is unknown, stops the search without
					// reading anything, so the method returns null.
					if (size > 0) {
						reader = new BufferedReader(new InputStreamReader(
								zip.getInputStream(entry), "UTF-8"));
					}
					break;
				}
			}
			if (reader != null) {
				// Only the first line of the entry is used, trimmed of surrounding whitespace.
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

	@Override
	public void setLoginListener(OnLoginDoneListener l, int tid) {
		// Unlike the other setters, the login listener is not forwarded to any child SDK.
		loginListener = l;
		setPropInt("LOGIN_CALLER_THREAD", tid);
	}

	public void setWebLoginByCodeScannerListener(OnLoginDoneListener l, int tid) {		
		// Listeners are forwarded to the child SDKs first and then stored here. Order listeners go
		// to both maps; startup, logout, leave, continue and receive-msg listeners go only to
		// loginSdkInstMap.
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
		// Shares ORDER_CALLER_THREAD with setOrderListener, so the last call sets the thread for
		// both.
		setPropInt("ORDER_CALLER_THREAD", tid);
	}

	@Override
	public void setStartupListener(OnStartupListener l, int tid) {

		// 传入到各SDK
		for(String sdkName : loginSdkInstMap.keySet()){
			loginSdkInstMap.get(sdkName).setStartupListener(l, tid);
		}
		
		startupListener = l;
		// Startup shares LOGIN_CALLER_THREAD with setLoginListener, and receive-msg shares
		// CONTINUE_CALLER_THREAD with continue, so whichever setter runs last decides that thread
		// id.
		setPropInt("LOGIN_CALLER_THREAD", tid);
	}
	
	public void startupDone() {
				
		if(startupListener==null){
			UniSdkUtils.e("UniSDK Base", "startupListener not set");
			return;
		}
		
		// The dispatch thread is read from CONTINUE_CALLER_THREAD, which setContinueListener and
		// setReceiveMsgListener write, not from the tid given to setStartupListener. A value of 2
		// posts to the GL thread; any other value, including the default 1, calls on the current
		// thread.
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
		setPropInt("LOGOUT_CALLER_THREAD", tid);
	}

	public void setLeaveSdkListener(OnLeaveSdkListener l, int tid) {
		
		// 传入到各SDK
		for(String sdkName : loginSdkInstMap.keySet()){
			loginSdkInstMap.get(sdkName).setLeaveSdkListener(l, tid);
		}
		leaveListener = l;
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
		setPropInt("EXIT_CALLER_THREAD", tid);
	}

	public void webLoginByCodeScanner() {
		// Reports completion right away with code 0 and does not scan anything.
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
				// The login time is taken on the UI thread just before login() runs, not when
				// ntLogin was called.
				login_time = System.currentTimeMillis();
				login();				
			}
		});
	}
	
	private String getJFSauth(){

		String jf_game_id = SdkMgr.getInst().getPropStr("JF_GAMEID");
		// A missing JF_GAMEID only shows a dialog; the string is still built, and String.format
		// writes "null" for a null id.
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

			// Extra pairs follow in HashMap order, which is unspecified. Keys are appended as they
			// are, and only values are encoded.
			for (String key : jfSauthMap.keySet()) {
				SAUTH_STR.append("&").append(key).append("=").append(URLEncoder.encode(jfSauthMap.get(key),"UTF-8"));
			}
							
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, whatever was appended so far is still returned.
			UniSdkUtils.d("UniSDK Base",
					"UnsupportedEncodingException" + e.getMessage());

		}
		// 不输出包含sessionid的完整串
		UniSdkUtils.d("UniSDK Base", "SAUTH_STR length:" + SAUTH_STR.length());
		return SAUTH_STR.toString();
	
	}

}
