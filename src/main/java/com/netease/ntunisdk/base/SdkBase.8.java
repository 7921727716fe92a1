package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.protocol.ProtocolManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for channel SDKs that relays game-facing calls and Activity lifecycle events to the child
 * instances in sdkInstMap and loginSdkInstMap, then to itself, and returns channel callbacks on
 * the thread the game chose.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
	/**
	 * Every runOnUiThread path casts this to Activity, so it must hold an Activity before any
	 * posting method runs. A plain Context throws ClassCastException and null throws
	 * NullPointerException.
	 */
	protected Context myCtx = null;

	private ProtocolManager mProtocolManager;

	private OnShareListener shareListener = null;
	private OnPushListener pushListener = null;
	private OnQuerySkuDetailsListener querySkuDetailsListener = null;
	private OnControllerListener controllerListener = null;

	private OnShowViewListener showViewListener = null;
	private OnConnectListener connectListener = null;
	/**
	 * Both maps are walked with keySet() and get() during dispatch. A child that adds or removes
	 * entries from inside a relayed call trips HashMap's ConcurrentModificationException.
	 */
	protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
	protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();
	private long login_time;

	@Override
	public void setShareListener(OnShareListener listener, int callerThread) {
        // Children get the listener before this instance stores it, so each child records its own
        // caller thread under its own props.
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
        for (String k : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(k);
            sdk.setPushListener(listener, callerThread);
            // Children's PUSH_CALLER_THREAD is also set directly here, so it holds even if a
            // child's setPushListener override skips super.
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
		for (String k : sdkInstMap.keySet()) {
			SdkBase sdk = sdkInstMap.get(k);
			sdk.setConnectListener(connectListener, callerThread);
			// Connect callbacks use the same PUSH_CALLER_THREAD key as push callbacks, so
			// whichever of setPushListener or setConnectListener runs last decides the thread for
			// both.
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
		UniSdkUtils.d("UniSDK Base", "handleOnWindowFocusChanged...");
		for (String k : sdkInstMap.keySet()) {
			sdkInstMap.get(k).sdkOnWindowFocusChanged(hasFocus);
		}

		for (String k : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(k).sdkOnWindowFocusChanged(hasFocus);
		}
		sdkOnWindowFocusChanged(hasFocus);
	}

	/**
	 * Empty hook. Subclasses override it for their own handling, and handleOnWindowFocusChanged
	 * calls it after all children.
	 */
	public void sdkOnWindowFocusChanged(boolean hasFocus){

	}

	@Override
	public void handleOnConfigurationChanged(Configuration newConfig) {
		UniSdkUtils.d("UniSDK Base", "handleOnConfigurationChanged...");

		// The protocol manager hears of the change first, then the children, then this instance,
		// and WebViewProxy last.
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
		// The feature check on this instance gates every child. A child with
		// FEATURE_HAS_MOREGAME_BTN set still gets no moreGame call unless this instance has it
		// too.
		if (!hasFeature("FEATURE_HAS_MOREGAME_BTN")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String k : sdkInstMap.keySet()) {
					SdkBase sdk = sdkInstMap.get(k);
					// Only children whose own FEATURE_HAS_MOREGAME_BTN is nonzero open their page.
					// A missing prop counts as 0.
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
		return "";
	}

	protected String getUniSDKVersion() {
		return "";
	}

	/**
	 * Joins the versions of this instance and of every child whose channel equals chl, with "+".
	 * For example, self "1.0" and one matching child "2.3" give "1.0+2.3". No match gives "", and
	 * a null chl throws NullPointerException.
	 */
	@Override
	public String getSDKVersion(String chl) {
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
		// login_time is private and set only here, so overrides that skip super leave it at 0.
		login_time = System.currentTimeMillis();
	}

	public boolean isLoginInst() {
        // This is an identity check, so it holds only for the exact object SdkMgr returns, not for
        // an equal or child instance.
        return SdkMgr.getInst() == this;
	}

	@Override
	public void handleOnSaveInstanceState(Bundle outState) {
		for (String k : sdkInstMap.keySet()) {
			sdkInstMap.get(k).sdkOnSaveInstanceState(outState);
		}

		for (String k : loginSdkInstMap.keySet()) {
			loginSdkInstMap.get(k).sdkOnSaveInstanceState(outState);
		}

		// The parent writes into outState after every child, so a key used by both keeps the
		// parent's value.
		sdkOnSaveInstanceState(outState);
	}

	public void sdkOnSaveInstanceState(Bundle outState){

	}

	@Override
	public void handleOnCreate(Bundle s) {
		// Children are created before this instance's own sdkOnCreate, so the parent's hook can
		// rely on their setup.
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
        // Pure string match on the channel name. A null chl returns false.
        return ("play_telecom".equals(chl) || "play".equals(chl) || "mm_10086".equals(chl) || "g_10086".equals(chl) || "wo_app".equals(chl));
	}

    public boolean isValidTelecomChannel(String chl) {
        if (!isTelecomChannel(chl)) return false;

        String chlImsi = getChannelByImsi();
        // g_10086 is also accepted when the IMSI maps to mm_10086. Every other channel must equal
        // the IMSI result exactly.
        return (chl.equals(chlImsi) || ("g_10086".equals(chl) && "mm_10086".equals(chlImsi)));
    }

	@Override
	public void setQuerySkuDetailsListener(OnQuerySkuDetailsListener listener, int callerThread) {
        for (String k : sdkInstMap.keySet()) {
            sdkInstMap.get(k).setQuerySkuDetailsListener(listener, callerThread);
        }

        for (String k : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(k).setQuerySkuDetailsListener(listener, callerThread);
        }

		this.querySkuDetailsListener = listener;
		setPropInt("QUERYSKUDETAILS_CALLER_THREAD", callerThread);
	}

	/**
	 * A null listener drops the result after logging. The list is passed on unchanged, so null or
	 * empty arrives as is.
	 */
	protected void querySkuDetailsDone(final List<SkuDetailsInfo> skuDetailsList) {
		if (querySkuDetailsListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnQuerySkuDetailsListener not set");
			return;
		}

		// The thread choice here reads ORDER_CALLER_THREAD, not the key set by
		// setQuerySkuDetailsListener. Any value other than 2 calls the listener directly on the
		// current thread rather than posting to the UI thread.
		if (getPropInt("ORDER_CALLER_THREAD", 1) == 2) {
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
                // Only sdkInstMap children are asked; instances in loginSdkInstMap get no SKU
                // query.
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
		// A missing listener only logs and drops the event. It is never queued for a listener set
		// later.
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
		if (pushListener == null) {
			UniSdkUtils.e("UniSDK Base", "pushListener not set");
			return;
		}

		// Value 2 posts to the GL thread. Anything else posts to the UI thread, even when already
		// on it, so the callback always runs after this method returns.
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

	/**
	 * The code is passed through as received. No value is checked or mapped here.
	 */
	public void connectToChannelFinished(final int  code) {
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

	/**
	 * cb must exactly match one of the four names, parentheses included. Any other string logs and
	 * calls nothing.
	 */
	public void showViewFinished(final String cb) {
		if (showViewListener == null) {
			UniSdkUtils.e("UniSDK Base", "showViewListener not set");
			return;
		}

		if (getPropInt("SHOW_VIEW_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "showViewFinished, current thread=" + Thread.currentThread().getId());
					// The checks are independent ifs, so at most one can match a given string.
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

	/**
	 * localPushID is relayed unchanged to onSendLocalNotificationFinished.
	 */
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
}
