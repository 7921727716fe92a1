/*
 * Reads and writes the a13 login, session, role and order values in one private SharedPreferences
 * file. init must run first; until then prefs is null, so every getter returns "" or 0 and every
 * setter silently drops its value. Setters commit at once, so a value written in one request
 * callback can be read by the next step.
 */
package com.netease.a13.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The stored login and order values of the a13 screens. SharedPreferences may be used from the
 * OkHttp threads; before init, getters return defaults and setters do nothing.
 */
public class TextInfoUtil {

    /**
     * Holds the application-context preferences; it stays null until init, which the private
     * helpers check on every call.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // The application context is used so the preferences do not keep an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("a13_info", Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        // Gives "" both before init and for a key never written, so callers cannot tell the two
        // apart.
        return prefs == null ? "" : prefs.getString(key, "");
    }

    private static int getInt(String key) {
        // Gives 0 before init and for an unwritten key.
        return prefs == null ? 0 : prefs.getInt(key, 0);
    }

    private static void set(String key, String value) {
        if (prefs != null) {
            // commit writes to disk before returning, on whichever thread calls it, including the
            // network callbacks.
            prefs.edit().putString(key, value).commit();
        }
    }

    public static String getA13Token() {
        return get("a13_token");
    }

    public static void setA13Token(String a13Token) {
        set("a13_token", a13Token);
    }

    public static String getToken() {
        return get("token");
    }

    public static void setToken(String token) {
        set("token", token);
    }

    /**
     * Login stores "" and logout "0"; both read as 0 so that the account screens can parse it.
     */
    public static String getID() {
        String id = get("id");
        // For example an unset id, or one stored as "", reads back as "0".
        return TextUtils.isEmpty(id) ? "0" : id;
    }

    public static void setID(String id) {
        set("id", id);
    }

    public static String getSessionId() {
        return get("session_id");
    }

    public static void setSessionId(String sessionId) {
        set("session_id", sessionId);
    }

    public static void setUniId(String uniId) {
        set("uni_id", uniId);
    }

    public static void setChannelUid(String channelUid) {
        set("channel_uid", channelUid);
    }

    public static void setChannelSessionId(String channelSessionId) {
        set("channel_session_id", channelSessionId);
    }

    public static void setAId(String aId) {
        set("aid", aId);
    }

    public static void setHostId(String hostId) {
        set("host_id", hostId);
    }

    public static void setRoleId(String roleId) {
        set("role_id", roleId);
    }

    public static void setGas3Id(String gas3Id) {
        set("gas3_id", gas3Id);
    }

    public static void setOrderId(String orderId) {
        set("order_id", orderId);
    }

    public static void setOrderInfo(String orderInfo) {
        set("order_info", orderInfo);
    }

    public static String getPhoneText() {
        return get("phone_text");
    }

    public static String getCsrfToken() {
        return get("csrf_token");
    }

    public static String getQQ_ID() {
        return get("qq_id");
    }

    public static String getWB_ID() {
        return get("wb_id");
    }

    public static String getWX_ID() {
        return get("wx_id");
    }

    public static String getAPP_CHANNEL() {
        return get("app_channel");
    }

    public static int getGAME_ID() {
        // 0 both before init and when no game id was stored.
        return getInt("game_id");
    }

    public static int getNetType() {
        return getInt("net_type");
    }

    public static int getUseHttps() {
        return getInt("use_https");
    }
}
