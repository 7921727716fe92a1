/*
 * Wraps named SharedPreferences files behind static getters and setters keyed by store name.
 * initSp registers each name once and keeps one SharedPreferences and one long-lived Editor for
 * it. Every setter writes through that shared Editor, so a call with commit false is only staged
 * and reaches storage on the next committing write to the same store. For a name never registered,
 * getters log an error and return the default, and setters drop the value. initSp must run at
 * least once before any other method, because the maps are created there.
 */
package com.netease.ntunisdk.base.update.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.HashMap;
import java.util.Map;

public class UniSp {
    private static final String TAG = "UniSp";
    /**
     * Per-name preference objects, used by every getter.
     */
    private static Map<String, SharedPreferences> sPrefMap;
    /**
     * Per-name editors reused across setters, so staged puts accumulate until a commit.
     */
    private static Map<String,SharedPreferences.Editor> sEditorMap;
    private static Context sContext;





    /**
     * The first call creates the maps and keeps the application context, not c; later calls ignore
     * c, and registering a name again keeps the first objects.
     */
    public synchronized static void initSp(Context c, String name) {
        if (null == sPrefMap) {
            sPrefMap = new HashMap<String, SharedPreferences>();
            sEditorMap = new HashMap<String, SharedPreferences.Editor>();
            sContext = c.getApplicationContext();

        }

        if (!sPrefMap.containsKey(name)) {
            // MODE_PRIVATE limits the file to this app.
            SharedPreferences pref = sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            sPrefMap.put(name, pref);
            sEditorMap.put(name, editor);
        }
    }

    /**
     * Logs every key and value in the store; staged values are visible here only after they are
     * committed.
     */
    public static void showAll(String spName) {
        SharedPreferences sp = sPrefMap.get(spName);
        if (null == sp) {
            UniSdkUtils.e(TAG, "null preference");
            return;
        }

        Map<String, ?> kvs = sp.getAll();
        for (Map.Entry<String, ?> entry : kvs.entrySet()) {
            UniSdkUtils.d(TAG, spName+": "+entry.getKey()+": "+entry.getValue());
        }
    }

    /*setter*/
    public static void setSpInt(String spName, String key, int value, boolean commit) {
        SharedPreferences.Editor editor = sEditorMap.get(spName);
        if (null == editor) {
            UniSdkUtils.e(TAG, "null editor");
            return;
        }

        editor.putInt(key, value);
        // commit writes synchronously and also flushes any earlier staged puts on this editor.
        if (commit) editor.commit();
    }

    public static void setSpInt(String spName, String key, String subKey, int value, boolean commit) {
        // Example: key a with subKey b is stored under a_b.
        setSpInt(spName, key+"_"+subKey, value, commit);
    }

    public static void setSpLong(String spName, String key, long value, boolean commit) {
        SharedPreferences.Editor editor = sEditorMap.get(spName);
        if (null == editor) {
            UniSdkUtils.e(TAG, "null editor");
            return;
        }

        editor.putLong(key, value);
        if (commit) editor.commit();
    }

    public static void setSpLong(String spName, String key, String subKey, long value, boolean commit) {
        setSpLong(spName, key+"_"+subKey, value, commit);
    }

    public static void setSpString(String spName, String key, String value, boolean commit) {
        SharedPreferences.Editor editor = sEditorMap.get(spName);
        if (null == editor) {
            UniSdkUtils.e(TAG, "null editor");
            return;
        }

        editor.putString(key, value);
        if (commit) editor.commit();
    }

    public static void setSpString(String spName, String key, String subKey, String value, boolean commit) {
        setSpString(spName, key+"_"+subKey, value, commit);
    }

    /*getter*/
    public static int getSpInt(String spName, String key, int defValue) {
        // Reads the current value from the registered SharedPreferences; an absent key returns
        // defValue.
        SharedPreferences pref = sPrefMap.get(spName);
        if (null != pref) {
            return pref.getInt(key, defValue);
        } else {
            UniSdkUtils.e(TAG, "null preference");
        }
        return defValue;
    }

    public static int getSpInt(String spName, String key, String subKey, int defValue) {
        return getSpInt(spName, key+"_"+subKey, defValue);
    }

    public static long getSpLong(String spName, String key, long defValue) {
        SharedPreferences pref = sPrefMap.get(spName);
        if (null != pref) {
            return pref.getLong(key, defValue);
        } else {
            UniSdkUtils.e(TAG, "null preference");
        }

        return defValue;
    }

    public static long getSpLong(String spName, String key, String subKey, long defValue) {
        return getSpLong(spName, key+"_"+subKey, defValue);
    }

    /**
     * An unregistered store logs an error and returns defValue, which may be null.
     */
    public static String getSpString(String spName, String key, String defValue) {
        SharedPreferences pref = sPrefMap.get(spName);
        if (null != pref) {
            return pref.getString(key, defValue);
        } else {
            UniSdkUtils.e(TAG, "null preference");
        }
        return defValue;
    }

    public static String getSpString(String spName, String key, String subKey, String defValue) {
        return getSpString(spName, key+"_"+subKey, defValue);
    }

}
