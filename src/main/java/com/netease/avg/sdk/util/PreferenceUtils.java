/*
 * Keeps SDK state such as the login flag, session and channel IDs, tokens, the resource and engine
 * flags and the network choice in a private SharedPreferences file named "avg_info". init must run
 * first: until then setters do nothing and most getters return their defaults, but getRoleId,
 * getHostId and getAId read prefs directly. Every write uses commit, which writes to disk
 * synchronously on the calling thread. The token is stored as a raw Set-Cookie string, and
 * getTokenValue extracts the first cookie's value from it for CSRF use.
 */
package com.netease.avg.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceUtils {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        // Uses the application context so the stored preferences object holds no Activity.
        prefs = context.getApplicationContext().getSharedPreferences("avg_info", Context.MODE_PRIVATE);
    }

    public static void setAppChannel(String appChannel) {
        if (prefs != null) {
            prefs.edit().putString("app_channel_1", appChannel).commit();
        }
    }

    public static void setGameId(int gameId) {
        if (prefs != null) {
            prefs.edit().putInt("game_id", gameId).commit();
        }
    }

    /**
     * Set to true by FileUtils.unzip once a full extraction has finished.
     */
    public static boolean isDoResource() {
        boolean doResource = false;
        if (prefs != null) {
            doResource = prefs.getBoolean("do_resource", false);
        }
        return doResource;
    }

    public static void setDoResource(boolean doResource) {
        if (prefs != null) {
            prefs.edit().putBoolean("do_resource", doResource).commit();
        }
    }

    public static String getEngineVersion() {
        String version = "";
        if (prefs != null) {
            version = prefs.getString("engine_version", "");
        }
        return version;
    }

    public static void setEngineVersion(String version) {
        if (prefs != null) {
            prefs.edit().putString("engine_version", version).commit();
        }
    }

    public static void setSessionId(String sessionId) {
        if (prefs != null) {
            prefs.edit().putString("sessionId", sessionId).commit();
        }
    }

    public static boolean hasLogin() {
        boolean hasLogin = false;
        if (prefs != null) {
            hasLogin = prefs.getBoolean("has_login", false);
        }
        return hasLogin;
    }

    public static void setHasLogin(boolean hasLogin) {
        if (prefs != null) {
            prefs.edit().putBoolean("has_login", hasLogin).commit();
        }
    }

    public static void setId(String id) {
        if (prefs != null) {
            prefs.edit().putString("id", id).commit();
        }
    }

    /**
     * Receives the raw Set-Cookie header after sign-in; HttpManager's interceptor later reads it
     * back into the cookie header.
     */
    public static void setToken(String token) {
        if (prefs != null) {
            prefs.edit().putString("token", token).commit();
        }
    }

    public static void setA13Token(String a13Token) {
        if (prefs != null) {
            prefs.edit().putString("a13_token", a13Token).commit();
        }
    }

    public static String getToken() {
        String token = "";
        if (prefs != null) {
            token = prefs.getString("token", "");
        }
        return token;
    }

    public static String getA13Token() {
        String token = "";
        if (prefs != null) {
            token = prefs.getString("a13_token", "");
        }
        return token;
    }

    /**
     * Example: "csrf=abc; Path=/" is cut at the first ';' to "csrf=abc", then the text after the
     * first '=' gives "abc". A token with no '=' comes back whole, since indexOf gives -1 and
     * substring(0) keeps everything; an empty token stays empty.
     */
    public static String getTokenValue() {
        String token = getToken();
        try {
            if (!TextUtils.isEmpty(token)) {
                token = token.split(";")[0];
                token = token.substring(token.indexOf("=") + 1);
            }
        } catch (Exception e) {

        }
        return token;
    }

    public static void setWxId(String wxId) {
        if (prefs != null) {
            prefs.edit().putString("wx_id", wxId).commit();
        }
    }

    public static String getChannelUId() {
        String id = "";
        if (prefs != null) {
            id = prefs.getString("channel_u_id", "");
        }
        return id;
    }

    public static void setChannelUId(String id) {
        if (prefs != null) {
            prefs.edit().putString("channel_u_id", id).commit();
        }
    }

    public static void setChannelSessionId(String id) {
        if (prefs != null) {
            prefs.edit().putString("channel_session_id", id).commit();
        }
    }

    /**
     * The default depends on init: 0 before it, 2 once prefs exists with nothing stored. In
     * UrlUtils, 0 keeps the host, 1 picks the port-8000 host and any other value, this 2 included,
     * picks the testing host.
     */
    public static int getNetType() {
        int netType = 0;
        if (prefs != null) {
            netType = prefs.getInt("net_type", 2);
        }
        return netType;
    }

    public static void setNetType(int netType) {
        if (prefs != null) {
            prefs.edit().putInt("net_type", netType).commit();
        }
    }

    public static void setRoleId(String roleId) {
        if (prefs != null) {
            prefs.edit().putString("role_id", roleId).commit();
        }
    }

    public static void setUniId(String uniId) {
        if (prefs != null) {
            prefs.edit().putString("uni_id", uniId).commit();
        }
    }

    public static void setAId(String aId) {
        if (prefs != null) {
            prefs.edit().putString("a_id", aId).commit();
        }
    }

    public static void setHostId(int hostId) {
        if (prefs != null) {
            prefs.edit().putInt("host_id", hostId).commit();
        }
    }

    /**
     * Unlike the getters above, these three read prefs without a null check, so init must have run
     * before they are called.
     */
    public static String getRoleId() {
        return prefs.getString("role_id", "0");
    }

    public static int getHostId() {
        return prefs.getInt("host_id", 0);
    }

    public static String getAId() {
        return prefs.getString("a_id", "0");
    }

}
