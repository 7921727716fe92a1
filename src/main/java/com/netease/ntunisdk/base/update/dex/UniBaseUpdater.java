/*
 * Checks a remote version service for dex patches for the base SDK, each locally configured
 * channel and a shared extras list, and downloads and registers those that pass the filters.
 * checkAndDownload reads identity and version values from the shared-preferences store, asks
 * DexUpdater for candidates, filters each with shouldDownload, then calls download and preLoad.
 * Verified patches are recorded under indexed KEY_PATCH_DEX_* keys, which getPatchNameHashSet and
 * validateDex later read. The static sets sPatchNameHashSet and sParamSet are shared between
 * calls, so checkAndDownload refreshes the name/hash set before any filtering.
 */
package com.netease.ntunisdk.base.update.dex;

import android.text.TextUtils;
import android.util.Base64;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.update.common.CommonUpdater;
import com.netease.ntunisdk.base.update.common.LogReq;
import com.netease.ntunisdk.base.update.common.UniSp;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HashUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UniBaseUpdater {
	private static final String TAG = "UniBaseUpdater";
	private static final String SP_NAME = "unisdk_dynamic_info";
	/**
	 * download refuses to rename or register a patch with this name, so a remote entry can never
	 * take this file's place.
	 */
	private static final String BASE_DEX_FILE_NAME = "unisdk_base.dex";

    /**
     * Runs three phases in order: base, each channel, then extras. Each phase has its own try, so
     * a failure in one does not stop the next. Returns 1 if any download passed verification,
     * otherwise 0.
     */
    static int checkAndDownload(File dexStorageDir) {
		int patchCnt = 0;
    	String gameId = UniSp.getSpString(SP_NAME, "game_id", "");
    	String cid_rem = UniSp.getSpString(SP_NAME, "channel",	"");
    	// Without both values no request is made at all.
    	if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(cid_rem)) {
    		UniSdkUtils.w(TAG, "local gameId or channel not found.");
    		return 0;
    	}
    	// Channels are stored as one ';'-separated string. For example "a;b" gives two channels,
    	// and each gets its own request below.
    	String[] channels = cid_rem.split(";");

    	UniSp.showAll(SP_NAME);

		// 调用 unisdk/base 升级
    	 getPatchNameHashSet();
    	try {
    		String cur_ver = UniSp.getSpString(SP_NAME, "unibase_ver", "");
            // The base version is compared as "ver(sub_ver)". For example "1.2" and "3" give
            // "1.2(3)", which must differ from the remote unisdk_ver before anything downloads.
            String cur_sub_ver = UniSp.getSpString(SP_NAME, "unibase_sub_ver", "");
    		JSONObject json = DexUpdater.reqUniVersion("base", cur_ver);
    		UniSdkUtils.d(TAG, "base resp: " + json);
    		if (json.has("data")) {
            	UniSdkUtils.d(TAG, "remote json has data array");
                JSONArray datasJA = json.getJSONArray("data");
                // Only the first matching entry is taken; break ends the scan even when its
                // download failed verification.
                for (int i = 0; datasJA != null && i != datasJA.length(); i++) {
                    json = datasJA.getJSONObject(i);
                    if (shouldDownload(json, cur_ver + "(" + cur_sub_ver + ")")) {
						LogReq.append(SP_NAME, LogReq.Event.MATCHED_PATCH, json.getString("name"), json.getString("download_url"));
                    	int result = download(json, dexStorageDir);
                    	// preLoad runs before patchCnt is updated, so an exception from it lands
                    	// in the catch below and this result is not counted.
                    	preLoad(json, dexStorageDir);
                    	patchCnt = Math.max(patchCnt, result);	// 普通分包升级。只要有一个下载成功即可
						break;
                    }
                }
            } else {
            	UniSdkUtils.d(TAG, "remote json has no data array, single obj");
            	if (shouldDownload(json, cur_ver + "(" + cur_sub_ver + ")")) {
					LogReq.append(SP_NAME, LogReq.Event.MATCHED_PATCH, json.getString("name"), json.getString("download_url"));
					int result = download(json, dexStorageDir);
            		preLoad(json, dexStorageDir);
            		patchCnt = Math.max(patchCnt, result);
            	}
            }
        } catch (Exception e) {
        	UniSdkUtils.w(TAG, "checkAndDownload-1.req base: " + e);
        }
    	
        // 调用各个 unisdk/channels 升级
		// 一份分包可能会被多个渠道使用
        for (String channel : channels) {
	        try {
				String cur_ver = UniSp.getSpString(SP_NAME, channel,"unisdk_ver", "");
	            // The request carries the version with any "(build)" part removed, while
	            // shouldDownload compares against the full stored string.
	            JSONObject json = DexUpdater.reqUniVersion(channel, getPureVersion(cur_ver));
	            UniSdkUtils.d(TAG, channel + " resp: " + json);
	            if (json.has("data")) {
	            	UniSdkUtils.d(TAG, "remote json has data array");
	            	JSONArray datasJA = json.getJSONArray("data");
	                for (int i = 0; datasJA != null && i != datasJA.length(); i++) {
	                    json = datasJA.getJSONObject(i);
	                    if (shouldDownload(json, cur_ver)) {
							LogReq.append(SP_NAME, LogReq.Event.MATCHED_PATCH, json.getString("name"), json.getString("download_url"));
							int result = download(json, dexStorageDir);
	                    	preLoad(json, dexStorageDir);
	                    	patchCnt = Math.max(patchCnt, result);	// 普通分包升级。只要有一个下载成功即可
	                   		break;
	                    }
	                }
	            } else {
					UniSdkUtils.d(TAG, "remote json has no data array, single obj");
					if (shouldDownload(json, cur_ver)) {
						LogReq.append(SP_NAME, LogReq.Event.MATCHED_PATCH, json.getString("name"), json.getString("download_url"));
						int result = download(json, dexStorageDir);
	            		preLoad(json, dexStorageDir);
	            		patchCnt = Math.max(patchCnt, result);
	            	}
	            }
	        } catch (Exception e) {
				UniSdkUtils.w(TAG, "checkAndDownload-2.req " + channel + ": " + e);
	        }
        }

		try {
            // Extras use a fixed version and no has("data") check: a response without "data" makes
            // getJSONArray throw into the catch. Unlike the phases above, every matching entry is
            // downloaded, and the per-channel last-hash check is switched on.
            JSONObject json = DexUpdater.reqUniVersion("extras", "1.0");
            UniSdkUtils.d(TAG, "extras resp: " + json);

            JSONArray datasJA = json.getJSONArray("data");
            for (int i = 0; datasJA != null && i != datasJA.length(); i++) {
                json = datasJA.getJSONObject(i);
                if (shouldDownload(json, "1.0", true)) {
					LogReq.append(SP_NAME, LogReq.Event.MATCHED_PATCH, json.getString("name"), json.getString("download_url"));
                    int result = download(json, dexStorageDir);
                    preLoad(json, dexStorageDir);
                    patchCnt = Math.max(patchCnt, result);
                }
            }
        } catch (Exception e) {
            UniSdkUtils.w(TAG, "checkAndDownload-3.req extras: " + e);
        }

        // Each result is 0 or 1, so the maximum is 1 as soon as any patch verified.
        return patchCnt;
    }

    private static boolean shouldDownload(JSONObject remoteObj, String wholeVer) throws JSONException {
    	return shouldDownload(remoteObj, wholeVer, false);
    }
    
    /**
     * Applies cheap rejections first: required fields, equal version, hash format, rollout
     * probability, target lists, then duplicates. The first failing check returns false.
     */
    private static boolean shouldDownload(JSONObject remoteObj, String wholeVer, boolean byHash) throws JSONException {
    	if (null == remoteObj || null == wholeVer) {
    		UniSdkUtils.w(TAG, "null remoteObj or null wholeVer");
    		return false;
    	}
    	
    	if (!remoteObj.has("unisdk_ver")
    			|| !remoteObj.has("name")
    			|| !remoteObj.has("channel")
    			|| !remoteObj.has("hash_value")
    			|| !remoteObj.has("size")
    			|| !remoteObj.has("download_url")) {
    		UniSdkUtils.w(TAG, "miss param in remoteObj");
    		return false;
    	}
    	
    	// An exact string match with the local version means the patch is already current.
    	if (remoteObj.getString("unisdk_ver").equals(wholeVer)) {
    		UniSdkUtils.d(TAG, "versions equal");
    		return false;
    	}

		// hash_value 是文件摘要签名的 Base64 编码
		byte[] temp = null;
        try {
        	// The decoded bytes are only used as a format check here; decoding failure leaves temp
        	// null and rejects the entry.
        	temp = Base64.decode(remoteObj.getString("hash_value"), Base64.DEFAULT);
        } catch (Exception e) {
        	UniSdkUtils.w(TAG, "hash value invalid format: " + e);
        }
        if (null == temp) {
        	return false;
        }
    	
    	// Local probability defaults to 100; "*" and "100" always pass. For example, remote "30"
    	// rejects a device whose stored value is 50 but accepts one with 20. An unparseable value
    	// is logged and ignored.
    	if (remoteObj.has("probability")) {
			String remProb = remoteObj.getString("probability");
			int cur_prob = UniSp.getSpInt(SP_NAME, "probability", 100);
			if (!"*".equals(remProb) && !"100".equals(remProb)) {
				try {
					int prob = Integer.parseInt(remProb);
					if (prob < cur_prob) {
						UniSdkUtils.d(TAG, "beat by probability");
						return false;
					}
				} catch (Exception e) {
					UniSdkUtils.d(TAG, "probability: " + e);
				}
			}
		}

		// Builds one set holding the values of all four list fields, so each check below matches
		// against the union. With game_id "a,b" and app_ver "5", a local app_ver of "a" would
		// still pass.
		getParamSet(remoteObj);

    	if (remoteObj.has("game_id")) {
    		String remoteGID = remoteObj.getString("game_id");
			String cur_game_id = UniSp.getSpString(SP_NAME, "game_id", "0");
    		if (!"*".equals(remoteGID) && !sParamSet.contains(cur_game_id)) {
    			UniSdkUtils.d(TAG, "not in game_id list");
        		return false;
    		}
    	}

		if (remoteObj.has("app_ver")) {
    		String remoteAV = remoteObj.getString("app_ver");
			// app_ver is stored as an int and turned into a string, with 0 when it is absent.
			String cur_app_ver = String.valueOf(UniSp.getSpInt(SP_NAME, "app_ver", 0));
    		if (!"*".equals(remoteAV) && !sParamSet.contains(cur_app_ver)) {
    			UniSdkUtils.d(TAG, "not in app_ver list");
        		return false;
    		}
    	}
		
		if (remoteObj.has("package_name")) {
    		String remotePN = remoteObj.getString("package_name");
			String cur_pkg_name = UniSp.getSpString(SP_NAME, "package_name", "0");
    		if (!"*".equals(remotePN) && !sParamSet.contains(cur_pkg_name)) {
    			UniSdkUtils.d(TAG, "not in package_name list");
        		return false;
    		}
    	}
		
		if (remoteObj.has("udid")) {
    		String remoteUdid = remoteObj.getString("udid");
			String cur_udid = UniSp.getSpString(SP_NAME, "udid", "0");
    		// udid and mac use substring search on the raw remote string, not the set. For
    		// example, remote "abc,def" accepts a local "bc".
    		if (!"*".equals(remoteUdid) && !remoteUdid.contains(cur_udid)) {
    			UniSdkUtils.d(TAG, "not in udid list");
        		return false;
    		}
    	}
		
		if (remoteObj.has("mac")) {
    		String remoteMac = remoteObj.getString("mac");
    		String localMac = UniSp.getSpString(SP_NAME, "mac", "0");
    		if (!"*".equals(remoteMac) && !remoteMac.contains(localMac)) {
    			UniSdkUtils.d(TAG, "not in mac list");
        		return false;
    		}
    	}

		if (remoteObj.has("mobile_ver")) {
    		String remoteMV = remoteObj.getString("mobile_ver");
    		String localMV = UniSp.getSpString(SP_NAME, "mobile_ver", "0");
    		if (!"*".equals(remoteMV) && !sParamSet.contains(localMV)) {
    			UniSdkUtils.d(TAG, "not in mobile_ver list");
        		return false;
    		}
    	}
    	
    	// The set holds both file names and hash strings of registered patches, so a match on
    	// either one blocks a re-download.
    	if (sPatchNameHashSet.contains(remoteObj.getString("name"))) {
    		UniSdkUtils.d(TAG, "already has the same patch name");
    		return false;
    	}
    	
    	if (sPatchNameHashSet.contains(remoteObj.getString("hash_value"))) {
    		UniSdkUtils.d(TAG, "already has the same patch hash value");
    		return false;
    	}

		if (byHash) {
			String hash_key = remoteObj.getString("channel");
			// Compares against the hash that download last stored under this channel key.
			String localHash = UniSp.getSpString(SP_NAME, hash_key, "hash_value", "");
			if (remoteObj.getString("hash_value").equals(localHash)) {
				UniSdkUtils.d(TAG, "equal last download hash");
				return false;
			}
		}

		return true;
    }
    
    /**
     * Downloads to a "_tmp" file, checks size and signature, then renames it to its final name and
     * appends it to the indexed registry. Returns 1 when verification passed, even if the rename
     * then failed.
     */
    private static int download(JSONObject remoteObj, File dexPath) throws Exception {
    	long remote_size = remoteObj.getLong("size");
		String remotehash = remoteObj.getString("hash_value");
    	String download_url = getRealUrl(remoteObj.getString("download_url"));
    	String file_name = remoteObj.getString("name");
    	// For example, "foo.dex" is first written as "foo.dex_tmp".
    	String file_name_temp = file_name + "_tmp";
    	String cid = remoteObj.getString("channel");
    	
    	// Both paths go through resolvePatchFile, which throws if the name would leave dexPath.
    	File patch_file = resolvePatchFile(dexPath, file_name);
    	File patch_temp_file = resolvePatchFile(dexPath, file_name_temp);
    	UniSdkUtils.d(TAG, "download url: " + download_url);
    	boolean ds = CommonUpdater.download(download_url, patch_temp_file.getPath());
		if (ds) {
			LogReq.append(SP_NAME, LogReq.Event.DOWNLOADED_PATCH, file_name, download_url);
		}
    	UniSdkUtils.d(TAG, "download " + file_name + ", result=" + ds);
    	
    	boolean vs = false;
    	// The hash is computed even when the download failed; it is only used if the checks below
    	// pass.
    	String local_hash = HashUtil.calculateHash("MD5", patch_temp_file.getPath());
    	// The file must be non-empty and exactly the advertised size before the signature is
    	// checked.
    	if (ds && 0 < patch_temp_file.length() && patch_temp_file.length() == remote_size) {
            // Verifies that hash_value signs the bytes of the MD5 string, using the embedded
            // public key.
            vs = Crypto.rsaVerify(local_hash.getBytes(), remotehash, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo3VZKRZAARlr5UiLvjVxO3g4IflqGJycTyqJRXywfcK2+vU4xDBVKbfmpz4h82Yi106xHDrOqlS+t6x2zsC5av/kpVsszcaA4ESsPPAxtz2q7ENtU7ngNtabvJzYPWC8zpfGx/h93TPfmdrJtt2qwpkoqSJ8uG4qTMmhO0DP+bEicjYvCLHHQu1BLu+ZcjjfiU7iMhmQxuPO03rdSGrVJ0d80nG0UCT7/npxliUujYi4zmrKXNspZW4L5mMWmX5hxGpmEUh22q5+iQ7epLCi6NDuQXN3794mmvDDS2Q8U4sRUpj2T/2Dw/uvp74sYQq8j/1VR9KHQxXINz3/CVToQQIDAQAB");
    	}
		if (vs) {
			LogReq.append(SP_NAME, LogReq.Event.VERIFIED_PATCH, file_name, download_url);
		}
    	UniSdkUtils.d(TAG, "verify " + file_name + ", result=" + vs);
    	
    	boolean fs = false;
    	if (vs) {
    		if (!BASE_DEX_FILE_NAME.equals(file_name)) {
    			fs = patch_temp_file.renameTo(patch_file);
    		} else {
    			UniSdkUtils.w(TAG, "wrong file name!");
    		}
			if (fs) {
				LogReq.append(SP_NAME, LogReq.Event.MOVED_PATCH, file_name, download_url);
				if (!BASE_DEX_FILE_NAME.equals(file_name)) {
					// The next free slot is the current count. With a count of 2, the fields go
					// under KEY_PATCH_DEX_2... and the count becomes 3; the count is written last,
					// after the slot's fields.
					int index = UniSp.getSpInt(SP_NAME, "KEY_PATCH_DEX_CNT", 0);
					UniSp.setSpString(SP_NAME, "KEY_PATCH_DEX_" + index, patch_file.getPath(), false);
					UniSp.setSpLong(SP_NAME, "KEY_PATCH_DEX_" + index + "_size", remote_size, false);
					UniSp.setSpString(SP_NAME, "KEY_PATCH_DEX_" + index + "_hash_value", remotehash, false);
					UniSp.setSpString(SP_NAME, "KEY_PATCH_DEX_" + index + "_download_url", download_url, false);
					UniSp.setSpInt(SP_NAME, "KEY_PATCH_DEX_" + index + "_notify", 1, false);
					// Saves the per-channel hash that the byHash check compares against on later
					// runs.
					UniSp.setSpString(SP_NAME, cid, "hash_value", remotehash, false);
					UniSp.setSpInt(SP_NAME, "KEY_PATCH_DEX_CNT", index + 1, true);
					// Rebuilds the set so that later entries in this same run see the new patch as
					// a duplicate.
					getPatchNameHashSet();
				} else {
					UniSdkUtils.w(TAG, "wrong file name!");
				}
			}
    	} else {
    		// 清理掉验证失败的文件
    		fs = patch_temp_file.delete();
    	}
    	UniSdkUtils.d(TAG, "fileOpr " + file_name + ", result=" + fs);
    	return vs ? 1 : 0;
    }

    /**
     * Rejects names whose canonical path falls outside the canonical directory; a separator is
     * appended first so that a sibling such as "dex2" does not match "dex". For example, "../x"
     * throws IOException. A null dexPath resolves against the current directory.
     */
    private static File resolvePatchFile(File dexPath, String name) throws IOException {
    	File file = new File(dexPath, name);
    	String base = (dexPath != null ? dexPath : new File("")).getCanonicalPath();
    	if (!base.endsWith(File.separator)) {
    		base = base + File.separator;
    	}
    	if (!file.getCanonicalPath().startsWith(base)) {
    		throw new IOException("invalid patch file name: " + name);
    	}
    	return file;
    }

    /**
     * Any URL starting with "http" (which includes https) is kept as is. Other non-empty values
     * are joined to DexUpdater's root, dropping one slash when both sides have it: root ending in
     * "/" plus "/p.dex" gives root + "p.dex".
     */
    private static String getRealUrl(String download_url) {
    	String url = download_url;
    	if (!TextUtils.isEmpty(download_url) && !download_url.startsWith("http")) {
    		String rootUrl = DexUpdater.getUrl();
			if (rootUrl.endsWith("/") && download_url.startsWith("/")) {
				url = rootUrl + download_url.substring(1);
			} else {
				url = rootUrl + download_url;
			}
    	}
    	return url;
    }
    
	/**
	 * Builds a DexClassLoader over the final patch file, with the optimized-output directory taken
	 * from preferences and DexHack's loader as parent. Constructing it opens the dex file; the
	 * loader itself is not kept.
	 */
	private static void preLoad(JSONObject remoteObj, File dexPath) throws Exception {
		String file_name = remoteObj.getString("name");
		File patch_file = resolvePatchFile(dexPath, file_name);
		ClassLoader parent = DexHack.class.getClassLoader();
		new DexClassLoader(
                patch_file.getPath(),
                UniSp.getSpString(SP_NAME, "dex_cache_path", ""),
                null,
                parent
        );
		LogReq.append(SP_NAME, LogReq.Event.PRELOADED_PATCH, file_name, remoteObj.getString("download_url"));
	}

    /**
     * Re-hashes every registered patch and re-checks its stored signature. Returns 11 at the first
     * failure, or 10 when all pass, including when none are registered.
     */
    static int validateDex(File dexPath) {
    	int cnt = UniSp.getSpInt(SP_NAME, "KEY_PATCH_DEX_CNT", 0);
    	for (int i = 0; i != cnt; i++) {
    		File file = new File(UniSp.getSpString(SP_NAME, "KEY_PATCH_DEX_" + i, ""));
    		String path_hash = HashUtil.calculateHash("MD5", file.getPath());
			UniSdkUtils.d(TAG, "path-" + i +", cal=" + path_hash);
    		
    		boolean vs = false;
    		try {
    			String sp_hash = UniSp.getSpString(SP_NAME, "KEY_PATCH_DEX_" + i + "_hash_value", "");
				UniSdkUtils.d(TAG, "path-" + i +", sp=" + sp_hash);
				vs = Crypto.rsaVerify(path_hash.getBytes(), sp_hash, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo3VZKRZAARlr5UiLvjVxO3g4IflqGJycTyqJRXywfcK2+vU4xDBVKbfmpz4h82Yi106xHDrOqlS+t6x2zsC5av/kpVsszcaA4ESsPPAxtz2q7ENtU7ngNtabvJzYPWC8zpfGx/h93TPfmdrJtt2qwpkoqSJ8uG4qTMmhO0DP+bEicjYvCLHHQu1BLu+ZcjjfiU7iMhmQxuPO03rdSGrVJ0d80nG0UCT7/npxliUujYi4zmrKXNspZW4L5mMWmX5hxGpmEUh22q5+iQ7epLCi6NDuQXN3794mmvDDS2Q8U4sRUpj2T/2Dw/uvp74sYQq8j/1VR9KHQxXINz3/CVToQQIDAQAB");
	    		UniSdkUtils.d(TAG, "path-" + i +", rsaVerify=" + vs);
				// The notify flag set by download makes APPLIED_PATCH logged once per new patch;
				// it is then cleared whether or not verification passed.
				if (vs && 1 == UniSp.getSpInt(SP_NAME, "KEY_PATCH_DEX_" + i + "_notify", 0)) {
					LogReq.append(SP_NAME, LogReq.Event.APPLIED_PATCH, file.getName(), UniSp.getSpString(SP_NAME, "KEY_PATCH_DEX_" + i + "_download_url", ""));
				}
				UniSp.setSpInt(SP_NAME, "KEY_PATCH_DEX_" + i + "_notify", 0, true);
    		} catch (Exception e) {
    			UniSdkUtils.w(TAG, "validateDex-2: " + e);
    			vs = false;
    		}
    		
			if (!vs) {
				return 11;
			}  	
    	}
    	return 10;
    }
    
    /**
     * Holds the file names and hash strings of all registered patches, rebuilt by
     * getPatchNameHashSet.
     */
    private static Set<String> sPatchNameHashSet;
	/**
	 * Rebuilt by getParamSet inside each shouldDownload call, before the list checks read it.
	 */
	private static Set<String> sParamSet;
    
    /**
     * Replaces the set entirely from the registry count and slots, so removed slots do not linger.
     */
    private static void getPatchNameHashSet() {
    	sPatchNameHashSet = new HashSet<String>();
    	int cnt = UniSp.getSpInt(SP_NAME, "KEY_PATCH_DEX_CNT", 0);
    	for (int i = 0; i != cnt; i++) {
    		File file = new File(UniSp.getSpString(SP_NAME, "KEY_PATCH_DEX_" + i, ""));
    		sPatchNameHashSet.add(file.getName());
    		sPatchNameHashSet.add(UniSp.getSpString(SP_NAME, "KEY_PATCH_DEX_" + i + "_hash_value", ""));
    	}
    }

	private static void getParamSet(JSONObject remoteObj) {
		sParamSet = new HashSet<String>();
		try {
			if (remoteObj.has("game_id")) {
				appendParams(remoteObj.getString("game_id"));
			}
			if (remoteObj.has("package_name")) {
				appendParams(remoteObj.getString("package_name"));
			}
			if (remoteObj.has("app_ver")) {
				appendParams(remoteObj.getString("app_ver"));
			}
			if (remoteObj.has("mobile_ver")) {
				appendParams(remoteObj.getString("mobile_ver"));
			}
		} catch (JSONException e) {
			UniSdkUtils.w(TAG, "getParamSet: " + e);
		}
	}

	private static void appendParams(String remoteParam) {
		// Empty and "*" values add nothing. A comma list is split without trimming: "1,2" adds "1"
		// and "2", while "1, 2" adds "1" and " 2".
		if (!TextUtils.isEmpty(remoteParam) && !"*".equals(remoteParam)) {
			if (!remoteParam.contains(",")) {
				sParamSet.add(remoteParam);
			} else {
				String [] strings = remoteParam.split(",");
				Collections.addAll(sParamSet, strings);
			}
		}
	}
    
    /**
     * Cuts the string at the first "(": "2.3(45)" gives "2.3". A string without "(" is returned
     * unchanged.
     */
    private static String getPureVersion(String verNumber) {
    	String pureVer = verNumber;
		int buildNumPos = verNumber.indexOf("(");
    	if (buildNumPos >= 0) {
			pureVer = verNumber.substring(0, buildNumPos);
    	}
    	return pureVer;
    }
}
