/*
 * Runs a web-based game player inside a fragment. When the view is created, it asks the portal for
 * the app and engine version. If the engine on disk is missing or its stored version differs, it
 * downloads and unzips the engine zip before loading the engine page for the game id. A
 * WebViewClient answers GET requests for scene, config, engine and other resources from files on
 * disk. Those files are named by game id and by the gameVersion fetched in parallel. Page scripts
 * call back through the AVG_BRIDGE interface for logging, tokens, login, payment and preloading.
 * Those replies, like the EventBus login and pay results, reach the page as javascript: URLs run
 * on mainHandler, whose runnables onDestroyView cancels before destroying the web view.
 */
package com.netease.avg.sdk.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.netease.avg.sdk.R;
import com.netease.avg.sdk.AvgSdk;
import com.netease.avg.sdk.device.PlayLogger;
import com.netease.avg.sdk.download.DownLoadService;
import com.netease.avg.sdk.download.DownloadListener;
import com.netease.avg.sdk.download.DownloadTask2;
import com.netease.avg.sdk.download.task.DownloadTaskInfo;
import com.netease.avg.sdk.flag.BackEvent;
import com.netease.avg.sdk.flag.BooleanWrapper;
import com.netease.avg.sdk.flag.FlagState;
import com.netease.avg.sdk.flag.LogoutEvent;
import com.netease.avg.sdk.model.ImageResponse;
import com.netease.avg.sdk.model.MapResponse;
import com.netease.avg.sdk.model.UpdateResponse;
import com.netease.avg.sdk.net.HttpManager;
import com.netease.avg.sdk.net.JsonCallback;
import com.netease.avg.sdk.util.DeviceInitializer;
import com.netease.avg.sdk.util.FileUtils;
import com.netease.avg.sdk.util.LogUtils;
import com.netease.avg.sdk.util.PreferenceUtils;
import com.netease.avg.sdk.util.UrlUtils;
import com.netease.avg.sdk.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression allows the argument constructor. A fragment built through the default
 * constructor keeps gameId 0 and an empty payExtraInfo, and with gameId 0 the start-game runnable
 * never loads a page.
 */
@SuppressLint("ValidFragment")
public class GameShowFragment extends Fragment {
    /**
     * Set to null in onDestroyView, which is why every posted runnable checks it before calling
     * loadUrl.
     */
    private X5WebView webView = null;
    private final String bridgeName = "AVG_BRIDGE";
    private int gameId;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private View loadingView;
    /**
     * Fallback order info for both pay calls when the page passes an empty extraOrderInfo.
     */
    private String payExtraInfo = "";
    private View emptyView;
    private View emptyButton;
    private View backIcon;
    /**
     * Unit id of the last payopt order; echoed back to the page in the payopt result callback.
     */
    private String payoptId = "";
    /**
     * Set by the most recent successful pay call: false after a coin pay, true after a payopt pay.
     * The FlagState handler reads it to pick which JS callback to run.
     */
    private boolean payoptMode;
    /**
     * Snapshot of PreferenceUtils.hasLogin() taken in refreshLoginToken to choose between the
     * cookie path and the token path.
     */
    private boolean loggedIn = false;
    private Handler mainHandler;
    /**
     * Guard so startGame schedules the page load once per attempt; the retry button and
     * onDestroyView reset it to false.
     */
    private boolean engineStarting;
    /**
     * Number of version checks made in this attempt; checkAppVersion shows the retry view once it
     * exceeds 5.
     */
    private int retryCount;
    private String userAgent;
    private Runnable downloadRunnable;
    private Runnable showLoadingRunnable;
    private Runnable hideLoadingRunnable;
    private Runnable emptyViewRunnable;
    private Runnable preloadRunnable;
    private Runnable startGameRunnable;
    /**
     * Name of the engine zip being downloaded, so onDestroyView can stop that exact task.
     */
    private String zipFileName;
    private Runnable tokenRunnable;
    private final long cacheMaxAgeMillis = 6 * 24 * 60 * 60 * 1000;
    private boolean pageReady;
    /**
     * Last intercepted scene and config URLs; preloadResource adds them to the download list.
     */
    private String sceneUrl;
    private String configUrl;
    /**
     * Engine URL built by startGame; shouldOverrideUrlLoading reloads it for matching navigations.
     */
    private String gameUrl;
    /**
     * Stored on a successful version check and read later by downloadEngine for the engine URL and
     * version.
     */
    private UpdateResponse appVersionInfo;
    private AudioManager audioManager;
    /**
     * Token sent by the page through updateToken. It waits here until a runnable sends it back in
     * updateTokenCallback, then is reset to empty so it is answered only once.
     */
    private String pendingToken = "";
    private Runnable cookieRunnable;
    /**
     * Start of the current play stretch; onResume sets it, and onPause reports the time since then
     * and restarts it.
     */
    private long playStartMillis = 0;
    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener animatorListener;
    /**
     * Only the first non-empty preload call schedules the delayed hide of the loading view.
     */
    private boolean firstPreload = true;
    /**
     * Stays -1 until fetchGameVersion succeeds. It is part of every config and scene cache file
     * name, and while it is -1 the old-version cleanup loops run zero times.
     */
    private int gameVersion = -1;

