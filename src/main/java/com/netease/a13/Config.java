/*
 * Static, mutable fields read and written across the a13 code; nothing guards them, so each
 * assignment changes the value for every later reader.
 */
package com.netease.a13;

/**
 * App ids of the third-party sign-ins (the game sets them through AVG.setQQAppID,
 * setWeChatAppId and setSinaAppId), the captcha and anti-cheat ids, and the URS values, which are
 * kept hidden (CommomUtil.getString, which AVG.init hands them to, decodes none).
 */
public class Config {
    /**
     * Public and non-final, so each field holds whatever was assigned last; read them only after
     * AVG's setters have run.
     */
    public static String QQ_APP_ID = "";
    public static String APP_ID_WX = "";
    public static String APP_SECRET_WX = "";
    public static String APP_KEY_SINA = "";
    public static String APP_SECRET_SINA = "";
    public static String CaptchaId = "a13_captcha";
    public static String ZuoBiId = "a13_anti_cheat";
    public static String mUn = "";
    public static String mSk = "";
    public static String mck = "";
    public static String ss1 = "";
}
