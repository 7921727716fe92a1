package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
	private OnOrderCheckListener webOrderListener = null;
	protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
	private static int s_index = 0;
	private String cmccPaytype;
	protected Context myCtx = null;

	/**
	 * 创建订单
	 *
	 * @param order
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void createOrder(final OrderInfo order) {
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
		// A uid of "0" counts as missing, the same as an empty one.
		if (TextUtils.isEmpty(uin) || "0".equals(uin)) {
			uin = getPropStr("GAS3_UID");
		}

		String roleid = getPropStr("USERINFO_UID");
		String serverid = getPropStr("USERINFO_HOSTID");
		String rolename = getPropStr("USERINFO_NAME");
		String rolelevel = getPropStr("USERINFO_GRADE");
		String udpar = getPropStr("UNISDK_EXT_INFO");
		// With no configured aid this becomes the string "-1".
		String aid = getPropInt("USERINFO_AID", -1) + "";
		//二维码传过来的
		String qrCodeParams = order.getQrCodeParams();
		if (!TextUtils.isEmpty(qrCodeParams)) {
			UniSdkUtils.d("UniSDK Base", "qrCodeParams=" + qrCodeParams);
			try {
				// If this parse throws, none of the role fields are replaced. If it succeeds,
				// every field is replaced, and a missing key becomes an empty string. The
				// exception is aid, which changes only for a non-zero USERINFO_AID.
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

		// TreeMap keeps the body keys sorted, so the fields and the logged key list come out in
		// the same order on every call.
		Map bodyPairs = new TreeMap<String, String>();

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
		// Seconds, not milliseconds: 1700000000500 ms is sent as "1700000000".
		bodyPairs.put("timestamp", "" + (int) (System.currentTimeMillis() / 1000));
		//订单带有私密参数时优先使用，否则用配置中的私密参数
		String privateParam = order.getJfExtInfo();
		bodyPairs.put("privateparam", TextUtils.isEmpty(privateParam) ? getPropStr("UNISDK_SERVER_PRIVATEPARAM") : privateParam);
		bodyPairs.put("extparam", getPropStr("UNISDK_SERVER_EXTPARAM"));
		bodyPairs.put("ext_info", udpar);
		if ("wo_app".equals(paychannel)) {
			UniSdkUtils.i("UniSDK Base", "extra pair for wo_app");
			bodyPairs.put("feename", order.getProductName());
			String serviceId = (String)order.getSdkPids().get(paychannel);
			// serviceid is sent only when the configured value contains a comma, and then only its
			// first part: "a,b" sends "a".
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
			bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("CPID"));
			// For zqgame, rolename is overwritten with the configured name, replacing any QR-code
			// or default value set earlier.
			bodyPairs.put("rolename", SdkMgr.getInst().getPropStr("USERINFO_NAME"));
		}

		Map<String, String> jfpairs = getJfPaylMap(order);
		// Each instance's map is merged in over the base map, so on duplicate keys the later
		// instance wins. HashMap iteration order is unspecified, so which instance is later is not
		// fixed.
		for(String key : sdkInstMap.keySet()) {
			SdkBase sdkInst = sdkInstMap.get(key);
			Map<String, String> jfpairs_inst = sdkInst.getJfPaylMap(order);
			if (jfpairs != null && jfpairs_inst != null) {
				jfpairs.putAll(jfpairs_inst);
			} else if (jfpairs == null) {
				jfpairs = jfpairs_inst;
			}
		}
		// These pairs are put last, so they overwrite any same-named field set above.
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
		item.leftRetry = 0;
		item.setBody(bodyPairs);
		item.keyRSA = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
		item.transParam = "UNISDK_CREATEORDER_URL";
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
					// The block runs once: only code 200 returns early, so any other code, a 420
					// after its dialog, or unparsable JSON all fall through to the failure path
					// below.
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
								_ntCheckOrder(order);
								return false;
							} else if (420 == code) {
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
		HTTPQueue.getInstance("UniSDK").addItem(item);
	}
	
	String getLoginChannel(String payChannel) {
		return SdkMgr.getInst().getChannel();
	}
	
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
		
		// Returns the first channel that is in both sdkPids and sdkInstMap, in sdkPids' iteration
		// order. If there is more than one telecom instance, counting this one's own channel, a
		// telecom channel is taken only if it is a valid telecom channel or its instance has
		// HAS_3N == 1.
		for (String channelName : sdkPids.keySet()) {
			SdkBase sdkInst = sdkInstMap.get(channelName);
			if (sdkInst == null) {
				continue;
			}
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
		String cctype = getCCTypeByImsi();
		String channelName;
		if (cctype.equals("CCTYPE_CMCC")) {
			// When a remote check is needed, this returns cmccPaytype as is, whatever it holds.
			// Otherwise mm_10086 is preferred over g_10086, and mm_10086 is also the fallback when
			// neither is present.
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
		String imsi = UniSdkUtils.getMobileIMSI(myCtx);
		if (imsi == null) {
			return "CCTYPE_UNKNOW";
		}

		// Prefixes are tested in this order and the first match wins. A null IMSI is treated as
		// unknown.
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			return "CCTYPE_CMCC";
		}
		if (imsi.startsWith("46001") || imsi.startsWith("460006")) {
			return "CCTYPE_CUCC";
		}
		if (imsi.startsWith("46003") || imsi.startsWith("460005") || imsi.startsWith("460011")) {
			return "CCTYPE_CTCC";
		}
		return "CCTYPE_UNKNOW";
	}

	public void setFloatBtnVisible(boolean visible) {
	}

	@Override
	public void ntSetFloatBtnVisible(final boolean visible) {
		Activity act = (Activity) myCtx;
		if (act == null) {
			UniSdkUtils.e("UniSDK Base", "ntSetFloatBtnVisible myCtx is null");
			return;
		}

		// Child instances are updated first and this instance last, all on the UI thread.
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
		String id = "";
		// The counter wraps after 999, so suffixes run 001 to 999, then 000, 001 and so on. For
		// example, the 42nd call yields "<millis>_042".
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
		
		// The prefs hold base64-encoded JSON under "OrdersCreated_<roleid>". Each key in it is an
		// order id whose details are stored under that id.
		String strBase64 = getSharedPrefUniSDKServer().getString("OrdersCreated_" + roleid, "");
		if (TextUtils.isEmpty(strBase64)) {
			UniSdkUtils.w("UniSDK Base", "ntVerifyOrder, ORDERS_CREATED is empty for roleid:" + roleid);
			return;
		}
		
		Map orders_created = new TreeMap<String, String>();
		String strJson = strBase64;
		try {
			strJson = new String(Base64.decode(strBase64, Base64.DEFAULT), "UTF-8");
			orders_created = StrUtil.jsonToMapSet(strJson);
		} catch (Exception e) {
			// If the base64 decode itself fails, strJson still holds the raw base64 text.
			UniSdkUtils.e("UniSDK Base", "ntVerifyOrder, jsonToMapSet error:" + e + ", strJson=" + strJson);
			e.printStackTrace();
			return;
		}
		UniSdkUtils.d("UniSDK Base", "ntVerifyOrder, orders_created=" + orders_created);
				
		// 对应的订单的详细信息
		Map<String, Object> orders_map = new TreeMap<String, Object>();
		for (Map.Entry entry : (Set<Map.Entry>) orders_created.entrySet())
		{
			String oid = (String) entry.getKey();
			String jfpal = getSharedPrefUniSDKServer().getString(oid, "");
			// Orders with no stored details are dropped. If none remain, no request is sent.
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
		
		// This value is sent exactly as stored, without decoding.
		String orders_encrypted = getSharedPrefUniSDKServer().getString("OrdersEncrypted_" + roleid, "");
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
		// The same generated id goes out as privateparam and as transParam, so each response can
		// be tied to its request.
		String para = getUUID();
		bodyPairs.put("roleid", roleid);
		bodyPairs.put("orderinfo", strOrderInfo);
		bodyPairs.put("encrypted", orders_encrypted);
		bodyPairs.put("privateparam", para);
		
		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		item.method = "POST";
		item.url = requrl;
		item.bSync = true;
		item.leftRetry = 0;
		item.setBody(bodyPairs);
		item.keyRSA = serverKey;
		item.transParam = para;
		item.callback = new VerifyOrderCallback();
		HTTPQueue.getInstance("UniSDK").addItem(item);
	}
	
	private long pay_cb_time;
    
    public void checkOrderDone(final OrderInfo oi) {
    	pay_cb_time = System.currentTimeMillis();
    	// With no orderListener, this returns before the detect report, the order query and the
    	// webOrderListener callback, so none of them happen; only pay_cb_time is updated.
    	if (orderListener == null) {
    		UniSdkUtils.e("UniSDK Base", "OnOrderCheckListener not set");
    		return;
    	}
    	
    	int err_code = oi.getOrderStatus();
    	// Statuses 2, 1 and 10 are reported with detect code 39 and also saved to the local pay
    	// log. Every other status is reported with code 9.
    	if (2 == err_code
    			|| 1 == err_code
    			|| 10 == err_code) {
    		post2Detect(getDetectData(39, err_code, oi.getOrderErrReason()));
    		saveLogToJFOnPay(oi);
    	} else {
    		post2Detect(getDetectData(9, err_code, oi.getOrderErrReason()));
    	}
    	// Only one order query runs, and the GAS3 check comes first. JfGas is built on the SdkMgr
    	// instance, not on this.
    	if(SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") ||
    			(oi.isWebPayment() && SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB"))){
    		JfGas jfgas = new JfGas((SdkBase) SdkMgr.getInst());
    		jfgas.queryOrder(oi);
    	} else 	if(oi.isWebPayment() || SdkMgr.getInst().hasFeature("REQUEST_UNISDK_SERVER")){
    		queryMpayResult(oi);
    	}
    	// The web listener is called before orderListener. An ORDER_CALLER_THREAD value of 2 posts
    	// to the GL thread; any other value, 1 by default, calls on the current thread.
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

	private OnOrderCheckListener orderListener = null;

}
