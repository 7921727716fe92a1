package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.StrUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for channel SDKs. Most nt* entry points hop to the UI thread, call the same hook on every
 * sub-SDK in sdkInstMap, then call it on this instance. myCtx must be an Activity for those paths,
 * or the cast throws.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
	protected Context myCtx = null;
	private OnStartupListener startupListener = null;
	private OnVerifyListener verifyListener = null;
	private OnQRCodeListener qrCodeListener = null;

	/** Map integration for multiple channels */
	protected Map<String, SdkBase> sdkInstMap = new HashMap<>();

	/** Map integration for multiple login channels */
	protected Map<String, SdkBase> loginSdkInstMap = new HashMap<>();

	private String cmccPaytype;

	protected void createQRCodeDone(final String filePath)
	{
		if (qrCodeListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnQRCodeListener not set");
			return;
		}

		// A caller-thread value of 2 posts the listener call to the GL thread. Any other value,
		// including unset, posts it to the UI thread.
		int callerThread = getPropInt("CODESCANNER_CALLER_THREAD", 1);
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
				for (String name : sdkInstMap.keySet()) {
					sdkInstMap.get(name).updateApi(domain, envName);
				}
				updateApi(domain, envName);
			}
		});
	}

	public boolean hasPlatform(String platform) {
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
		UniSdkUtils.d("UniSDK Base", "ntOpenWebView:" + url);
		WebViewProxy.getInstance().openWebView(myCtx, url);
	}

	@Override
	public void setWebViewListener(OnWebViewListener listener, int callerThread) {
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
				for (String name : sdkInstMap.keySet()) {
					sdkInstMap.get(name).verifyMobile(action);
				}
				// Verification also goes to the login sub-SDKs, matching setVerifyListener, which
				// registers the listener in both maps.
				for (String name : loginSdkInstMap.keySet()) {
					loginSdkInstMap.get(name).verifyMobile(action);
				}
				verifyMobile(action);
			}
		});
	}

	@Override
	public void setVerifyListener(OnVerifyListener listener, int callerThread) {
		for (String name : sdkInstMap.keySet()) {
			sdkInstMap.get(name).setVerifyListener(listener, callerThread);
		}

		for (String name : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(name).setVerifyListener(listener, callerThread);
		}
		// Each sub-SDK gets its own copy of the listener and caller thread, so whichever instance
		// calls verifyDone uses its own settings.
		verifyListener = listener;
		setPropInt("VERIFY_CALLER_THREAD", callerThread);
	}

	public void verifyDone(final boolean success, final int action, final String phone) {
		if (verifyListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnVerifyListener not set");
			return;
		}

		// 2 means the GL thread. Anything else means the UI thread.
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
				StartupDialog.ntCloseFlash();
			}
		});
	}

	public void queryCmccPaytype() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jfGameid = getPropStr("JF_GAMEID");
				String gameVersion = getPropStr("GAME_VERSION");
				String channel = getPropStr("DERIVE_CHANNEL");
				String CMCC_PAYTYPE_URL = getPropStr("CMCC_PAYTYPE_URL");

				// The "UNISDK" file is a different preferences file from the "UniSDK" one returned
				// by getSharedPref, because file names are case-sensitive.
				final SharedPreferences sp = myCtx.getSharedPreferences("UNISDK", Context.MODE_PRIVATE);
				if (TextUtils.isEmpty(CMCC_PAYTYPE_URL)) {
					UniSdkUtils.e("UniSDK Base", "CMCC_PAYTYPE_URL is null");
					// Without a URL the last cached value is used. If nothing was ever cached,
					// cmccPaytype keeps its current value.
					cmccPaytype = sp.getString("CMCC_PAYTYPE", cmccPaytype);
					UniSdkUtils.d("UniSDK Base", "cmcc_paytype:" + cmccPaytype);
				} else {
					String wgetUrl = String.format(CMCC_PAYTYPE_URL + "?gameTag=%s&gameVersion=%s&channelTag=%s", jfGameid, gameVersion, channel);
					UniSdkUtils.d("UniSDK Base", wgetUrl);
					NetUtil.wget(wgetUrl, new WgetDoneCallback() {
						@Override
						public void ProcessResult(String result) {
							try {
								if (!TextUtils.isEmpty(result)) {
									JSONObject resp = new JSONObject(result);
									// getString throws if "code" or "data" is missing. The catch
									// below then leaves cmccPaytype and the cache unchanged.
									if ("S_OK".equals(resp.getString("code"))) {
										cmccPaytype = resp.getString("data");
										SharedPreferences.Editor edit = sp.edit();
										edit.putString("CMCC_PAYTYPE", cmccPaytype);
										edit.commit();
									} else {
										// A non-S_OK reply or an empty reply falls back to the
										// cached value, so a failed query never clears a
										// previously stored pay type.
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
		GamerInterface inst = SdkMgr.getInst();
		// TreeMap iterates keys in sorted order, so the fields always come out in the same order.
		Map<String, Object> params = new TreeMap<>();
		params.put("gameid", inst.getPropStr("JF_GAMEID")); 

		String payChannel = order.getOrderChannel();
		params.put("pay_channel", payChannel);
		
		String app_channel = inst.getPropStr("APP_CHANNEL");
		// Without APP_CHANNEL the user sees an alert and nothing is sent.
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
		// Both amounts are unit price times count, for example 6 × 3 gives 18. They are sent as
		// strings in the order currency.
		params.put("ordermoney", "" + order.getProductCurrentPrice() * order.getCount());
		params.put("currency", order.getOrderCurrency());
		params.put("paymoney", "" + order.getProductCurrentPrice() * order.getCount());
		params.put("paycurrency", order.getOrderCurrency());

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		params.put("logtime", fmt.format(new Date()));
		params.put("sdkversion", getSDKVersion(payChannel));
		String inUrl = "https://applog.example/client/sdk/pay_log";
		// Precedence is JF_OVERSEA_PAY_LOG_URL, then JF_PAY_LOG_URL, then the default, because
		// each later non-empty property overwrites inUrl.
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
		GamerInterface inst = SdkMgr.getInst();

		Map<String, Object> params = new TreeMap<>();
		params.put("gameid", inst.getPropStr("JF_GAMEID"));

		// The open log has no order, so the pay channel falls back to the base channel when none
		// is set.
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
		// An open event carries no money. These keys are kept with JSONObject.NULL instead of
		// being left out.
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
		// The oversea URL wins over JF_OPEN_LOG_URL when both are set.
		if (!TextUtils.isEmpty(inst.getPropStr("JF_OVERSEA_OPEN_LOG_URL"))) {
			inUrl = inst.getPropStr("JF_OVERSEA_OPEN_LOG_URL");
		}
		saveLogToJF(params, inUrl);
	}
	
	/**
	 * Does nothing without a context. Only the first missing property is reported, with JF_GAMEID
	 * checked before JF_LOG_KEY.
	 */
	private void checkSaveLogToJFParams() {
		if (null == myCtx) {
			return;
		}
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

		UniSdkUtils.i("UniSDK Base", "saveLogToJF, params=" + params);

		if (!params.containsKey("gameid")) {
			UniSdkUtils.e("UniSDK Base", "no JF_GAMEID");
			return;
		}
		// The value under "gameid" must be a String. Any other type throws ClassCastException
		// here, because this is a cast and not a conversion.
		String gameId = (String) params.get("gameid");
		if (TextUtils.isEmpty(gameId)) {
			UniSdkUtils.e("UniSDK Base", "no JF_GAMEID");
			return;
		}

		if (TextUtils.isEmpty(inUrl)) {
			UniSdkUtils.e("UniSDK Base", "no JF_OPEN_LOG_URL or JF_PAY_LOG_URL");
			return;
		}

		String key = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
		if (null == key || key.isEmpty()) {
			UniSdkUtils.e("UniSDK Base", "no JF_LOG_KEY");
			return;
		}

		String strJson = StrUtil.mapToJson(params).toString();
		UniSdkUtils.d("UniSDK Base", "saveLogToJF, strJson=" + strJson);
		String strEnyData = "";
		try {
			// The AES key argument is the Base64 form of the UTF-8 bytes of JF_LOG_KEY. The
			// ciphertext uses Base64.DEFAULT, which wraps lines every 76 characters and appends a
			// newline.
			String base64Key = Base64.encodeToString(key.getBytes("UTF-8"), Base64.DEFAULT);
			strEnyData = Base64.encodeToString(Crypto.aesEncrypt(strJson.getBytes("UTF-8"), base64Key), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			UniSdkUtils.e("UniSDK Base", "saveLogToJF, AES encrypt error:" + e);
			return;
		}

		// Only gameid travels in clear. Every other field is inside the encrypted data.
		Map<String, String> bodyPairs = new TreeMap<>();
		bodyPairs.put("gameid", gameId);
		bodyPairs.put("data", strEnyData);

		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		item.method = "POST";
		item.url = inUrl;
		item.bSync = true;
		// Up to 50 retries for pay and open logs, against 0 for client logs below.
		item.leftRetry = 50;
		item.setBody(bodyPairs);
		item.transParam = "JF_PAY_LOG_URL";

		// checkResend runs on the shared "UniSDK" queue before the new item is added.
		HTTPQueue.getInstance("UniSDK").checkResend();
		HTTPQueue.getInstance("UniSDK").addItem(item);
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
		if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_CLIENT_LOG_URL"))) {
			clientLogUrl = SdkMgr.getInst().getPropStr("JF_CLIENT_LOG_URL");
		}
		if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_OVERSEA_CLIENT_LOG_URL"))) {
			clientLogUrl = SdkMgr.getInst().getPropStr("JF_OVERSEA_CLIENT_LOG_URL");
		}

		JSONObject jsonObject = new JSONObject();

		// An etcParams string that is not valid JSON is logged and dropped. The log is still sent
		// with only the fixed fields.
		if (!TextUtils.isEmpty(etcParams) ) {
			try {
				jsonObject = new JSONObject(etcParams);
			} catch (JSONException e) {
				UniSdkUtils.e("UniSDK Base", "new JSONObject exception:" + e.getMessage());
			}
		}

		try {
			// Fixed fields overwrite any key of the same name supplied in etcParams.
			jsonObject.put("gameid", SdkMgr.getInst().getPropStr("JF_GAMEID"));
			jsonObject.put("uid", SdkMgr.getInst().getPropStr("UIN"));
			jsonObject.put("roleid", SdkMgr.getInst().getPropStr("USERINFO_UID"));

			if (order != null) {
				jsonObject.put("goodsid", order.getProductId());
				jsonObject.put("goodsname", order.getProductName());
				// sn and orderid both carry the same order id.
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

			jsonObject.put("channel", getChannel());
			jsonObject.put("version", getSDKVersion());
			jsonObject.put("UDID", SdkMgr.getInst().getPropStr("UDID"));

			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// logtime and timestamp are the same device-local formatted time, not an epoch value.
			jsonObject.put("logtime", fmt.format(new Date()));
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
		// No retries for client logs, so a failed send is not repeated.
		item.leftRetry = 0;
		item.setBody(jsonObject.toString());
		item.transParam = "JF_CLIENT_LOG_URL";

		String JFClientKey = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
		// The signature is an HMAC-SHA256 over the exact body string set above. Both come from
		// jsonObject.toString(), and any change to the body after this point would stop them
		// matching.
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

		HTTPQueue.getInstance("UniSDK").addItem(item);
	}

	/**
	 * "UniSDK" here and "UNISDK" in queryCmccPaytype are distinct preference files.
	 */
	protected SharedPreferences getSharedPref() {
		return myCtx.getSharedPreferences("UniSDK", Context.MODE_PRIVATE);
	}

	protected SharedPreferences getSharedPrefUniSDKServer() {
		return myCtx.getSharedPreferences("UniSDKServer", Context.MODE_PRIVATE);
	}
}
