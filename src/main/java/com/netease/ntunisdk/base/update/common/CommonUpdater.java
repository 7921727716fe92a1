/*
 * Fetches a JSON document and downloads files over HTTP through NetUtil.doHttpReq, handing each
 * response stream to a dealer that either parses it or writes it to disk. Resumable downloads keep
 * per-file progress in the download_cont_info preference store. download reads the saved byte
 * count to send as a START offset, and CommonDownloadDealer reads the same values again to seek
 * the file, then updates them after each chunk. Progress older than one day (86,400,000 ms) is
 * ignored, so the transfer restarts at offset 0.
 */
package com.netease.ntunisdk.base.update.common;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.NetUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUpdater {
    private static final String TAG = "CommonUpdater";
    private static final String SP_NAME = "download_cont_info";//download continue info

    /**
     * Reads the whole body line by line, rejoining the lines with \n, and parses it as one JSON
     * object; a read failure is logged and rethrown, and a body that is not a JSON object makes
     * the JSONObject constructor throw JSONException.
     */
    public static JSONObject getVersion(String url) throws IOException {
        return (JSONObject)NetUtil.doHttpReq(url, null, "GET", null, new NetUtil.InputStreamDealer<JSONObject>() {
            @Override
            public JSONObject process(InputStream stream) throws IOException, JSONException {
                String response = null;
                try {
                    BufferedReader br = new BufferedReader(new InputStreamReader(stream));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line=br.readLine()) != null) sb.append(line).append("\n");
                    br.close();
                    response = sb.toString();
                } catch(IOException e) {
                    UniSdkUtils.w(TAG, ""+e);
                    throw e;
                }

                return new JSONObject(response);
            }
        });
    }

    /**
     * Non-resumable form: the file is truncated and rewritten from its first byte.
     */
    public static boolean download(String url, String filePath) throws IOException {
        return download(url, filePath, false);
    }

    public static boolean download(String url, String filePath, final boolean allowCont) throws IOException {
        Map<String, Object> headProperties = null;

        if (allowCont) {
            headProperties = new HashMap<String, Object>();
            long nowTime = System.currentTimeMillis();
            long prevTime = UniSp.getSpLong(SP_NAME, filePath+"time", 0L);

            long offset = 0;
            // Example: progress saved 2 hours ago (7,200,000 ms) is inside the window, so the
            // stored size becomes the offset; with no saved time (0) the difference is far larger
            // than a day and the offset stays 0.
            if (86400000L >= nowTime - prevTime) {//cache not expire
                offset = UniSp.getSpLong(SP_NAME, filePath+"size", 0L);
            }
            // START hands the byte offset to NetUtil, which decides how it is put on the request.
            headProperties.put("START", offset);
        }

        // The dealer recomputes the offset on its own, so both reads of the store must give the
        // same value for the file position to match the requested range.
        return (Boolean)NetUtil.doHttpReq(url, null, "GET", headProperties, new CommonDownloadDealer(filePath, allowCont));

    }

    /**
     * Writes the response body to mFilePath and returns true once the whole stream has been
     * copied.
     */
    static class CommonDownloadDealer implements NetUtil.InputStreamDealer<Boolean> {
        private String mFilePath;
        private boolean mCont = false;

        public CommonDownloadDealer(String filePath, boolean isCont) {
            mFilePath = filePath;
            mCont = isCont;
        }

        @Override
        public Boolean process(InputStream stream) throws IOException, JSONException {
            boolean success = false;
            byte[] buffer = new byte[4096];
            int count;
            if (mCont){
                long nowTime = System.currentTimeMillis();
                long prevTime = UniSp.getSpLong(SP_NAME, mFilePath+"time", 0L);

                long offset = 0;
                // Same one-day rule as in download, so the seek position matches the START value
                // sent with the request as long as the store did not change in between.
                if (86400000L >= nowTime - prevTime) {//cache not expire
                    offset = UniSp.getSpLong(SP_NAME, mFilePath+"size", 0L);
                }
                // rwd mode opens or creates the file without truncating it and writes content
                // synchronously, so the bytes before the offset are kept.
                RandomAccessFile out = new RandomAccessFile(mFilePath, "rwd");
                out.seek(offset);
                while ((count = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    offset += count;
                    //update cache database
                    UniSp.setSpLong(SP_NAME, mFilePath+"time", System.currentTimeMillis(), false);
                    UniSp.setSpLong(SP_NAME, mFilePath+"size", offset, true);
                    UniSdkUtils.d(TAG,"download " + mFilePath + ":" + offset);
                }
                out.close();
                success = true;

                //set default size 0
                UniSp.setSpLong(SP_NAME, mFilePath+"size", 0L, true);
            } else {
                // FileOutputStream truncates the file; here I/O errors are logged and reported as
                // false, while in the resumable branch they propagate to the caller.
                try (FileOutputStream out = new FileOutputStream(mFilePath)) {
                    long offset = 0;
                    while ((count = stream.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        offset += count;
                        UniSdkUtils.d(TAG,"download " + mFilePath + ":" + offset);
                    }
                    success = true;
                } catch (FileNotFoundException e) {
                    UniSdkUtils.w(TAG, "" + e);
                } catch (IOException e) {
                    UniSdkUtils.w(TAG, "" + e);
                }
            }

            return success;
        }
    }
}
