/*
 * Opens the installed APK at sourceDir as a zip file and reads its archive comment. If the comment
 * looks like a JSON object, returns its non-empty "appchannel" value.
 */
package com.netease.ntunisdk.base.utils;

import android.content.Context;
import android.util.Log;

import java.util.zip.ZipFile;

import org.json.JSONObject;

/** Reads the channel a packer wrote into the APK's zip comment, a JSON object. */
public class ZipCommentUtil {
    private static final String TAG = "UniSDK ZipCommentUtil";

    /** The comment's "appchannel", or null when the APK has no such comment. */
    public static String getCommentAppchannel(Context ctx) {
        ZipFile apk = null;
        try {
            apk = new ZipFile(ctx.getApplicationInfo().sourceDir);
            String comment = apk.getComment();
            // A comment that does not start with "{" after trimming is skipped without parsing.
            if (comment == null || !comment.trim().startsWith("{")) {
                return null;
            }
            String channel = new JSONObject(comment).optString("appchannel");
            // optString gives "" for a missing key, which is also reported as null.
            return channel.isEmpty() ? null : channel;
        } catch (Exception e) {
            Log.d(TAG, "no zip comment: " + e);
            return null;
        } finally {
            // Close errors are ignored, so they can't replace the value being returned.
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
