package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.NetConnectivity;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for a channel SDK. Public nt* entry points mostly post to the UI thread and
 * delegate to overridable hooks that do nothing by default. Listener callbacks go to the GL or UI
 * thread depending on a per-feature *_CALLER_THREAD property. myCtx must be an Activity before any
 * of these run, or the cast fails.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface{
    protected Context 					myCtx = null;
	/**
	 * Extra SDK instances, keyed by string. Most broadcasting nt* calls and both scanner listener
	 * setters are forwarded to them.
	 */
	protected Map<String, SdkBase> 		sdkInstMap = new HashMap<>();
	/**
	 * In this class only the code-scanner and QR listener setters are forwarded here.
	 */
	protected Map<String, SdkBase> 		loginSdkInstMap = new HashMap<>();
	//This class should contains all commone part for all channel
	
	//////////////////////////////////////////////////////////
	// Friend related
	//////////////////////////////////////////////////////////
	private QueryFriendListener 		friendListener = null;

	public void inviteFriendListFinished(final List<String> inviteeIDList) {
		if(friendListener == null){
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}
		// Property value 2 sends the callback to the GL thread; any other value, including the
		// default 1, sends it to the UI thread. The listener field is read when the runnable runs,
		// not when it is posted.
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
	private OnOrderCheckListener 		orderListener = null;

	public void consumeOrderDone(final OrderInfo orderInfo) {
		if(orderListener == null){
			UniSdkUtils.e("UniSDK Base", "OnOrderCheckListener not set");
			return;
		}
		// Unlike the other dispatchers, the non-GL path calls the listener directly on the current
		// thread instead of posting to the UI thread.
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

	/**
	 * The nt* channel methods delegate to protected hooks whose defaults do nothing, report not
	 * connected, or return null.
	 */
	@Override
	public void ntConnectToChannel() {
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
		return hasChannelConnected();
	}

	protected String getChannelID() { return null; }
	@Override
	public String ntGetChannelID() {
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
	private OnControllerListener 		controllerListener = null;
	
	/**
	 * Same thread rule as the friend callbacks, keyed by CONTROLLER_CALLER_THREAD. A null listener
	 * drops the event after logging.
	 */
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
				// Sub-SDKs in sdkInstMap are served first, then this instance. Every broadcasting
				// nt* method keeps that order. Order among sub-SDKs follows the HashMap and is not
				// fixed.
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

	/**
	 * Returns -1 when CC_PERFORMANCE was never set.
	 */
	@Override
	public int getCCPerformance() {
		return getPropInt( "CC_PERFORMANCE", -1);
	}

	/**
	 * Returns 0 when CC_WINDOW_STATE was never set.
	 */
	@Override
	public int getCCWindowState() {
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
	/**
	 * Only this instance handles the event; sdkInstMap is not consulted.
	 */
	@Override
	public void ntCollectEvent(final String extra) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
				collectEvent(extra);
			}
		});
	}

	//////////////////////////////////////////
	// Board Related
	//////////////////////////////////////////
	protected void showBoard(String option, String func, String title) {}
	/**
	 * Only this instance shows the board, on the UI thread.
	 */
	@Override
	public void ntShowBoard(final String option, final String func, final String title) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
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
		// Runs synchronously on the caller's thread, unlike most nt* methods, so the device
		// lookups below also run there.
		UniSdkUtils.i("UniSDK Base", "DRPF");
		UniSdkUtils.i("UniSDK Base", "strJson=" + strJson);
		// Any exception from parsing leaves jsonobj null, which yields 5 before any field is
		// checked.
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject(strJson);
		} catch (Exception e){
			e.printStackTrace();
		}

		if (jsonobj == null) {
			return 5;
		}

		String project = "";
		try {
			// getString throws when the key is absent, and that maps to the same code as an empty
			// value. The checks run project, then source, then type, so the first missing field
			// decides the code.
			project = jsonobj.getString("project");
			if (TextUtils.isEmpty(project)) {
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}

		String source = "";
		try {
			source = jsonobj.getString("source");
			if (TextUtils.isEmpty(source)) {
				return 2;
			}
		} catch (Exception e) {
			return 2;
		}

		String type = "";
		try {
			type = jsonobj.getString("type");
			if (TextUtils.isEmpty(type)) {
				return 3;
			}
		} catch (Exception e) {
			return 3;
		}

		// optString gives an empty string when the key is absent, which skips header parsing
		// below.
		String strDrpfHeaders = jsonobj.optString("drpf_headers");
		UniSdkUtils.d("UniSDK Base", "drpf_headers=" + strDrpfHeaders);

		// Z renders a numeric zone offset such as +0800. The formatter uses the default locale.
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
			jsonobj.put("os_name", "android");

			// For these fields the caller's value wins, and the local value fills in only when the
			// key is absent. A key holding JSON null counts as present.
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
			// Unlike the fields around it, imei is always overwritten, so a caller-supplied imei
			// is never sent. os_name is likewise always forced to android.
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

		// A parsed object serialises to at least "{}", so jsonToSend stays empty only when a put
		// or toString throws. Code 4 therefore means enrichment failed, not that the input was
		// empty.
		if (TextUtils.isEmpty(jsonToSend)) {
			return 4;
		}
		UniSdkUtils.d("UniSDK Base", "jsonToSend=" + jsonToSend);

		SdkMgr sdkMgr = SdkMgr.getInst();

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
		// Malformed drpf_headers only logs a warning. The event is still queued, just without
		// custom headers.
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

		HTTPQueue.getInstance("UniSDK").checkResend();
		HTTPQueue.getInstance("UniSDK").addItem(item);

		return 0;
	}

	//////////////////////////////////////////
	// RewardView Related
	//////////////////////////////////////////
	protected void showRewardView(List<String> rewardCodeList) {}
	@Override
	public void ntShowRewardView(final List<String> rewardCodeList) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			public void run() {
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
	private OnCodeScannerListener 		codeScannerListener = null;
	private OnQRCodeListener 			qrCodeListener = null;

	@Override
	public void setCodeScannerListener(OnCodeScannerListener listener, final int type) {
		for (String key : sdkInstMap.keySet()) {
			sdkInstMap.get(key).setCodeScannerListener(listener, type);
		}
		// Listeners reach login instances too, but the presentQRCodeScanner broadcasts go only to
		// sdkInstMap.
		for (String key : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(key).setCodeScannerListener(listener, type);
		}
		this.codeScannerListener = listener;
		// Stored as a property so codeScannerDone can pick the callback thread later. Sub-SDKs
		// received the same type above.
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
			// Both overloads run for every instance, sub-SDKs first and this one last. A subclass
			// may override either overload to handle the request.
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdk = sdkInstMap.get(key);
					sdk.presentQRCodeScanner();
					sdk.presentQRCodeScanner(orientation, zooming);
				}
				presentQRCodeScanner();
				presentQRCodeScanner(orientation, zooming);
			}
		});
	}

	protected void codeScannerDone(final int code, final String message) {
		if(codeScannerListener == null){
			UniSdkUtils.e("UniSDK Base", "OnCodeScannerListener not set");
			return;
		}
		// The value was set through setCodeScannerListener's type argument, and 2 selects the GL
		// thread.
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
}
