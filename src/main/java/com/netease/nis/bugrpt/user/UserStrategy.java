/*
 * Holds the options a host app sets for crash reporting: channel, user id, tags, scene, app id,
 * version suffix, feature switches, custom key-value params and user crash callbacks. The channel,
 * user id, scene, app id and tag setters ignore null, and several cap lengths through
 * StringUtils.truncate. getAppVersion and getAppID combine or fall back on values read through
 * AppInfo. Breadcrumb lines enter through appendTrackLog into a bounded list guarded by the
 * instance lock, and getTrackLog joins them under that same lock. The delay setter writes to the
 * shared SdkConfig singleton, not to this object.
 */
package com.netease.nis.bugrpt.user;

import android.content.Context;

import com.netease.nis.bugrpt.util.AppInfo;
import com.netease.nis.bugrpt.util.SdkConfig;
import com.netease.nis.bugrpt.util.StringUtils;
import com.netease.nis.bugrpt.util.ParamMap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供Bugrpt开放API
 */
public class UserStrategy {
    /**
     * 应用渠道标识
     */
    private String channel = "";

    /**
     * 应用的用户标识
     */
    private String userId = ""; // 设置App用户标识

    /**
     * 用户自定义tag
     */
    private String userTag = "";

    /**
     * 场景信息
     */
    private String scene = "";



    private String appId = "";// 注册的App_ID

    private String versionSuffix = "";// 设置App版本号后缀

    /**
     * 用户处理java crash的回调
     */
    private IExceptionCallback uncaughtCallback = null;

    private INdkCrashCallback ndkCrashCallback = null;
    /**
     * 是否开启ANR监控，默认开启
     */
    private boolean anrMonitored = true;

    /**
     * 是否开启ndk native crash收集，默认开启
     */
    private boolean ndkCrashCollect = true;
    
    /**
     * 是否监控app启动信息，默认开启
     */
    private boolean startupMonitored = true;

    /**
     * 用户自定义字段上报，格式为key=value
     */
    private Map<String, String> userDefinedParams = null;

    /**
     * 埋点日志集合
     */
    private LinkedList<String> trackLogs = null;

    /**
     * 埋点日志count
     */
    private int breadcrumbCount = 500;

    /**
     * Creates the empty param map and breadcrumb list that addUserDefinedParam and appendTrackLog
     * fill later; the context argument is not read.
     */
    public UserStrategy(Context context) {
        userDefinedParams = new ParamMap<String, String>();
        trackLogs = new LinkedList<String>();
    }

    /**
     * 获取渠道标识
     *
     * @return 应用渠道号
     */
    public String getChannel() {
        return channel;
    }

    /**
     * 设置渠道标识，null被忽略
     *
     * @param channel String
     */
    public void setChannel(String channel) {
        if (channel == null) {
            return;
        }

        this.channel = channel;
    }

    /**
     * 获取用户标识
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 设置用户标识，长度限制为64
     *
     * @param userId String
     */
    public void setUserId(String userId) {
        if (userId == null) {
            return;
        }

        // The id passes through StringUtils.truncate with a limit of 64, so a longer id is stored
        // cut down rather than rejected.
        this.userId = StringUtils.truncate(userId, 64);
    }

    /**
     * 获取场景信息
     */
    public String getScene() {
        return scene;
    }


    /**
     * 获取App ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 设置场景信息，长度限制为48
     *
     * @param scene String
     */
    public void setScene(String scene) {
        if (scene == null) {
            return;
        }

        this.scene = StringUtils.truncate(scene, 48);
    }

    /**
     * 设置App ID，null被忽略
     *
     * @param appId String
     */
    public void setAppId(String appId) {
        if (appId == null) {
            return;
        }

        this.appId = appId;
    }

    /**
     * 设置延迟上传时间
     *
     * @param delayTime 秒
     */
    public void setDelayTime(long delayTime) {
        // Converts seconds to milliseconds on the SdkConfig singleton, so the value is shared
        // beyond this instance; for example, 5 becomes 5000.
        SdkConfig.getInstance().delayMillis = delayTime * 1000;
    }

