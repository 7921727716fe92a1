/*
 * Static helpers whose only shared state is the key kept by setKey. Config text is trimmed, Base64
 * shape is checked, JSON text is turned into maps and back, and a dialog is posted to an
 * activity's UI thread. jsonToMapSet relies on jsonToStrMap for nested objects.
 */
package com.netease.ntunisdk.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON and text helpers, and the SDK's alert dialog. */
public class StrUtil {
    private static final String TAG = "UniSDK StrUtil";
    private static final Pattern BASE64 = Pattern.compile("[A-Za-z0-9+/]+={0,2}");

    private static String key;

    /** The game's server key, given by readConfig before the config values are read. */
    public static void setKey(String serverKey) {
        key = serverKey;
    }

    /** A config value as it is stored: without the blanks around it. */
    public static String validate(String value) {
        // null passes through unchanged instead of throwing.
        return value == null ? null : value.trim();
    }

    /** Whether the text, blanks aside, is Base64 of whole bytes. */
    public static boolean isBase64(String text) {
        if (text == null) {
            return false;
        }
        // Whitespace anywhere is removed first, so a value wrapped across lines still counts.
        String compact = text.replaceAll("\\s", "");
        // The length must be a positive multiple of 4, with at most two '=' at the end. "abcd" and
        // "abc=" pass, "abc" fails on length and "ab=c" fails on the pattern.
        return compact.length() > 0 && compact.length() % 4 == 0 && BASE64.matcher(compact).matches();
    }

    /** The JSON object text with key set to value; the text unchanged if it is not an object. */
    public static String getAppendedJsonStr(String json, String key, Object value) {
        try {
            // For example, {"a":1} with key "b" and value 2 gives an object holding both a and b;
            // a key that is already there is overwritten.
            return new JSONObject(json).put(key, value).toString();
        } catch (JSONException e) {
            Log.w(TAG, "getAppendedJsonStr: " + e);
            return json;
        }
    }

    /**
     * A JSON object as a sorted map: nested objects become TreeMap<String, String> of their
     * values' text, other values stay as JSON parsed them (Integer, String, Boolean, ...).
     */
    public static Map<String, Object> jsonToMapSet(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        Map<String, Object> map = new TreeMap<String, Object>();
        for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
            String name = keys.next();
            Object value = obj.get(name);
            // Only one level is flattened to text, so an object inside the nested one ends up as
            // its JSON text.
            if (value instanceof JSONObject) {
                // For example, {"b":{"y":2,"x":1},"a":true} gives a=true then b={x=1, y=2}, with 1
                // and 2 as text and the keys sorted at both levels.
                value = new TreeMap<String, String>(jsonToStrMap((JSONObject) value));
            }
            map.put(name, value);
        }
        return map;
    }

    /** A JSON object's values as text. */
    public static Map<String, String> jsonToStrMap(JSONObject obj) {
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
            String name = keys.next();
            // optString turns numbers and booleans into text, so 1 becomes "1".
            map.put(name, obj.optString(name));
        }
        return map;
    }

    /** A map as a JSON object; nested maps become nested objects. */
    public static JSONObject mapToJson(Map<String, ?> map) {
        return new JSONObject(map);
    }

    /** A plain dialog with the text and an OK button, shown on the activity's UI thread. */
    public static void showAlertDialog(final Activity activity, final String title, final String message) {
        // Posting through runOnUiThread lets callers on any thread use this. The OK button has no
        // listener and only closes the dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