    public static String gameIdKey = "game_id";
    public static String gameNameKey = "game_name";

    /**
     * Used when the system recreates the fragment; gameId and payExtraInfo then keep their
     * defaults.
     */
    @SuppressLint("ValidFragment")
    public GameShowFragment() {
        super();
    }

    /**
     * Supplies the game to load and the default extra info passed to order creation.
     */
    @SuppressLint("ValidFragment")
    public GameShowFragment(int gameId, String payExtraInfo) {
        this.gameId = gameId;
        this.payExtraInfo = payExtraInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout holding the web view, loading view, empty view with its retry button,
     * and back icon.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_engine_layout, container, false);
    }

    /**
     * Everything set up here runs on each new view. fetchGameVersion and checkAppVersion are both
     * asynchronous and not ordered, so early intercepted requests may still see gameVersion as -1.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with each view, as onDestroyView unregisters
        EventBus.getDefault().register(this);
        // Created on the main thread, so every runnable posted to it later runs there. That
        // includes those posted from network, download and bridge callbacks.
        mainHandler = new Handler();
        powerManager = (PowerManager) getActivity().getSystemService(getActivity().POWER_SERVICE);
        // Only created here; onResume acquires it and onPause releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        engineStarting = false;
        pageReady = true;
        retryCount = 0;
        webView = (X5WebView) view.findViewById(R.id.webview);
        loadingView = view.findViewById(R.id.loading_view);
        emptyView = view.findViewById(R.id.empty_view);
        emptyButton = view.findViewById(R.id.empty_button);
        backIcon = view.findViewById(R.id.ic_back);
        bindBackButton();
        configureWebView();
        fetchGameVersion();
        checkAppVersion();
        // The retry button clears both the start guard and the retry budget, so a tap starts a
        // fresh sequence of up to six version checks.
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                engineStarting = false;
                retryCount = 0;
                checkAppVersion();
            }
        });
    }

    /**
     * The back icon does not close anything itself; it posts a BackEvent for whoever handles
     * navigation.
     */
    private void bindBackButton() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BackEvent());
            }
        });
    }

    /**
     * Prepares the web view in three steps: it sets cache, file-access and JavaScript options,
     * seeds the login cookies, and installs the client that serves local files.
     */
    private void configureWebView() {
        // Remote debugging of page content is switched on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSetting = webView.getSettings();
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheMaxSize(-201326592L);
        String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAllowUniversalAccessFromFileURLs(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccessFromFileURLs(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setDomStorageEnabled(true);
        // The default agent string is read first so the suffix is appended to it rather than
        // replacing it.
        userAgent = webView.getSettings().getUserAgentString();
        webSetting.setUserAgentString(userAgent + ";AvgAndroid 0.0.1");
        webSetting.setJavaScriptEnabled(true);
        // After this call, page scripts can invoke the annotated methods below. Those that touch
        // the web view do so through mainHandler.
        webView.addJavascriptInterface(this, bridgeName);

        // Starts from an empty cookie store and writes the stored tokens for the portal URL. Only
        // the part before the first ';' of each token is kept, so "k=v; Path=/" becomes "k=v".
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();// 移除
        String a13CookieValue = "";
        if (!TextUtils.isEmpty(PreferenceUtils.getA13Token())) {
            a13CookieValue = PreferenceUtils.getA13Token().split(";")[0];
        }
        String cookieValue = "";
        if (!TextUtils.isEmpty(PreferenceUtils.getToken())) {
            cookieValue = PreferenceUtils.getToken().split(";")[0];
        }
        String url = UrlUtils.adjustUrl("http://portal.example");
        cookieManager.setCookie(url, a13CookieValue);
        cookieManager.setCookie(url, cookieValue);

        // On API 21 and above the cookie manager is flushed directly; older releases sync through
        // CookieSyncManager instead.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(getActivity());
            CookieSyncManager.getInstance().sync();
        }
        // Intercepts navigation and resource loading so the game runs inside this page and reads
        // files from local storage.
        webView.setWebViewClient(new WebViewClient() {
            private String acceptHeader;
            private String requestMethod;

            // Always returns true, so the web view never follows a link on its own. Only a URL
            // containing both "wifi" and "360" causes a reload of the stored game URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && url.contains("wifi")
                        && url.contains("360")) {
                    view.loadUrl(gameUrl);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                LogUtils.logInfo(url);
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Remembered for the URL-only overload below
                acceptHeader = request.getRequestHeaders().get("Accept");
                requestMethod = request.getMethod();
                return super.shouldInterceptRequest(view, request);
            }

            // A null return lets the web view fetch from the network. The scene prefix must be
            // tested before the config prefix because every scene URL also contains the config
            // prefix. For gameId 7, ".../game/7/config/scene/a.json?v=1" takes the scene branch
            // with file name "a.json".
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;
                // GET requests are answered from locally cached config, scene, engine and resource files
                if (!TextUtils.isEmpty(requestMethod) && requestMethod.equals("GET")) {
                    String sceneUrlPrefix = "avg-portal-api/game/" + gameId + "/config/scene/";
                    String configUrlPrefix = "avg-portal-api/game/" + gameId + "/config";
                    String engineUrlPrefix = "/engine/";
                    String baseUrl = UrlUtils.adjustUrl("http://portal.example");
                    if (url.contains(sceneUrlPrefix)) {
                        sceneUrl = url;
                        int lastSlash = url.lastIndexOf("/");
                        int queryIndex = url.lastIndexOf("?");
                        String fileName = "";
                        // Without a query, lastIndexOf returns -1 and the whole tail after the
                        // last slash becomes the file name.
                        if (queryIndex > 1) {
                            fileName = url.substring(lastSlash + 1, queryIndex);
                        } else {
                            fileName = url.substring(lastSlash + 1);
                        }
                        response = loadSceneResponse(url, fileName, acceptHeader);
                    } else if (url.contains(configUrlPrefix)) {
                        configUrl = url;
                        response = loadConfigResponse(url, "", acceptHeader);
                    } else if (url.contains(engineUrlPrefix)) {
                        // The engine page URL itself resolves to an empty file name.
                        // ".../engine/?gameId=7&jpgp=40" strips to "?gameId=7&jpgp=40", the '?' is
                        // at index 0, and the name becomes "", which loadEngineFile maps to
                        // index.html.
                        String enginePath = url.replace(baseUrl + "/engine/", "");
                        int queryIndex = enginePath.indexOf("?");
                        String fileName = "";
                        if (queryIndex == -1) {
                            fileName = enginePath.substring(0);
                        } else {
                            fileName = enginePath.substring(0, queryIndex);
                        }
                        response = loadEngineFile(url, fileName);
                    } else {
                        int questionMarkIndex = url.lastIndexOf("?");
                        String filePath = "";
                        if (questionMarkIndex > 1) {
                            filePath = url.substring(0, questionMarkIndex);
                        } else {
                            filePath = url;
                        }
                        int lastSlashIndex = filePath.lastIndexOf("/");
                        if (lastSlashIndex > 1) {
                            String fileName = filePath.substring(lastSlashIndex + 1);
                            response = loadCachedResource(url, fileName, acceptHeader);
                        }
                    }
                } else {
                    // Non-GET requests, or requests whose method was not recorded, go to the
                    // default handling.
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }
        });
    }

    /**
     * Safe to call repeatedly from the version check, download callbacks or error paths; only the
     * first call after a reset takes effect. The page work is posted to mainHandler because
     * callers may not be on the main thread.
     */
    private void startGame() {
        if (!engineStarting) {
            engineStarting = true;
            requestAudioFocus(true);
            startGameRunnable = new Runnable() {
                @Override
                public void run() {
                    if (webView != null && gameId != 0) {
                        LogUtils.logInfo("start game");
                        toggleEmptyView(false, false);
                        String baseUrl = UrlUtils.adjustUrl("http://portal.example");
                        StringBuilder url = new StringBuilder(baseUrl);
                        url.append("/engine/?gameId=");
                        url.append(gameId);
                        url.append("&jpgp=40");
                        // The engine page is requested first, then the start function is invoked
                        // through a javascript: URL. The login token is refreshed last so the page
                        // gets the current cookies.
                        webView.loadUrl(url.toString());
                        gameUrl = url.toString();
                        webView.loadUrl("javascript:avgGamePlayerStartGame()");
                        LogUtils.logInfo(url.toString());
                        refreshLoginToken();
                    }
                }
            };
            if (mainHandler != null && startGameRunnable != null) {
                mainHandler.post(startGameRunnable);
            }
        }
    }

    /**
     * Rebuilds the portal cookies from the stored tokens in the same way as configureWebView. It
     * runs from the delayed cookie runnable once a login is known.
     */
    private void syncCookies() {
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();// 移除
        String a13CookieValue = "";
        if (!TextUtils.isEmpty(PreferenceUtils.getA13Token())) {
            a13CookieValue = PreferenceUtils.getA13Token().split(";")[0];
        }
        String cookieValue = "";
        if (!TextUtils.isEmpty(PreferenceUtils.getToken())) {
            cookieValue = PreferenceUtils.getToken().split(";")[0];
        }
        String url = UrlUtils.adjustUrl("http://portal.example");
        cookieManager.setCookie(url, a13CookieValue);
        cookieManager.setCookie(url, cookieValue);

        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(getActivity());
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Removes every cookie and writes empty values for the portal URL, leaving the page without a
     * session until syncCookies runs.
     */
    private void clearCookies() {
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();// 移除
        String url = UrlUtils.adjustUrl("http://portal.example");
        cookieManager.setCookie(url, "");
        cookieManager.setCookie(url, "");

        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(getActivity());
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Serves an engine file from the engine directory, using index.html when the key is empty. A
     * missing or empty file, or a key that resolves outside that directory, gives null and the
     * request goes to the network. The MIME type is guessed from the file name and falls back to
     * application/json. The open stream is handed to the response and not closed here.
     */
    private WebResourceResponse loadEngineFile(String url, String resourceKey) {
        InputStream fis = null;
        WebResourceResponse response = null;
        try {
            String key = resourceKey;
            if (TextUtils.isEmpty(key)) {
                key = "index.html";
            }
            String filePath = DeviceInitializer.getEngineDir() + key;
            File tempFile = new File(filePath);
            if (isInsideDir(tempFile, DeviceInitializer.getEngineDir()) && tempFile.length() > 0) {
                fis = new FileInputStream(tempFile);
                String mimeType = URLConnection.guessContentTypeFromName(tempFile.getName());
                response = new WebResourceResponse(mimeType != null ? mimeType : "application/json", "utf-8", fis);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Compares canonical paths, which resolves ".." and links. A separator is appended to the base
     * so "/x/engine2/a" does not count as inside "/x/engine". getCanonicalPath may throw
     * IOException, which callers catch.
     */
    private static boolean isInsideDir(File file, String baseDir) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    private WebResourceResponse loadCachedResource(String url, String key, String acceptHeader) {
        WebResourceResponse response = null;
        if (!TextUtils.isEmpty(acceptHeader)) {
            acceptHeader = acceptHeader.split(",")[0];
        }
        try {
            String filePath = DeviceInitializer.getCacheDir() + key;

            File file = new File(filePath);
            InputStream input = null;
            if (isInsideDir(file, DeviceInitializer.getCacheDir()) && file.length() > 0) {
                input = new FileInputStream(file);
                byte[] buffer = new byte[input.available()];
                input.read(buffer);
                input.close();
                Map<String, String> map = new HashMap<String, String>();
                map.put("Access-Control-Allow-Origin", "*");
                response = new WebResourceResponse(acceptHeader, "UTF-8", new ByteArrayInputStream(buffer));
                response.setResponseHeaders(map);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Runs off the main thread and removes config files of every older version, counting down from
     * gameVersion-1 to 1. With gameVersion 4 it deletes suffixes _3, _2 and _1; with gameVersion 1
     * or -1 it deletes nothing. Failures are ignored.
     */
    private void deleteConfigCache() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String filePath = DeviceInitializer.getCacheDir() + "config_" + gameId + "_";
                    for (int i = gameVersion - 1; i > 0; i--) {
                        File file = new File(filePath + i);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {

                }
                return null;
            }
        }.execute();
    }

    /**
     * Same cleanup as deleteConfigCache for one scene file: with gameVersion 3 and fileName
     * "a.json" it deletes "scene_<gameId>_a.json_2" and "_1".
     */
    private void deleteSceneCache(final String fileName) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String filePath = DeviceInitializer.getCacheDir() + "scene_" + gameId + "_" + fileName + "_";
                    for (int i = gameVersion - 1; i > 0; i--) {
                        File file = new File(filePath + i);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {

                }
                return null;
            }
        }.execute();
    }

    /**
     * Reads "config_<gameId>_<gameVersion>" from the cache directory. The path is built only from
     * those two numbers, and the url and key arguments do not affect it. A hit also triggers
     * deletion of older config versions. Empty or missing files give null, so the config is
     * fetched from the network.
     */
    private WebResourceResponse loadConfigResponse(String url, String key, String acceptHeader) {
        WebResourceResponse response = null;
        if (!TextUtils.isEmpty(acceptHeader)) {
            acceptHeader = acceptHeader.split(",")[0];
        }
        try {
            String filePath = DeviceInitializer.getCacheDir() + "config_" + gameId + "_" + gameVersion;

            File file = new File(filePath);
            InputStream input = null;
            if (file.length() > 0) {
                input = new FileInputStream(file);
                byte[] buffer = new byte[input.available()];
                input.read(buffer);
                input.close();
                deleteConfigCache();
                Map<String, String> map = new HashMap<String, String>();
                map.put("Access-Control-Allow-Origin", "*");
                response = new WebResourceResponse(acceptHeader, "UTF-8", new ByteArrayInputStream(buffer));
                response.setResponseHeaders(map);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Reads "scene_<gameId>_<fileName>_<gameVersion>". The file name comes from the URL, so the
     * containment check is applied before reading. A hit schedules removal of the same scene's
     * older versions.
     */
    private WebResourceResponse loadSceneResponse(String url, String fileName, String acceptHeader) {
        WebResourceResponse response = null;
        if (!TextUtils.isEmpty(acceptHeader)) {
            acceptHeader = acceptHeader.split(",")[0];
        }
        try {
            String filePath = DeviceInitializer.getCacheDir() + "scene_" + gameId + "_" + fileName + "_" + gameVersion;

            File file = new File(filePath);
            InputStream input = null;
            if (isInsideDir(file, DeviceInitializer.getCacheDir()) && file.length() > 0) {
                input = new FileInputStream(file);
                byte[] buffer = new byte[input.available()];
                input.read(buffer);
                input.close();
                deleteSceneCache(fileName);
                Map<String, String> map = new HashMap<String, String>();
                map.put("Access-Control-Allow-Origin", "*");
                response = new WebResourceResponse(acceptHeader, "UTF-8", new ByteArrayInputStream(buffer));
                response.setResponseHeaders(map);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The wake lock is non-reference-counted, so one release undoes any number of acquires. The
     * heartbeat reports the time since the last resume: resumed at 10000 ms and paused at 70000 ms
     * reports 60000.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        try {
            if (wakeLock != null) {
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        } catch (Exception e) {
        }
        PlayLogger.getInstance().reportHeartbeat(gameId, "page_playing", System.currentTimeMillis() - playStartMillis);
        playStartMillis = System.currentTimeMillis();
    }

    /**
     * Publishes the activity as the SDK context until onDestroyView clears it, and restarts the
     * play timer used by onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        AvgSdk.appContext = getActivity();
        playStartMillis = System.currentTimeMillis();
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
        try {
            if (wakeLock != null) {
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Pending cookie, preload, token, hide-loading, download and start-game runnables are removed
     * so they cannot reach the destroyed web view. The engine download is stopped by name and all
     * downloads paused, and audio focus is abandoned.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        retryCount = 0;
        if (mainHandler != null && cookieRunnable != null) {
            mainHandler.removeCallbacks(cookieRunnable);
        }
        if (mainHandler != null && preloadRunnable != null) {
            mainHandler.removeCallbacks(preloadRunnable);
        }
        if (mainHandler != null && tokenRunnable != null) {
            mainHandler.removeCallbacks(tokenRunnable);
        }
        if (mainHandler != null && hideLoadingRunnable != null) {
            mainHandler.removeCallbacks(hideLoadingRunnable);
        }
        engineStarting = false;
        if (DownLoadService.getDownloader() != null) {
            DownLoadService.getDownloader().stopTask(zipFileName);
            DownLoadService.getDownloader().pauseAll();
        }
        if (AvgSdk.extraCallback != null) {
            AvgSdk.extraCallback = null;
        }

        requestAudioFocus(false);
        if (mainHandler != null && downloadRunnable != null) {
            mainHandler.removeCallbacks(downloadRunnable);
        }
        if (mainHandler != null && startGameRunnable != null) {
            mainHandler.removeCallbacks(startGameRunnable);
        }
        if (animator != null) {
            animator.removeAllUpdateListeners();
        }
        if (animatorListener != null) {
            animatorListener = null;
        }
        // The web view is detached from its parent before destroy.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        AvgSdk.appContext = null;
        // Pairs with the register call in onViewCreated, so each new view registers again.
        EventBus.getDefault().unregister(this);
        LogUtils.logInfo("destory");
        super.onDestroy();
    }

    /**
     * Asks the portal for the current version and reads the entry keyed by this game id as a
     * string. On error or empty data, gameVersion keeps its previous value.
     */
    private void fetchGameVersion() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameId", String.valueOf(gameId));
        HttpManager.getInstance().get("http://portal.example/avg-portal-api/game/version", params, new JsonCallback<MapResponse>() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(MapResponse mapResponse) {
                if (mapResponse != null && mapResponse.getData() != null && mapResponse.getData().size() > 0) {
                    gameVersion = mapResponse.getData().get(String.valueOf(gameId));
                }
            }
        });
    }

    /**
     * Each call uses one unit of the retry budget. Starting from 0, calls one to six send a
     * request (retryCount 1..6), and the seventh sees 6 > 5 and shows the retry view at once.
     */
    private void checkAppVersion() {
        if (retryCount > 5) {
            toggleEmptyView(true, true);
        } else {
            retryCount += 1;
            downloadRunnable = new Runnable() {
                @Override
                public void run() {
                    downloadEngine();
                }
            };
            showLoading();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("platform", String.valueOf(2));
            params.put("channel", "a13_sdk");
            params.put("version", "1.0.5");
            HttpManager.getInstance().get("http://portal.example/avg-portal-api/app/version", params, new JsonCallback<UpdateResponse>() {
                @Override
                public void onError(String msg) {
                    // A failed request shows the retry view after 500 ms without retrying by
                    // itself; the user's tap restarts the sequence.
                    toggleEmptyView(true, false);
                    LogUtils.logInfo(msg);
                }

                @Override
                public void onSuccess(UpdateResponse updateResponse) {
                    if (updateResponse != null && updateResponse.getState() != null) {
                        LogUtils.logInfo(updateResponse.getState().getMessage());
                    }
                    if (updateResponse != null && updateResponse.getData() != null) {
                        appVersionInfo = updateResponse;
                        // When checkStoragePermission returns false, the game starts without
                        // touching the engine directory. Engine requests then fall through to the
                        // network because no local file is found.
                        if (!UrlUtils.checkStoragePermission(getActivity())) {
                            startGame();
                        } else {
                            if (updateResponse.getData().getEngine() != null) {
                                LogUtils.logInfo("check success");
                                // The local engine counts as present when the engine directory
                                // lists at least one entry. It is reused only if the server's
                                // engine version also equals the stored one; otherwise the engine
                                // is downloaded again.
                                boolean cacheExist = false;
                                String path = DeviceInitializer.getEngineDir();
                                File baseEngineDir = new File(path);
                                if (baseEngineDir != null) {
                                    File[] fileList = baseEngineDir.listFiles();
                                    if (fileList != null && fileList.length != 0) {
                                        cacheExist = true;
                                    }
                                }
                                if (cacheExist
                                        && updateResponse.getData().getEngine().getVersion().equals(PreferenceUtils.getEngineVersion())) {
                                    startGame();
                                } else {
                                    // The download is posted to the main thread; without a handler
                                    // the game starts with whatever engine is available.
                                    if (mainHandler != null && downloadRunnable != null) {
                                        mainHandler.post(downloadRunnable);
                                    } else {
                                        startGame();
                                    }
                                }
                            } else {
                                startGame();
                            }
                        }
                    } else if (updateResponse != null && updateResponse.getState() != null
                            && updateResponse.getState().getCode() == 502001) {
                        LogUtils.logInfo("check fail 1");
                        AvgSdk.logoutAndNotify();
                        checkAppVersion();
                        refreshLoginToken();
                    } else if (updateResponse != null && updateResponse.getState() != null
                            && updateResponse.getState().getCode() == 502002) {
                        LogUtils.logInfo("check fail 2");
                        AvgSdk.logoutAndNotify();
                        checkAppVersion();
                        refreshLoginToken();
                    } else if (updateResponse != null && updateResponse.getState() != null
                            && updateResponse.getState().getCode() == 511003) {
                        LogUtils.logInfo("check fail 3");
                        AvgSdk.clearLoginState();
                        checkAppVersion();
                        refreshLoginToken();
                    } else {
                        LogUtils.logInfo("check fail 4");
                        AvgSdk.clearLoginState();
                        refreshLoginToken();
                        startGame();
                    }
                }
            });
        }
    }

    /**
     * Needs appVersionInfo from a successful check and a running downloader; otherwise it starts
     * the game directly. The zip name comes from the current millisecond time, so 123456 gives
     * "123456.zip", stored in the cache directory where onCompleted unzips it.
     */
    private void downloadEngine() {
        LogUtils.logInfo("download engine");
        DeviceInitializer.prepareDownload();
        if (appVersionInfo != null && appVersionInfo.getData() != null && appVersionInfo.getData().getEngine() != null
                && DownLoadService.getDownloader() != null) {
            final UpdateResponse.UpdateData.EngineInfo engine = appVersionInfo.getData().getEngine();
            DownLoadService.getDownloader().setEnabled(true);
            DownloadTask2 downloadTask = new DownloadTask2();
            String url = engine.getUrl();
            final String fileName = System.currentTimeMillis() + ".zip";
            zipFileName = fileName;
            downloadTask.setType("12");
            downloadTask.setFileName(fileName);
            DownLoadService.getDownloader().addTask("", fileName, url, "12");
            DownLoadService.getDownloader().updateTaskListener(fileName, new DownloadListener() {
                @Override
                public void onStarted(DownloadTaskInfo.DownloadEntry entry) {
                }

                @Override
                public void onDownloading(DownloadTaskInfo.DownloadEntry entry, boolean finished) {

                }

                @Override
                public void onPaused(DownloadTaskInfo.DownloadEntry entry, boolean finished) {

                }

                @Override
                public void onFailed(DownloadTaskInfo.DownloadEntry entry) {
                    startGame();
                }

                @Override
                public void onCompleted(DownloadTaskInfo.DownloadEntry entry) {
                    // The engine directory is prepared, the zip unpacked into it and the version
                    // stored, in that order. The next check then finds a non-empty directory with
                    // a matching version and skips the download. Failure also starts the game.
                    DeviceInitializer.prepareEngineDir();
                    FileUtils.unzip(DeviceInitializer.getCacheDir() + fileName, DeviceInitializer.getEngineDir());
                    if (engine != null) {
                        PreferenceUtils.setEngineVersion(engine.getVersion());
                    }
                    startGame();
                }
            });
        } else {
            startGame();
        }
    }

    /**
     * Hides the retry view immediately, then posts the show. The same showLoadingRunnable instance
     * is reused so the hide and empty-view paths can cancel it by identity.
     */
    protected void showLoading() {
        toggleEmptyView(false, true);
        if (showLoadingRunnable == null) {
            showLoadingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            };
        }
        mainHandler.post(showLoadingRunnable);
    }

    /**
     * Removes a queued show first, so a show posted earlier cannot make the loading view visible
     * again after this hide.
     */
    protected void hideLoading() {
        if (mainHandler != null && showLoadingRunnable != null) {
            mainHandler.removeCallbacks(showLoadingRunnable);
        }
        hideLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        };
        if (mainHandler != null) {
            mainHandler.post(hideLoadingRunnable);
        }
    }

    /**
     * Same as hideLoading but hides after 600 ms; used after the first preload so the page can
     * draw first.
     */
    protected void hideLoadingDelayed() {
        if (mainHandler != null && showLoadingRunnable != null) {
            mainHandler.removeCallbacks(showLoadingRunnable);
        }
        hideLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        };
        if (mainHandler != null) {
            mainHandler.postDelayed(hideLoadingRunnable, 600);
        }
    }

    /**
     * Cancels any queued loading show. Showing the empty view also hides loading, while hiding it
     * leaves loading unchanged. The change runs at once when noDelay is true, otherwise after 500
     * ms.
     */
    private void toggleEmptyView(final boolean show, boolean noDelay) {
        if (mainHandler != null && showLoadingRunnable != null) {
            mainHandler.removeCallbacks(showLoadingRunnable);
        }
        emptyViewRunnable = new Runnable() {
            @Override
            public void run() {
                if (show) {
                    hideLoading();
                }
                if (emptyView != null) {
                    if (show) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        };
        if (mainHandler != null) {
            if (noDelay) {
                mainHandler.post(emptyViewRunnable);
            } else {
                mainHandler.postDelayed(emptyViewRunnable, 500);
            }
        }
    }

    /**
     * Requests transient music-stream focus, or abandons it, with no listener. It returns true
     * only when the system reports the request granted. startGame calls it with true and
     * onDestroyView with false.
     */
    public boolean requestAudioFocus(boolean request) {
        boolean success = false;
        if (audioManager == null) {
            audioManager = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
        }
        if (audioManager != null) {
            if (request) {
                int aFocusResult = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                success = aFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            } else {
                int aFocusResult = audioManager.abandonAudioFocus(null);
                success = aFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
        }
        return success;
    }

    /**
     * Cookies are cleared first either way. If logged in, after 1000 ms the cookies are rebuilt
     * and the page is told it is logged in. A pending token is instead answered with true. If not
     * logged in, a pending token is answered with false right away.
     */
    private void refreshLoginToken() {
        clearCookies();
        loggedIn = PreferenceUtils.hasLogin();
        if (loggedIn) {
            cookieRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        syncCookies();
                    } catch (Exception e) {

                    }
                    if (webView != null && TextUtils.isEmpty(pendingToken)) {
                        webView.loadUrl("javascript:EngineJSBridge.avgUpdateLoginStatus(true)");
                    }
                    if (webView != null && !TextUtils.isEmpty(pendingToken)) {
                        // The token is placed inside a single-quoted JavaScript string in the
                        // callback URL.
                        webView.loadUrl("javascript:EngineJSBridge.updateTokenCallback('" + pendingToken + "', true)");
                        LogUtils.logInfo("refresh token");
                        pendingToken = "";
                    }
                }
            };
            if (mainHandler != null && cookieRunnable != null) {
                mainHandler.postDelayed(cookieRunnable, 1000);
            }
        } else {
            tokenRunnable = new Runnable() {
                @Override
                public void run() {
                    if (webView != null && !TextUtils.isEmpty(pendingToken)) {
                        webView.loadUrl("javascript:EngineJSBridge.updateTokenCallback('" + pendingToken + "', false)");
                        LogUtils.logInfo("refresh token");
                        pendingToken = "";
                    }
                }
            };
            if (mainHandler != null && tokenRunnable != null) {
                mainHandler.post(tokenRunnable);
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. Any non-null wrapper triggers a token refresh,
     * whatever its value.
     */
    public void onEventMainThread(BooleanWrapper wrapper) {
        if (wrapper != null) {
            LogUtils.logInfo("login");
            refreshLoginToken();
        }
    }

    public void onEventMainThread(LogoutEvent event) {
        if (event != null) {
            pageReady = true;
        }
    }

    /**
     * Reports a pay result to the page. The mode saved by the last pay call picks the coin
     * callback or the payopt callback with its unit id; state.flag is passed as the success
     * argument.
     */
    public void onEventMainThread(FlagState state) {
        if (state != null) {
            if (state.flag) {
                LogUtils.logInfo("manhua pay1 success");
            } else {
                LogUtils.logInfo("manhua pay1 fail");
            }
            if (state.flag) {
                if (webView != null) {
                    if (!payoptMode) {
                        webView.loadUrl("javascript:EngineJSBridge.avgGameCoinPayFinished(true)");
                    } else {
                        webView.loadUrl("javascript:EngineJSBridge.avgGamePayoptPayFinished('" + payoptId + "', true)");
                    }
                }
            } else {
                if (webView != null) {
                    if (!payoptMode) {
                        webView.loadUrl("javascript:EngineJSBridge.avgGameCoinPayFinished(false)");
                    } else {
                        webView.loadUrl("javascript:EngineJSBridge.avgGamePayoptPayFinished('" + payoptId + "', false)");
                    }
                }
            }
        }
    }

    @JavascriptInterface
    public void avgLog(String log) {

    }

    @JavascriptInterface
    public void avgGamePlayStart() {
    }

    /**
     * Stores the token the page wants renewed. If the host provides a login callback, login is
     * requested and the token waits for the refresh after the login event. Otherwise the page is
     * answered with false on the main thread.
     */
    @JavascriptInterface
    public void updateToken(String token) {
        pendingToken = token;
        LogUtils.logInfo("toke");
        if (AvgSdk.logoutCallback != null) {
            AvgSdk.logoutCallback.requestLogin();
        } else {
            tokenRunnable = new Runnable() {
                @Override
                public void run() {
                    if (webView != null && !TextUtils.isEmpty(pendingToken)) {
                        LogUtils.logInfo("1221");
                        webView.loadUrl("javascript:EngineJSBridge.updateTokenCallback('" + pendingToken + "', false)");
                        pendingToken = "";
                    }
                }
            };
            if (mainHandler != null && tokenRunnable != null) {
                mainHandler.post(tokenRunnable);
            }
        }
    }

    /**
     * Forwards play events to the logger under this fragment's game id, with the numeric type
     * turned into a string.
     */
    @JavascriptInterface
    public void avgGamePlayLog(int type, String value) {
        LogUtils.logInfo("gamePlay: " + type + value);
        PlayLogger.getInstance().reportPlay(gameId, String.valueOf(type), value);
    }

    @JavascriptInterface
    public void avgGamePlayerExitFullScreen() {
    }

    @JavascriptInterface
    public void avgGamePlayerShowRecharge(String url) {
        onRechargeRequested();
    }
    
    @JavascriptInterface
    public void avgGamePlayerShowRecharge() {
        onRechargeRequested();
    }

    /**
     * Both status queries answer true unconditionally.
     */
    @JavascriptInterface
    public boolean avgGamePlayIsStarted() {
        return true;
    }

    @JavascriptInterface
    public boolean avgUpdateLoginStatus() {
        return true;
    }

    private void onRechargeRequested() {

    }

    @JavascriptInterface
    public void showLogin() {
        if (AvgSdk.logoutCallback != null) {
            AvgSdk.logoutCallback.requestLogin();
        }
    }

    /**
     * A gameId of 0 means this fragment's game, and an empty extraOrderInfo means payExtraInfo.
     * Without a login no order is created and payoptMode is left unchanged; the host is only asked
     * to log in.
     */
    @JavascriptInterface
    public void avgGameCoinPay(int gameId, final int unId, final int amount, final String productName,
                               final int num, final String currency, final String extraInfo, final int buyType, final int payChannel
            , final String payNotifyUrl, String extraOrderInfo) {
        int gId = gameId == 0 ? this.gameId : gameId;
        String extraPayInfo = TextUtils.isEmpty(extraOrderInfo) ? payExtraInfo : extraOrderInfo;
        if (PreferenceUtils.hasLogin()) {
            AvgSdk.createOrder(2, gId, String.valueOf(unId), amount, productName,
                    num, currency, extraInfo, buyType, payChannel, payNotifyUrl, extraPayInfo);
            payoptMode = false;
        } else {
            if (AvgSdk.logoutCallback != null) {
                AvgSdk.logoutCallback.requestLogin();
            }
        }
    }

    /**
     * Same rules as the coin pay, but a created order switches the result callback to the payopt
     * form and records unId for it.
     */
    @JavascriptInterface
    public void avgGamePayoptPay(int gameId, final String unId, final int amount, final String productName,
                                 final int num, final String currency, final String extraInfo, final int buyType, final int payChannel
            , final String payNotifyUrl, String extraOrderInfo) {
        int gId = gameId == 0 ? this.gameId : gameId;
        String extraPayInfo = TextUtils.isEmpty(extraOrderInfo) ? payExtraInfo : extraOrderInfo;
        LogUtils.logInfo(extraOrderInfo);
        LogUtils.logInfo("pay");
        if (PreferenceUtils.hasLogin()) {
            LogUtils.logInfo("pay1");
            AvgSdk.createOrder(1, gId, unId, amount, productName,
                    num, currency, extraInfo, buyType, payChannel, payNotifyUrl, extraPayInfo);
            payoptMode = true;
            payoptId = unId;
        } else {
            LogUtils.logInfo("pay2");
            if (AvgSdk.logoutCallback != null) {
                AvgSdk.logoutCallback.requestLogin();
            }
        }
    }

    /**
     * Expects a JSON array of objects with a src field, and only non-empty src values are queued.
     * The keys list stays empty, and the download uses this fragment's game id rather than the
     * argument. The last config and scene URLs are added, and the batch starts 3000 ms later
     * tagged with gameVersion.
     */
    @JavascriptInterface
    public void preloadResource(int gameId, String gameName, String resourceList) {
        if (!TextUtils.isEmpty(resourceList)) {
            if (firstPreload) {
                hideLoadingDelayed();
            }
            firstPreload = false;
            Gson gson = new Gson();
            JsonArray jsonArray = new JsonParser().parse(resourceList).getAsJsonArray();
            final List<String> keys = new ArrayList<String>();
            final List<String> urls = new ArrayList<String>();
            final List<String> otherUrls = new ArrayList<String>();
            for (JsonElement data : jsonArray) {
                ImageResponse image = gson.fromJson(data, ImageResponse.class);
                if (image != null && !TextUtils.isEmpty(image.getSrc())) {
                    urls.add(image.getSrc());
                }
            }
            if (!TextUtils.isEmpty(configUrl)) {
                otherUrls.add(configUrl);
            }
            if (!TextUtils.isEmpty(sceneUrl)) {
                otherUrls.add(sceneUrl);
            }
            preloadRunnable = new Runnable() {
                @Override
                public void run() {
                    if (DownLoadService.getDownloader() != null) {
                        DownLoadService.getDownloader().setEnabled(true);
                        DownLoadService.getDownloader().addTasks("game", String.valueOf(
                                GameShowFragment.this.gameId), keys, urls, otherUrls, gameVersion);
                        LogUtils.logInfo("WWWpre" + urls.size() + ":" + System.currentTimeMillis());
                    }
                }
            };
            if (mainHandler != null && preloadRunnable != null) {
                mainHandler.postDelayed(preloadRunnable, 3000);
            }
        }
    }
}