    /**
     * 获取用户tag
     */
    public String getUserTag() {
        return userTag;
    }

    /**
     * 追加用户tag，以空格分隔，拼凑后长度限制为48
     *
     * @param userTag String
     */
    public void setUserTag(String userTag) {
        if (userTag == null) {
            return;
        }

        // The first tag replaces the empty string; a later tag is appended after a space only if
        // it is not already a substring, so after "happy", adding "app" changes nothing, while "a"
        // then "b" gives "a b".
        if (this.userTag == null || (this.userTag.equals(""))) {
            this.userTag = userTag;
        } else if (this.userTag.contains(userTag) == false) {
            this.userTag = this.userTag + " " + userTag;
        }

        // The cap applies to the joined string, so tags added after it reaches 48 can be cut off
        // or lost.
        this.userTag = StringUtils.truncate(this.userTag, 48);
    }

    /**
     * 获取bugrpt日志
     */
    public synchronized String getTrackLog() {
        // Each stored line already ends in a newline, so plain concatenation yields one breadcrumb
        // per line, oldest first.
        StringBuilder stringBuilder = new StringBuilder();
        for (String line : trackLogs) {
            stringBuilder.append(line);
        }
        return stringBuilder.toString();
    }

    /**
     * 用户主动追加自己的埋点日志
     */
    public void appendTrackLog(String event) {
        synchronized (this) {
            // Multi-line input becomes separate breadcrumbs, each with its own prefix; "a\n\nb"
            // adds two lines because the empty middle piece is skipped.
            String[] events = event.split("\n");
            for (String aEvent : events) {
                if (StringUtils.isEmpty(aEvent)) {
                    continue;
                }
                if (aEvent == null || trackLogs == null) {
                    continue;
                }

                appendTrackLogLine(aEvent);
            }
        }
    }

    /**
     * 追加一行带时间、pid、tid的埋点日志
     */
    private void appendTrackLogLine(String event) {
        // This method holds no lock of its own and relies on appendTrackLog calling it inside
        // synchronized(this), the same lock that getTrackLog uses.
        if (event == null || trackLogs == null) {
            return;
        }
        StringBuilder line = new StringBuilder();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
        String time = formatter.format(new Date());
        int pid = android.os.Process.myPid();
        int tid = android.os.Process.myTid();
        line.append(time).append(" ").append(pid).append(" ").append(tid);
        line.append(" I bugrpt:").append(StringUtils.truncate(event, 200)).append("\n");
        // This keeps the list at breadcrumbCount lines by dropping the oldest lines before adding
        // the new one; a count of 0 keeps none.
        while (!trackLogs.isEmpty() && trackLogs.size() >= breadcrumbCount) {
            // 为了保证移除效率，使用removeFirst()来移除头部的元素
            trackLogs.removeFirst();
        }
        if (breadcrumbCount > 0) {
            trackLogs.add(line.toString());
        }
    }

    /**
     * ANR监测功能是否开启
     */
    public boolean isAnrMonitored() {
        return anrMonitored;
    }

    /**
     * 设置ANR监测功能开启或关闭，默认开启
     *
     * @param b 关闭(false)、开启(true)
     */
    public void setAnrMonitorStatus(boolean b) {
        anrMonitored = b;
    }

    /**
     * Native crash收集功能是否开启
     */
    public boolean isNdkCrashMonitored() {
        return ndkCrashCollect;
    }

    /**
     * 设置是否收集native crash，默认开启
     *
     * @param b 关闭(false)、开启(true)
     */
    public void setCollectNdkCrash(boolean b) {
        ndkCrashCollect = b;
    }

