package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for channel SDKs. Sub-SDK instances live in the two maps, nt* entry points post work to the
 * UI thread by casting myCtx to Activity, and *Finished methods deliver results on the thread
 * chosen when the listener was set.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
	protected Context myCtx = null;

	private QueryFriendListener friendListener = null;
	private QueryRankListener rankListener = null;
	private OnQuestListener questListener = null;
	private OnShareListener shareListener = null;

	/**
	 * Keys are channel names; ntShare and ntConsume look instances up by these keys, so a key must
	 * match what the instance reports as its channel.
	 */
	protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
	/**
	 * Here these instances only receive the listener setters; they take no part in the nt*
	 * dispatch loops.
	 */
	protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();

	// report device info after game login
	private void postDevInfo2SDC() {
		JSONObject reportDevInfo = new JSONObject();
		try {
			reportDevInfo.put("project", "unisdk");
			reportDevInfo.put("source", "unisdk");
			reportDevInfo.put("type", "device_info");
			reportDevInfo.put("device_model", UniSdkUtils.getMobileModel());
			reportDevInfo.put("udid", SdkMgr.getInst().getUdid());
			reportDevInfo.put("imei", UniSdkUtils.getMobileIMEI(myCtx));
			reportDevInfo.put("idfa", UniSdkUtils.getMobileIMSI(myCtx));
			reportDevInfo.put("game_project", SdkMgr.getInst().getPropStr("JF_GAMEID"));
		} catch (JSONException e) {
			UniSdkUtils.w("UniSDK Base", "device_info parse error");
			e.printStackTrace();
		}

		String sURL;
		// EB equal to 1 selects the global endpoint. Any other value, including the -1 default
		// when unset, selects the other one.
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
		item.transParam = "SDC";

		// Runs on each call, before the new item is queued.
		HTTPQueue.getInstance("UniSDK").checkResend();
		HTTPQueue.getInstance("UniSDK").addItem(item);
	}

	@Override
	public void setUserInfo(String key, String value) {
		setPropStr(key, value);
	}
	@Override
	public String getUserInfo(String key) {
		return getPropStr(key);
	}

	@Override
	public void ntUpLoadUserInfo() {
		// When myCtx is null nothing is uploaded, not even for this instance.
		if (myCtx != null) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Sub-SDKs upload before this instance.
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
	/**
	 * By default every account counts as bound unless a subclass overrides this.
	 */
	@Override
	public boolean isBinded(String param) {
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
		// The same listener and thread choice go to every instance in both maps, so sub-SDKs can
		// deliver results themselves. An instance present in both maps just has it set twice.
		for (String key : sdkInstMap.keySet()) {
			SdkBase sdk = sdkInstMap.get(key);
			sdk.setQueryFriendListener(listener, callerThread);
		}
		for (String key : loginSdkInstMap.keySet()) {
			SdkBase sdk = loginSdkInstMap.get(key);
			sdk.setQueryFriendListener(listener, callerThread);
		}
		friendListener = listener;
		// The thread choice is stored as a property, which the *Finished methods read at delivery
		// time.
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
	/**
	 * Results are dropped with an error log if no friend listener is set.
	 */
	public void applyFriendFinished(final boolean result) {
		if (friendListener == null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}
		// A value of 2 delivers on the GL thread. Any other value, including the default 1 when
		// unset, delivers on the UI thread.
		if (getPropInt("FRIEND_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// The thread id is logged so the delivering thread can be checked.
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
				// Sub-SDKs run the query before this instance; each may report through
				// queryRankFinished.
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

	public void updateRank(String rankType, double ranKScore) {
		// empty
	}
	@Override
	public void ntUpdateRank(final String rankType, final double ranKScore) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every sub-SDK receives the same score before this instance does.
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdk = sdkInstMap.get(key);
					sdk.updateRank(rankType, ranKScore);
				}

				updateRank(rankType, ranKScore);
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

	/**
	 * This uses the rank listener and RANK_CALLER_THREAD, not a separate achievement listener.
	 */
	public void updateAchievementFinished(final boolean result) {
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
		// Same routing as the friend callbacks, keyed on QUEST_CALLER_THREAD.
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
				// The first sub-SDK that returns a non-empty channel handles the share. HashMap
				// order is unspecified, so if several claim it, which one wins is not fixed. The
				// returned channel is then used as a key into sdkInstMap.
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
					// With no claimant, "ngshare" takes only the listed platform codes,
					// "ngshare_compat" takes any code, and otherwise this instance shares.
					int intPlatform = shareInfo.getShareChannel();
					UniSdkUtils.d("UniSDK Base", "ntShare platform:" + intPlatform);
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
		return "";
	}

	public boolean checkArgs(ShareInfo info) {
		return true;
	}

	/**
	 * Sub-SDKs are checked first and the loop stops at the first false. This instance's checkArgs
	 * runs only if all of them pass; with an empty map only it decides.
	 */
	@Override
	public boolean ntCheckArgs(ShareInfo info) {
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

	/**
	 * Length is counted in UTF-16 chars, so 64 passes and 65 fails.
	 */
	public boolean isValidOrderId(String orderId) {
		if(orderId.length() <= 64) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads UNISDK_LOGIN_JSON as Base64 of UTF-8 JSON and copies "aid" and "sdkuid" into the
	 * manager's USERINFO_AID and UIN. If either key is missing, getString throws, the exception is
	 * caught and neither value is written. An empty value is skipped, so an earlier value is kept.
	 */
	private void setSauthCallback() {
		String loginJsonB64 = this.getPropStr("UNISDK_LOGIN_JSON");
		UniSdkUtils.d("UniSDK Base", "loginJsonB64 = " + loginJsonB64);

		try {
			if (!TextUtils.isEmpty(loginJsonB64)) {

				// Flag 0 is Base64.DEFAULT; input with invalid Base64 makes decode throw
				// IllegalArgumentException, which these catch blocks do not handle.
				byte[] bytes = Base64.decode(loginJsonB64, 0);

				String loginJson = new String(bytes, "UTF-8");
				if (!TextUtils.isEmpty(loginJson)) {

					JSONObject jobjLogin = new JSONObject(loginJson);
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

	/**
	 * The first steps run on the caller's thread, and only the per-SDK callbacks are posted to the
	 * UI thread. Login info is copied before the detect and device reports are built.
	 */
	@Override
	public void ntGameLoginSuccess() {
		setSauthCallback();

		// The result is final because it is built once on the caller's thread before being posted.
		final String eventData = getDetectData(38, 0, "");
		post2Detect(eventData);

		postDevInfo2SDC();

		// Either feature is enough to query products once per game login.
		if (SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") || SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB")) {
			JfGas jfgas = new JfGas(this);
			jfgas.queryProduct(null);
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Sub-SDKs get gameLoginSuccess, queryInventory and anonymousLogin before this
				// instance does, one SDK at a time.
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
			// An order goes to the instance whose key equals its channel. An unknown channel falls
			// back to this instance rather than being dropped.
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

	/**
	 * Not posted to the UI thread; hasNotification runs on the caller's thread.
	 */
	@Override
	public boolean ntHasNotification() {
		return hasNotification();
	}

	public boolean hasNotification() {
		return false;
	}

	/**
	 * Delivered through the friend listener and FRIEND_CALLER_THREAD.
	 */
	public void isDarenUpdatedFinished(final boolean result) {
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

	/**
	 * Subclasses with a different auth flow override both the type and its name.
	 */
	@Override
	public int getAuthType() { return 1; }

	@Override
	public String getAuthTypeName() {return "native"; }

	public void shareFinished(final boolean result) {
		if (shareListener == null) {
			UniSdkUtils.e("UniSDK Base", "shareListener not set");
			return;
		}
		// If SHARE_CALLER_THREAD is unset, results go to the UI thread.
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
}
