/*
 * Builds the version query URL from the patch root, the URL-encoded part name and version, and the
 * game_id that DexLoader stored in the shared preferences. It returns CommonUpdater.getVersion's
 * JSON for that URL.
 */
package com.netease.ntunisdk.base.update.dex;

import com.netease.ntunisdk.base.update.common.CommonUpdater;
import com.netease.ntunisdk.base.update.common.UniSp;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the patch server which dex patches there are for one part ("base", a channel, or
 * "extras") at the version the game has. Patch URLs that are not absolute are under the same root.
 */
class DexUpdater {
	private static final String SP_NAME = "unisdk_dynamic_info";
	private static final String PATCH_URL = "https://g0-unipatch.nie.netease.com/";

	static String getUrl() {
		return PATCH_URL;
	}

	static JSONObject reqUniVersion(String name, String ver) throws IOException {
		// Each value is URL-encoded: name "base" and ver "1.1.2" give
		// unisdk/base?ver=1.1.2&game_id= followed by the stored id. UnsupportedEncodingException
		// is an IOException, so the throws clause covers it.
		String url = getUrl() + "unisdk/" + URLEncoder.encode(name, "UTF-8")
				+ "?ver=" + URLEncoder.encode(ver, "UTF-8")
				+ "&game_id=" + URLEncoder.encode(UniSp.getSpString(SP_NAME, "game_id", ""), "UTF-8");
		return CommonUpdater.getVersion(url);
	}
}