    /**
     * 用户自定义字段上报，格式为key=value；key格式为[a-zA-Z0-9_-]；长度<=50; value长度<=200
     *
     * @param key   String
     * @param value String
     */
    public void addUserDefinedParam(String key, String value) {
        if (userDefinedParams == null) {
            return;
        }
        if (key == null || value == null) {
            return;
        }
        if (key.length() > 50) {
            return;
        }
        // The character class is a union covering letters, digits, underscore and hyphen, so a key
        // such as "my-key_1" passes and "a.b" or "" is dropped silently.
        if (!key.matches("[a-zA-Z[0-9]_-]+")) {
            return;
        }
        // Unlike the key, an overlong value is kept in truncated form instead of being rejected.
        value = StringUtils.truncate(value, 200);
        userDefinedParams.put(key, value);
    }

    /**
     * 获取当次用户自定义参数值
     *
     * @return 返回用户自定义参数值，JSONObject类型
     */
    public JSONObject getUserDefineParam() {
        // Copies each entry into a fresh JSONObject; any exception is swallowed, so the caller may
        // get an empty or partial object rather than an error.
        JSONObject json = new JSONObject();
        try {
            if (userDefinedParams == null) {
                return json;
            }

            Iterator<Entry<String, String>> iter = userDefinedParams.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
        } catch (Exception ex) {
        }
        return json;
    }

    /**
     * 获取app版本后缀
     */

    public void setVersionSuffix(String suffix){this.versionSuffix = suffix;}
    public String getVersionSuffix(){return versionSuffix;}

    /**
     * 设置用户处理java crash的回调
     */
    public void setUserUncaughtExceptionCallback(IExceptionCallback uncaughtCallback) {
        // Null is ignored, so once a callback is set it cannot be cleared through this setter.
        if (uncaughtCallback == null) {
            return;
        }
        this.uncaughtCallback = uncaughtCallback;
    }

    /**
     * 设置用户处理native crash的回调
     */
    public void setNdkCrashCallback(INdkCrashCallback crashCallback) {
        if (crashCallback == null) {
            return;
        }
        this.ndkCrashCallback = crashCallback;
    }

    /**
     * 执行用户回调函数处理函数
     */
    public void dealUserUncaughtExceptionCallback(Thread t, Throwable e) {
        // Does nothing when no callback is registered; with one set, the thread and throwable are
        // passed straight through.
        if (uncaughtCallback != null) {
            uncaughtCallback.uncaughtException(t, e);
        }
    }

    /**
     * 执行用户回调函数处理函数
     */
    public void dealNdkCrashCallback(String ndkStack) {
        if (ndkCrashCallback != null) {
            ndkCrashCallback.uncaughtException(ndkStack);
        }
    }

    /**
     * 获取app版本号组合，版本号_后缀
     */
    public String getAppVersion(Context context){
        String ret = "";
        try {
            StringBuilder builder = new StringBuilder();
            AppInfo appInfo = new AppInfo();
            builder.append(appInfo.getVersionName(context));
            String suffix = this.getVersionSuffix();
            // With version name "1.2" and suffix "beta" the result is "1.2_beta"; an empty suffix
            // leaves just "1.2", and any exception in the block yields "".
            if(!suffix.equals("")){
                builder.append("_").append(suffix);
            }
            ret = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取appid, 代码设置优先
     */
    public String getAppID(Context context){

        // A non-empty app id set in code wins; only the empty default falls back to the value
        // AppInfo reads from the context.
        String ret = this.getAppId();
        if(ret.equals("")){
            AppInfo appInfo = new AppInfo();
            ret = appInfo.getAppId(context);
        }
        return ret;
    }

    /**
     * 设置埋点日志的个数，只能调小
     */
    public void setBreadcrumbCount(int breadcrumbCount){
        // Only values from 0 up to one below the current limit are taken, so the count can only
        // shrink: 500 to 100 is accepted, then 300 is ignored. The existing lines are trimmed on
        // the next append.
        if(breadcrumbCount>=0 && breadcrumbCount<this.breadcrumbCount){
            this.breadcrumbCount = breadcrumbCount;
        }
    }
    /**
     * 是否要监控app启动信息
     */
    public void setStartupMonitor(boolean isMonitored){
        this.startupMonitored = isMonitored;
    }
    /**
     * 检查是否要监控app启动信息
     */
    public boolean isStartupInfoMonitored(){
        return startupMonitored;
    }
}
