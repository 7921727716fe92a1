/*
 * Whole-file helpers. Each public method opens its stream in try-with-resources, so the stream is
 * closed on every path, and both readers pass it to readAll, which gathers all bytes before any
 * decoding. Failures are printed and turned into false or null instead of thrown.
 */
package com.netease.ntunisdk.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole text files and assets.
 */
public class FileUtil {

    /**
     * Writes the text as UTF-8, appending or replacing. Returns false when the write fails.
     */
    public static boolean writeFile(String path, String content, boolean append) {
        try (OutputStream out = new FileOutputStream(path, append)) {
            // getBytes with a charset name can throw UnsupportedEncodingException, which is an
            // IOException, so the same catch handles it.
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the whole file decoded with the charset, or null when it can't be read.
     */
    public static String readFile(String path, String charset) {
        try (InputStream in = new FileInputStream(path)) {
            // An unknown charset name also ends in null, because its exception is an IOException
            // too.
            return new String(readAll(in), charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the asset as UTF-8 text, or null when it can't be read.
     */
    public static String readAssetsFileAsString(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Decoding only after the loop keeps a multi-byte character that is split across two
        // 8192-byte reads intact.
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
