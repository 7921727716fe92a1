/*
 * Queues patch-progress events in the unisdk_updatelog_info preference store and posts them to a
 * log URL after a random delay, with a background HandlerThread as the timer. append stores each
 * event as a JSON string under an indexed key, and the first event of a batch picks a send time up
 * to sMilSecDelay milliseconds ahead and schedules LOG_WHAT. When that message fires, executeTask
 * sends pending events from loged_cnt up to log_cnt, and each success advances loged_cnt through
 * sent until the batch is cleared. Because the send time, counters and events persist, init
 * reschedules a batch left from an earlier run. init must run before any append, since it creates
 * the store, handler and sRandom.
 */
package com.netease.ntunisdk.base.update.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReq {
    private static final String TAG = "LogReq";
    private static final String SP_NAME = "unisdk_updatelog_info";

    private static final String PATCH_LOG_URL = "https://g0-unipatch.nie.netease.com/event";
    /**
     * 2*5*60*1000 = 600,000 ms, the default upper bound for the random send delay.
     */
    private static final int MAX_RANDOM_TIME_MILSEC = 2 * 5 * 60 * 1000; // 10 min

    /**
     * Message code used both to schedule and to cancel the pending timer.
     */
    private static final int LOG_WHAT = 123;
    /**
     * Bound cached from readExternalLogtime; 0 means it has not been read yet.
     */
    private static int sMilSecDelay = 0;
    private static Handler sGlobalTimerHandler;
    public static void init(Context c) {
        UniSp.initSp(c, SP_NAME);//first of all

        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        sGlobalTimerHandler = new Handler(thread.getLooper(), LOG_CALLBACK);

        sRandom = new Random(System.currentTimeMillis());
        sLogtimeFile = new File(c.getExternalFilesDir(null),"unipatch_logtime");
        // Checks for a stored send time one second after start; if none is stored, nothing is
        // scheduled.
        pickup(1000L);
    }

    private static Random sRandom;

    /**
     * Runs on the HandlerThread, keeping network I/O off the caller of append; any exception is
     * logged and the batch stays stored, to be scheduled again by the next init.
     */
    private static final Handler.Callback LOG_CALLBACK = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case LOG_WHAT:
                    try {
                        executeTask();
                    } catch(Exception e) {
                        e.printStackTrace();
                        UniSdkUtils.e(TAG, "executeTask failed!");
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Sends every queued event once the stored send time has passed, otherwise re-arms the timer
     * for the time still left.
     */
    private static void executeTask() throws Exception {
        long markTime = UniSp.getSpLong(SP_NAME, "time", 0L);
        UniSdkUtils.d(TAG, "markTime in timer task = "+markTime);
        if (0L != markTime) {
            UniSdkUtils.d(TAG, "markTime not 0");
            // A positive delay, such as when init's one-second check fires early, means the send
            // time is still ahead.
            long delay = markTime - System.currentTimeMillis();
            if (delay <= 0L) {
                int logedIndex = UniSp.getSpInt(SP_NAME, "loged_cnt", 0);//still some log need send
                int logCnt = UniSp.getSpInt(SP_NAME, "log_cnt", 0);//got more log need send at same send_sec
                for (int i = logedIndex; i < logCnt; ++i) {
                    String log = UniSp.getSpString(SP_NAME, i+"data", null);
                    if (!TextUtils.isEmpty(log)) {
                        try {
                            JSONObject jo = new JSONObject(log);
                            // delay is zero or negative here: a message fired 2,500 ms late gives
                            // -2500/1000 = -2, since integer division truncates toward zero.
                            jo.put("time_offset", delay/1000);
                            log = jo.toString();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        boolean sendSuc = false;
                        // Up to five attempts per event; an exception counts as a failed attempt.
                        for (int j = 0; !sendSuc && j < 5; ++j) {
                            try {
                                sendSuc = send(log);
                            } catch(Exception e) {}
                        }

                        if (!sendSuc) {
                            // Throwing ends the loop, so later events are not sent past an unsent
                            // one and loged_cnt still points at it.
                            throw new Exception("send log failed!");
                        }
                    }
                }
            } else {
                pickup(delay);
            }
        } else {
            UniSdkUtils.d(TAG, "markTime=0");
        }
    }

    /**
     * Replaces the destination used by send; committed so it survives a restart.
     */
    public static void resetUrl(String url) {
        UniSp.setSpString(SP_NAME, "check_url", url, true);
    }

    /**
     * Replaces any pending timer with one firing after delay ms, but only while a send time is
     * stored.
     */
    private static void pickup(long delay) {
        long markTime = UniSp.getSpLong(SP_NAME, "time", 0L);
        UniSdkUtils.d(TAG, "markTime in pickup = "+markTime);
        if (0L != markTime) {
            sGlobalTimerHandler.removeMessages(LOG_WHAT);
            sGlobalTimerHandler.sendEmptyMessageDelayed(LOG_WHAT, delay);
        } else {
            UniSdkUtils.d(TAG, "markTime=0");
        }
    }

    private static File sLogtimeFile; // optional file holding the max random delay in milliseconds
    /**
     * Falls back to 600,000 ms when the file is absent; unparsable content is logged and the
     * default kept. The result becomes the bound for Random.nextInt, which requires a positive
     * bound.
     */
    private static int readExternalLogtime(){
        int milSec = MAX_RANDOM_TIME_MILSEC;
        if(sLogtimeFile.exists()){
            String path = sLogtimeFile.getPath();
            try{
                milSec = Integer.parseInt(FileUtil.readFile(path,"UTF-8"));
            }catch (Exception e){
                UniSdkUtils.w(TAG, "readExternalLogtime exception: "+e);
            }
            UniSdkUtils.d(TAG, "readExternalLogtime:, path="+ path+", result="+ milSec);

        }
        return milSec;
    }

    /**
     * Synchronized with sent, so appending and counter updates do not interleave on the shared
     * counters.
     */
    private static synchronized void append(String log) {
        UniSdkUtils.d(TAG, "append: "+log);

        boolean needPickup = false;
        long markTime = UniSp.getSpLong(SP_NAME, "time", 0L);
        if (0L == markTime) {
            needPickup = true;
        }

        if (needPickup) {
            if(0 == sMilSecDelay){
                sMilSecDelay = readExternalLogtime();
            }
            // Example: with the default bound, nextInt yields 0..599,999, so milSec is 1..600,000
            // ms.
            int milSec = sRandom.nextInt(sMilSecDelay) + 1;
            long time = System.currentTimeMillis() + milSec;
            UniSp.setSpLong(SP_NAME, "time", time, true);
            // markTime now carries the relative delay for pickup, not the absolute time just
            // stored.
            markTime = milSec;
        }

        int logCnt = UniSp.getSpInt(SP_NAME, "log_cnt", 0);
        // The event goes under key <index>data and is committed together with the incremented
        // count.
        UniSp.setSpString(SP_NAME, logCnt+"data", log, false);
        UniSp.setSpInt(SP_NAME, "log_cnt", logCnt+1, true);

        if (needPickup) {
            pickup(markTime);
        }
    }

    /**
     * Posts one event body as UTF-8 to the stored check_url, or the default URL, and reads the
     * full reply as JSON.
     */
    private static boolean send(String log) throws Exception {
        String url = UniSp.getSpString(SP_NAME, "check_url", PATCH_LOG_URL);
        UniSdkUtils.d(TAG, "send< "+log+" > TO "+url);
        HttpURLConnection httpUrlConnection = (HttpURLConnection)(new URL(url).openConnection());
        httpUrlConnection.setRequestMethod("POST");
        httpUrlConnection.setDoInput(true);
        httpUrlConnection.setDoOutput(true);

        OutputStream os = httpUrlConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(log);
        writer.flush();
        writer.close();
        os.close();

        httpUrlConnection.connect();
        UniSdkUtils.i(TAG, "resp: "+httpUrlConnection.getResponseCode());
        InputStream is = httpUrlConnection.getInputStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder sb = new StringBuilder();
        while ((line = br.readLine()) != null) {
            sb.append(line).append("\n");
        }
        br.close();
        is.close();
        httpUrlConnection.disconnect();

        UniSdkUtils.i(TAG, "resp: "+sb.toString());
        boolean result = false;
        JSONObject jo = new JSONObject(sb.toString());
        // Only a reply whose suc field equals 1 counts as delivered; an HTTP error status makes
        // getInputStream throw, which the caller's retry loop absorbs.
        result = 1 == jo.optInt("suc");
        if (result) sent();

        return result;
    }

    /**
     * Advances loged_cnt after each delivered event and clears the whole batch once every queued
     * event is sent.
     */
    private static synchronized void sent() {
        int logCnt = UniSp.getSpInt(SP_NAME, "log_cnt", 0);
        int logedCnt = UniSp.getSpInt(SP_NAME, "loged_cnt", 0);
        logedCnt++;
        // Example: with log_cnt 3, the third success lifts loged_cnt to 3, so both counters and
        // the send time reset to 0 and the next append starts a new batch at index 0.
        if (logedCnt >= logCnt) {
            UniSp.setSpInt(SP_NAME, "log_cnt", 0, false);
            UniSp.setSpLong(SP_NAME, "time", 0L, false);
            logedCnt = 0;
        }
        UniSp.setSpInt(SP_NAME, "loged_cnt", logedCnt, true);
    }

    public static final class Event {
        public static final String MATCHED_PATCH = "match_patch_info";
        public static final String DOWNLOADED_PATCH = "download_patch_success";
        public static final String VERIFIED_PATCH = "verify_patch_success";
        public static final String PRELOADED_PATCH = "preload_patch_success";
        public static final String MOVED_PATCH = "move_patch_success";
        public static final String APPLIED_PATCH = "apply_patch_success";

    }

    /**
     * Queues one event per distinct step, name and url; a repeated combination is skipped because
     * a flag under that key is already set.
     */
    public static void append(String spName, String step/*Event*/, String name, String url) {
        final String KEY = step+"_"+name+"_"+url;
        if (UniSp.getSpInt(SP_NAME, KEY, 0) != 0) {
            UniSdkUtils.w(TAG, KEY+" log already append before");
            return;//already send before
        }

        JSONObject j = new JSONObject();
        try {
            j.put("platform", "ad");
            j.put("step", step);
            j.put("name", name);
            j.put("download_url", url);

            // Game and device fields come from the caller's store spName, which must be registered
            // with UniSp; missing values become empty strings or 0.
            j.put("game_id", UniSp.getSpString(spName, "game_id", ""));
            j.put("app_ver", UniSp.getSpInt(spName, "app_ver", 0));
            j.put("package_name", UniSp.getSpString(spName, "package_name", ""));
            j.put("udid", UniSp.getSpString(spName, "udid", ""));
            j.put("mac", UniSp.getSpString(spName, "mac", ""));
            j.put("sdk", UniSp.getSpString(spName, "sdk", ""));
            j.put("sdk_version", UniSp.getSpString(spName, "sdk_version", ""));
            j.put("channel", UniSp.getSpString(spName, "channel", ""));
            j.put("client_time_sec", System.currentTimeMillis()/1000);
            j.put("extras", UniSp.getSpString(spName, "extras", ""));
        } catch(JSONException e) {
            UniSdkUtils.w(TAG, ""+e);
        }

        // The duplicate flag is set only after the event is queued, in its own commit.
        append(j.toString());
        UniSp.setSpInt(SP_NAME, KEY, 1, true);
    }

}
