/*
 * startCheck writes device, app, game and channel facts into the shared preferences. It then
 * starts a named background thread that first loads the patches recorded earlier and then asks
 * UniBaseUpdater to check for and download new ones into the unisdk_dex directory. loadPatches
 * adds nothing unless validateDex gives 10, and then adds each recorded path by its index.
 */
package com.netease.ntunisdk.base.update.dex;

import android.content.Context;
import android.os.Build;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.update.common.UniSp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

/**
 * The dex updater's entry, called by ntInit. It records the game's and every channel's versions
 * in SP_NAME (opened at application start), where UniBaseUpdater and LogReq read them. Then, off
 * the calling thread, the recorded patches are verified and put on the class path, and new
 * patches are checked and downloaded; these are loaded on the next start.
 */
public class DexLoader {
	private static final String TAG = "DexLoader";
	private static final String SP_NAME = "unisdk_dynamic_info";

	public static void startCheck(Context ctx, SdkBase sdkBase, Collection<SdkBase> loginSdks, Collection<SdkBase> sdks,
								  String gameId, String baseVersion, String baseSubVersion, String deviceId, String mac) {
		// The main SDK comes first, then the login SDKs, then the others; this order sets the
		// channel list. An SDK found in both collections is listed twice.
		List<SdkBase> all = new ArrayList<SdkBase>();
		all.add(sdkBase);
		all.addAll(loginSdks);
		all.addAll(sdks);
		StringBuilder channels = new StringBuilder();
		for (SdkBase sdk : all) {
			// Joins channels with ';' and no trailing separator. For example, main "a", login "b"
			// and one other "c" give "a;b;c".
			channels.append(channels.length() > 0 ? ";" : "").append(sdk.getChannel());
			UniSp.setSpString(SP_NAME, sdk.getChannel(), "unisdk_ver", sdk.getSDKVersion(), false);
		}
		UniSp.setSpString(SP_NAME, "game_id", gameId, false);
		UniSp.setSpString(SP_NAME, "channel", channels.toString(), false);
		UniSp.setSpString(SP_NAME, "unibase_ver", baseVersion, false);
		UniSp.setSpString(SP_NAME, "unibase_sub_ver", baseSubVersion, false);
		// A stored 0, the default when the key is absent, means no draw has been made yet, so
		// later starts keep the first draw.
		if (0 == UniSp.getSpInt(SP_NAME, "probability", 0)) {
			// Drawn once per install, 1..100: a patch with probability p reaches the devices that drew p or less.
			UniSp.setSpInt(SP_NAME, "probability", new Random().nextInt(100) + 1, false);
		}
		try {
			// A failed lookup only logs, so any app_ver stored earlier is not overwritten.
			UniSp.setSpInt(SP_NAME, "app_ver", ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode, false);
		} catch (Exception e) {
			UniSdkUtils.w(TAG, "app_ver: " + e);
		}
		UniSp.setSpString(SP_NAME, "package_name", ctx.getPackageName(), false);
		UniSp.setSpString(SP_NAME, "udid", deviceId, false);
		UniSp.setSpString(SP_NAME, "mac", mac, false);
		UniSp.setSpString(SP_NAME, "mobile_ver", Build.VERSION.RELEASE, false);
		// getDir creates the directory when it is missing, so the stored path exists when it is
		// written.
		UniSp.setSpString(SP_NAME, "dex_cache_path", ctx.getDir("unisdk_dex_cache", Context.MODE_PRIVATE).getPath(), false);
		UniSp.setSpString(SP_NAME, "sdk", sdkBase.getChannel(), false);
		UniSp.setSpString(SP_NAME, "sdk_version", sdkBase.getSDKVersion(), true);

		// Resolved before the thread starts, so the thread uses only this File and never ctx.
		final File dexDir = ctx.getDir("unisdk_dex", Context.MODE_PRIVATE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Loading runs before checkAndDownload in the same thread, so patches downloaded
				// in this run are not added until loadPatches runs on a later start.
				loadPatches(dexDir);
				// The result is only logged, and only in debug mode.
				UniSdkUtils.d(TAG, "checkAndDownload: " + UniBaseUpdater.checkAndDownload(dexDir));
			}
		}, TAG).start();
	}

	/**
	 * Puts the recorded patches on the class path, only when every one of them still verifies
	 * (validateDex gives 10).
	 */
	private static void loadPatches(File dexDir) {
		int result = UniBaseUpdater.validateDex(dexDir);
		UniSdkUtils.d(TAG, "validateDex: " + result);
		// Any other result leaves the class path untouched, so a set that fails validation loads
		// no patch at all.
		if (10 != result) {
			return;
		}
		int cnt = UniSp.getSpInt(SP_NAME, "KEY_PATCH_DEX_CNT", 0);
		// Indexes run from 0 to cnt-1, so cnt 2 reads KEY_PATCH_DEX_0 and KEY_PATCH_DEX_1, and cnt
		// 0 adds nothing.
		for (int i = 0; i != cnt; i++) {
			try {
				DexHack.addDexPath(UniSp.getSpString(SP_NAME, "KEY_PATCH_DEX_" + i, ""));
			} catch (Exception e) {
				UniSdkUtils.w(TAG, "addDexPath-" + i + ": " + e);
			}
		}
	}
}
