/*
 * Reports play and heartbeat events as JSON to a logging endpoint. Each report method fills a
 * PageReport and attaches client info built from AvgSdk statics and this class's own screen-size
 * fields. It serializes the report with Gson and posts it through HttpManager with a callback that
 * only logs the returned state code and ignores errors. These screen-size fields are separate from
 * DeviceInfo's and stay 0 until this class's initScreenSize runs. A single instance is reached
 * through getInstance and holds no per-instance state.
 */
package com.netease.avg.sdk.device;

import android.app.Activity;
import android.util.Log;
import android.view.Display;

import com.google.gson.Gson;
import com.netease.avg.sdk.AvgSdk;
import com.netease.avg.sdk.model.BaseResponse;
import com.netease.avg.sdk.model.PageReport;
import com.netease.avg.sdk.net.HttpManager;
import com.netease.avg.sdk.net.JsonCallback;
import com.netease.avg.sdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayLogger {
    public static int screenHeight;
    public static int screenWidth;
    
    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and once, under the JVM's class-initialization locking.
     */
    private static class InstanceHolder {
        private static PlayLogger INSTANCE = new PlayLogger();
    }
    
    private PlayLogger() {
    }
    
    public static PlayLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void initScreenSize(Activity activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        screenWidth = defaultDisplay.getWidth();
        screenHeight = defaultDisplay.getHeight();
    }

    /**
     * Only the procedure id, procedure name and client info are set, and the page, game and module
     * fields stay null. Gson leaves null fields out of the JSON by default, so the body carries
     * just those values.
     */
    public void reportPlay(int gameId, String procedureId, String procedureName) {
        PageReport pageReport = new PageReport();
        pageReport.setFromPageName(null);
        pageReport.setFromPageUrl(null);
        pageReport.setFromPageType(null);
        pageReport.setPageName(null);
        pageReport.setPageUrl(null);
        pageReport.setPageType(null);
        pageReport.setGameList(null);
        pageReport.setPageParam(null);
        pageReport.setModuleList(null);
        pageReport.setPageList(null);
        pageReport.setProcedureId(procedureId);
        pageReport.setProcedureName(procedureName);
        
        Gson gson = new Gson();
        PageReport.PageClientInfo pageClientInfo = new PageReport.PageClientInfo();
        pageClientInfo.setAppChannel(AvgSdk.gameType);
        pageClientInfo.setDeviceId(AvgSdk.deviceId);
        pageClientInfo.setDeviceHeight(screenHeight);
        pageClientInfo.setDeviceWidth(screenWidth);
        pageClientInfo.setOsName("android");
        pageClientInfo.setOsVersion(android.os.Build.VERSION.RELEASE);
        pageClientInfo.setAppVersion(AvgSdk.sdkVersion);
        pageReport.setClientInfo(pageClientInfo);
        String param = gson.toJson(pageReport);

        // The game id is placed in the request path. A failed request reaches the empty onError
        // and is dropped without retry.
        HttpManager.getInstance().post("http://log.example/avg-log-api/game/" + gameId + "/play", param, new JsonCallback<BaseResponse>() {
            @Override
            public void onError(String e) {
            }

            @Override
            public void onSuccess(BaseResponse data) {
                // The body and its state may each be absent, and the code is logged only when both
                // exist.
                if (data != null) {
                    if (data.getState() != null) {
                        LogUtils.logInfo("log code: " + data.getState().getCode());
                    }
                }
            }
        });
    }

    /**
     * Sends one heartbeat for the page at url. The page entry uses url as both name and address
     * with type WEBSITE, and the module list holds a single default ModuleItem.
     */
    public void reportHeartbeat(int gameId, String url, long duration) {
        PageReport pageReport = new PageReport();
        pageReport.setFromPageName(null);
        pageReport.setFromPageUrl(null);
        pageReport.setFromPageType(null);
        pageReport.setPageName(null);
        pageReport.setPageUrl(null);
        pageReport.setPageType(null);
        // The (int) cast keeps the low 32 bits of duration, so values above 2147483647 wrap to
        // negative numbers.
        pageReport.setDuration((int)duration);
        List<PageReport.GameItem> gameLists = new ArrayList<PageReport.GameItem>();
        // A gameId of 0 means no game, which gives an empty game list that still serializes as [].
        if (gameId != 0) {
            PageReport.GameItem gameItem = new PageReport.GameItem();
            gameItem.setId(gameId);
            gameLists.add(gameItem);
        }
        pageReport.setGameList(gameLists);
        List<PageReport.PageItem> pageLists = new ArrayList<PageReport.PageItem>();
        PageReport.PageItem pageItem = new PageReport.PageItem();
        pageItem.setName(url);
        pageItem.setUrl(url);
        pageItem.setType("WEBSITE");
        pageLists.add(pageItem);
        pageReport.setPageList(pageLists);

        List<PageReport.ModuleItem>  moduleLists = new ArrayList<PageReport.ModuleItem>();
        PageReport.ModuleItem moduleItem = new PageReport.ModuleItem();
        moduleLists.add(moduleItem);
        pageReport.setModuleList(moduleLists);
        pageReport.setProcedureId(null);
        pageReport.setProcedureName(null);
        
        Gson gson = new Gson();
        PageReport.PageClientInfo pageClientInfo = new PageReport.PageClientInfo();
        pageClientInfo.setAppChannel(AvgSdk.gameType);
        pageClientInfo.setDeviceId(AvgSdk.deviceId);
        pageClientInfo.setDeviceHeight(screenHeight);
        pageClientInfo.setDeviceWidth(screenWidth);
        pageClientInfo.setOsName("android");
        pageClientInfo.setOsVersion(android.os.Build.VERSION.RELEASE);
        pageClientInfo.setAppVersion(AvgSdk.sdkVersion);
        pageReport.setClientInfo(pageClientInfo);
        String param = gson.toJson(pageReport);
        Log.e("ww", param);
        HttpManager.getInstance().post("http://log.example/avg-log-api/heartbeat", param, new JsonCallback<BaseResponse>() {
            @Override
            public void onError(String e) {
            }

            @Override
            public void onSuccess(BaseResponse data) {
                if (data != null) {
                    if (data.getState() != null) {
                        LogUtils.logInfo("game heart: " + data.getState().getCode());
                    }
                }
            }
        });
    }
}
