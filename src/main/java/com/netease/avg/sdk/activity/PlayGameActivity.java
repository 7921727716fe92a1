/*
 * Hosts an HTML5 game engine in a landscape WebView and serves engine files, game config, scene
 * JSON and downloaded assets from local storage by intercepting the page's GET requests. onCreate
 * reads the game id, fetches the per-game engine version and checks the app version endpoint. That
 * check either downloads and unzips a new engine package or goes straight to startGame, which
 * loads the engine page for the game id. The page calls back through the AVG_BRIDGE interface for
 * login, tokens, payment and preloading, and the activity answers by running EngineJSBridge
 * functions in the page. Bridge calls, EventBus events and lifecycle methods share the cookies,
 * the pending token and the pay mode, and pass work to the UI thread as Runnables on one Handler,
 * which onDestroy cancels before it destroys the WebView.
 */
package com.netease.avg.sdk.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.netease.avg.sdk.AvgSdk;
import com.netease.avg.sdk.R;
import com.netease.avg.sdk.device.PlayLogger;
import com.netease.avg.sdk.download.DownLoadService;
import com.netease.avg.sdk.download.DownloadListener;
import com.netease.avg.sdk.download.DownloadTask2;
import com.netease.avg.sdk.download.data.model.DownloadEntry;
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
import com.netease.avg.sdk.view.ExitConfirmDialog;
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
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayGameActivity extends AppCompatActivity {
    /**
     * Intent extra keys read in configWebView; a missing game id leaves gameId at 0, and startGame
     * then loads nothing.
     */
    public static String GAME_ID = "game_id";
    public static String GAME_NAME = "game_name";
    private X5WebView webView = null;
    private View loadingView;
    private View emptyView;
    private AudioManager audioManager;
    private ExitConfirmDialog exitDialog;
    private View backIcon;
    private View emptyButton;
    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;
    private int gameId;
    /**
     * Engine entry URL built by startGame; shouldOverrideUrlLoading reloads it when a navigation
     * URL contains both "wifi" and "360".
     */
    private String gameUrl;
    /**
     * Zip name of the current engine download, kept so onDestroy can stop that task.
     */
    private String downloadFileName;
    /**
     * Created in onCreate on the UI thread, so every Runnable posted here touches views on that
     * thread even when a JavaScript bridge call posted it.
     */
    private Handler handler;
    private Runnable startGameRunnable;
    private Runnable showLoadingRunnable;
    private Runnable hideLoadingRunnable;
    private Runnable showEmptyRunnable;
    private Runnable downloadRunnable;
    private Runnable preloadRunnable;
    private Runnable tokenCallbackRunnable;
    private Runnable loginStatusRunnable;
    private String userAgent;
    /**
     * Last app-version response that carried data; downloadEngine reads the engine URL and version
     * from it.
     */
    private UpdateResponse appVersionInfo;
    /**
     * Set by startGame so each attempt loads the engine page only once; the retry button and
     * onDestroy reset it.
     */
    private boolean isStarting;
    private boolean isReady;
    //payopt port
    private boolean isPayoptPay;
    /**
     * Paired with isPayoptPay: avgGamePayoptPay sets both, and the FlagState handler uses them to
     * pick the JS callback and its id argument.
     */
    private String payoptId;

    private final String bridgeName = "AVG_BRIDGE";
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Fallback item name for orders when the page passes none; the value comes from the intent in
     * configWebView.
     */
    private String gameName = "";
    private boolean isLoggedIn = false;
    private final long cacheMaxAge = 60 * 60 * 24 * 6 * 1000;
    /**
     * Token handed over by the page in updateToken, held until a Runnable passes it back through
     * updateTokenCallback and then reset to "" so it is delivered only once.
     */
    private String pendingToken = "";
    /**
     * Start of the current heartbeat interval; onResume sets it and onPause reports the elapsed
     * time and restarts it.
     */
    private long pageStartTime = 0;
    /**
     * Counts checkAppVersion rounds: calls run while the count is 0 to 5, so six checks are made,
     * and the seventh shows the empty view instead.
     */
    private int retryCount = 0;
    /**
     * Last intercepted config and scene URLs; preloadResource passes them to the downloader as
     * page URLs.
     */
    private String configUrl;
    private String sceneUrl;
    /**
     * Only the first non-empty preload list hides the loading view.
     */
    private boolean isFirstPreload = true;
    /**
     * Stays -1 until fetchEngineVersion succeeds; cache files are named with this suffix, so
     * earlier lookups use "_-1" and the cache-clearing loops do not run.
     */
    private int engineVersion = -1;

    /**
     * Builds the screen, then starts the load flow. configWebView must run before
     * fetchEngineVersion because it reads gameId from the intent, and that value is sent as the
     * request parameter.
     */
    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Registers the onEventMainThread handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Only creates the lock; onResume acquires it and onPause releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        isStarting = false;
        isReady = true;
        retryCount = 0;
        setContentView(R.layout.game_engine_layout);
        webView = (X5WebView) findViewById(R.id.webview);
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        emptyButton = findViewById(R.id.empty_button);
        backIcon = findViewById(R.id.ic_back);
        // Needs backIcon, which was looked up just above.
        initExitDialog();
        configWebView();
        fetchEngineVersion();
        // Begins the version check; success or failure there ends in startGame, a download or the
        // empty view.
        checkAppVersion();
        // The retry button resets the start guard and the retry counter, so a new round of up to
        // six checks can run.
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStarting = false;
                retryCount = 0;
                checkAppVersion();
            }
        });
    }

    private void initExitDialog() {
        // On confirm, notifies the host's extraCallback with the game id, returns result code
        // 200123 and closes; cancel does nothing.
        exitDialog = new ExitConfirmDialog(this, "确定退出作品？",
                new ExitConfirmDialog.ExitConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        if (AvgSdk.extraCallback != null) {
                            AvgSdk.extraCallback.onGameExit(gameId);
                        }
                        setResult(200123);
                        finish();
                    }
                }, "退出", "#F9627D", true);
        // The back icon and the system back key both show this dialog, so leaving the game always
        // asks first.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialog != null) {
                    exitDialog.show();
                }
            }
        });
    }

    private void configWebView() {
        // Remote debugging of page content is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(-201326592L);
        // 设置Application Caches缓存目录
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 设置布局
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true); // 支持缩放功能
        settings.setBuiltInZoomControls(true); // 显示缩放按钮
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);

        settings.setAppCacheEnabled(true);// 应用可以有缓存
        settings.setLoadWithOverviewMode(true); // 加载的页面自适应手机屏幕
        settings.setUseWideViewPort(true);

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true); // 设置适应Html5
        // Reads the default user agent and appends a marker that the server side can match.
        userAgent = webView.getSettings().getUserAgentString();
        settings.setUserAgentString(userAgent + ";AvgAndroid 0.0.1");
        settings.setJavaScriptEnabled(true);

        // Exposes this whole activity to the page under bridgeName.
        webView.addJavascriptInterface(this, bridgeName);

        // Same cookie rebuild as syncLoginCookies: clears all cookies, then sets the part before
        // the first ";" of each stored token for the portal URL, e.g. "k=v; Path=/" becomes "k=v".
        CookieSyncManager.createInstance(PlayGameActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();

        String a13 = !TextUtils.isEmpty(PreferenceUtils.getA13Token()) ? PreferenceUtils.getA13Token().split(";")[0] : "";
        String token = !TextUtils.isEmpty(PreferenceUtils.getToken()) ? PreferenceUtils.getToken().split(";")[0] : "";
        String avgUrl = "http://portal.example";
        avgUrl = UrlUtils.adjustUrl(avgUrl);
        cookieManager.setCookie(avgUrl, a13);
        cookieManager.setCookie(avgUrl, token);
        // API 21+ persists cookies with flush; older versions need CookieSyncManager.sync.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(PlayGameActivity.this);
            CookieSyncManager.getInstance().sync();
        }

        Intent intent = getIntent();
        if (intent != null) {
            // gameId defaults to 0 when the extra is absent; gameName becomes null in that case.
            gameId = intent.getIntExtra(GAME_ID, 0);
            gameName = intent.getStringExtra(GAME_NAME);
        }
        webView.setWebViewClient(new WebViewClient() {
            // The request-object overload stores these, and the String overload below reads them,
            // so it sees whatever the latest request-object call stored.
            private String acceptHeader;
            private String requestMethod;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && url.contains("wifi") && url.contains("360")) {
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

            @Override
            @SuppressLint("NewApi")
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Only records the Accept header and method, then lets the default handling run.
                Map<String, String> map = webResourceRequest.getRequestHeaders();
                acceptHeader = map.get("Accept");
                requestMethod = webResourceRequest.getMethod();
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                WebResourceResponse response = null;
                if (TextUtils.isEmpty(requestMethod) || !requestMethod.equals("GET")) {
                    response = super.shouldInterceptRequest(webView, url);
                } else {
                    String baseUrl = "http://portal.example";
                    baseUrl = UrlUtils.adjustUrl(baseUrl);
                    // Scene must be tested before config, because a scene URL also contains the
                    // config path.
                    if (url.contains("avg-portal-api/game/" + gameId + "/config/scene/")) {
                        sceneUrl = url;
                        String sceneName = null;
                        // For ".../config/scene/intro?t=1" the last "/" and the "?" bound the name
                        // "intro"; with no query, lastIndexOf returns -1 and the name runs to the
                        // end.
                        int sceneStartIndex = url.lastIndexOf("/");
                        int sceneEnd = url.lastIndexOf("?");
                        if (sceneEnd > 1) {
                            sceneName = url.substring(sceneStartIndex + 1, sceneEnd);
                        } else {
                            sceneName = url.substring(sceneStartIndex + 1);
                        }
                        response = loadSceneResponse(url, sceneName, acceptHeader);
                    } else if (url.contains("avg-portal-api/game/" + gameId + "/config")) {
                        configUrl = url;
                        response = loadConfigResponse(url, "", acceptHeader);
                    } else if (url.contains("/engine/")) {
                        String localPath = url.replace(baseUrl + "/engine/", "");
                        int queryIndex = localPath.indexOf("?");
                        String path;
                        if (queryIndex == -1) {
                            path = localPath.substring(0);
                        } else {
                            path = localPath.substring(0, queryIndex);
                        }
                        response = loadLocalResource(url, path);
                    } else {
                        // Any other GET is looked up in the download dir by its last path segment
                        // with the query removed, e.g. ".../img/a.png?v=1" gives "a.png".
                        int index = url.lastIndexOf("?");
                        String filePath;
                        if (index > 1) {
                            filePath = url.substring(0, index);
                        } else {
                            filePath = url;
                        }
                        int lastSplit = filePath.lastIndexOf("/");
                        // With no "/" past index 1 there is no file name, and the response stays
                        // null.
                        if (lastSplit > 1) {
                            String fileName = filePath.substring(lastSplit + 1);
                            response = loadCachedFile(url, fileName, acceptHeader);
                        }
                    }
                }
                return response;
            }
        });
    }

    /**
     * Loads the engine page once per attempt; further calls return until the retry button or
     * onDestroy clears isStarting.
     */
    private void startGame() {
        if (isStarting) {
            return;
        }
        isStarting = true;
        // Requests transient music focus before the game starts making sound.
        stopAudio(true);
        startGameRunnable = new Runnable() {
            @Override
            public void run() {
                // A missing game id (0) or a destroyed WebView makes this a no-op.
                if (webView != null && gameId != 0) {
                    LogUtils.logInfo("start game");
                    // Hides the empty view after its 500 ms delay.
                    showEmptyState(false, false);
                    String baseUrl = "http://portal.example";
                    baseUrl = UrlUtils.adjustUrl(baseUrl);
                    StringBuilder url = new StringBuilder(baseUrl);
                    url.append("/engine/");
                    url.append("?gameId=");
                    url.append(gameId);
                    url.append("&jpgp=40");
                    // For gameId 12 this loads "<base>/engine/?gameId=12&jpgp=40", which
                    // shouldInterceptRequest serves from the engine dir as index.html.
                    webView.loadUrl(url.toString());
                    gameUrl = url.toString();
                    // Asks the currently loaded page to start the game.
                    webView.loadUrl("javascript:avgGamePlayerStartGame()");
                    LogUtils.logInfo(url.toString());
                    // Pushes the current login state and any pending token to the page.
                    refreshLoginToken();
                }
            }
        };
        if (handler != null && startGameRunnable != null) {
            handler.post(startGameRunnable);
        }

    }

    /**
     * Clears every cookie, then restores the stored login tokens (each cut at its first ";") for
     * the portal URL and persists them.
     */
    private void syncLoginCookies() {
        CookieSyncManager.createInstance(PlayGameActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();

        String a13 = !TextUtils.isEmpty(PreferenceUtils.getA13Token()) ? PreferenceUtils.getA13Token().split(";")[0] : "";
        String token = !TextUtils.isEmpty(PreferenceUtils.getToken()) ? PreferenceUtils.getToken().split(";")[0] : "";
        String avgUrl = "http://portal.example";
        avgUrl = UrlUtils.adjustUrl(avgUrl);
        cookieManager.setCookie(avgUrl, a13);
        cookieManager.setCookie(avgUrl, token);
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(PlayGameActivity.this);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Clears every cookie and sets empty values for the portal URL, leaving the page logged out
     * until syncLoginCookies runs.
     */
    private void clearCookies() {
        CookieSyncManager.createInstance(PlayGameActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();

        String a13 = "";
        String token = "";
        String avgUrl = "http://portal.example";
        avgUrl = UrlUtils.adjustUrl(avgUrl);
        cookieManager.setCookie(avgUrl, a13);
        cookieManager.setCookie(avgUrl, token);
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(PlayGameActivity.this);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Serves a file from the engine dir, or returns null so the WebView falls back to the network.
     */
    private WebResourceResponse loadLocalResource(String url, String path) {
        WebResourceResponse resourceResponse = null;
        try {
            String fileName = "index.html";
            if (!TextUtils.isEmpty(path)) {
                fileName = path;
            }
            String engineDir = DeviceInitializer.getEngineDir();
            // Joined by plain concatenation, so the directory string must supply the separator.
            fileName = engineDir + fileName;
            File file = new File(fileName);
            // Served only when the canonical path stays inside the engine dir and the file is
            // non-empty; a path such as "../x" resolves outside and falls back to null.
            if (isInsideDir(new File(engineDir), file) && file.length() > 0) {
                FileInputStream is = new FileInputStream(file);
                String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                // MIME type is guessed from the file extension, with application/json when no
                // guess is made; the open stream goes to the WebView to read.
                resourceResponse = new WebResourceResponse(mimeType != null ? mimeType : "application/json", "utf-8", is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resourceResponse;
    }

    /**
     * Canonical paths resolve ".." and links before comparing; appending the separator keeps
     * "/a/engine2/x" from counting as inside "/a/engine".
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Gson writes a quoted, escaped JSON string literal that can sit as an argument inside a
     * javascript: URL; null becomes the string "null" through String.valueOf.
     */
    private static String toJsString(String value) {
        return new Gson().toJson(String.valueOf(value));
    }


    /**
     * Serves a previously downloaded asset from the download dir, or null when the file is missing
     * or empty.
     */
    private WebResourceResponse loadCachedFile(String url, String fileName, String acceptHeader) {
        if (!TextUtils.isEmpty(acceptHeader)) {
            acceptHeader = acceptHeader.split(",")[0];
        }
        WebResourceResponse resourceResponse = null;
        try {
            String name = DeviceInitializer.getDownloadDir() + fileName;
            File file = new File(name);
            FileInputStream is;
            // A missing file has length 0, so this also covers absence.
            if (file.length() > 0) {
                is = new FileInputStream(file);
                // The whole file is read into memory and the file is closed before the response is
                // built.
                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                is.close();
                Map headers = new HashMap();
                // The wildcard CORS header lets the engine page read the served bytes from any
                // origin.
                headers.put("Access-Control-Allow-Origin", "*");
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                resourceResponse = new WebResourceResponse(acceptHeader, "UTF-8", bais);
                resourceResponse.setResponseHeaders(headers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceResponse;
    }

    /**
     * Deletes this game's config files for versions engineVersion-1 down to 1 on a background
     * thread, e.g. version 4 removes suffixes _3, _2 and _1; at 1 or -1 the loop does not run.
     */
    private void clearConfigCache() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String prefix = DeviceInitializer.getDownloadDir() + "config_" + gameId + "_";
                    for (int i = engineVersion - 1; i > 0; i--) {
                        String filePath = prefix + i;
                        File file = new File(filePath);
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
     * Same sweep as clearConfigCache, limited to the one scene name.
     */
    private void clearSceneCache(final String sceneName) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String prefix = DeviceInitializer.getDownloadDir() + "scene_" + gameId + "_" + sceneName + "_";
                    for (int i = engineVersion -1; i > 0; i--) {
                        String filePath = prefix + i;
                        File file = new File(filePath);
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
     * 读取缓存的game config文件
     */
    private WebResourceResponse loadConfigResponse(String url, String path, String acceptHeader) {
        // Serves config_<gameId>_<engineVersion> from the download dir; after a successful read it
        // sweeps older versions of that file.
        if (!TextUtils.isEmpty(acceptHeader)) {
            acceptHeader = acceptHeader.split(",")[0];
        }
        WebResourceResponse resourceResponse = null;
        try {
            StringBuilder configFileName = new StringBuilder(DeviceInitializer.getDownloadDir());
            configFileName.append("config_");
            configFileName.append(gameId);
            configFileName.append("_");
            // Before fetchEngineVersion returns this suffix is -1, so only a file saved under that
            // name would match.
            configFileName.append(engineVersion);
            String name = configFileName.toString();
            File file = new File(name);
            FileInputStream is;
            if (file.length() > 0) {
                is = new FileInputStream(file);
                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                is.close();
                // Runs only after the current version was read, so older copies go away only when
                // the newest one exists.
                clearConfigCache();
                Map headers = new HashMap();
                headers.put("Access-Control-Allow-Origin", "*");
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                resourceResponse = new WebResourceResponse(acceptHeader, "UTF-8", bais);
                resourceResponse.setResponseHeaders(headers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceResponse;
    }

    /**
     * 读取缓存的game scene json文件
     */
    private WebResourceResponse loadSceneResponse(String url, String sceneId, String acceptHeader) {
        // Serves scene_<gameId>_<sceneId>_<engineVersion> from the download dir, with the Accept
        // handling and CORS header used by loadConfigResponse.
        if (!TextUtils.isEmpty(acceptHeader)) {
            acceptHeader = acceptHeader.split(",")[0];
        }
        WebResourceResponse resourceResponse = null;
        try {
            String name = DeviceInitializer.getDownloadDir() + "scene_" + gameId + "_" + sceneId + "_" + engineVersion;
            File file = new File(name);
            FileInputStream is;
            if (file.length() > 0) {
                is = new FileInputStream(file);
                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                is.close();
                // Sweeps older version files of this scene only.
                clearSceneCache(sceneId);
                Map headers = new HashMap();
                headers.put("Access-Control-Allow-Origin", "*");
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                resourceResponse = new WebResourceResponse(acceptHeader, "UTF-8", bais);
                resourceResponse.setResponseHeaders(headers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceResponse;
    }

    /**
     * Pauses the page and its timers, lets the screen sleep again and reports play time since the
     * last resume.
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
                // Without reference counting a single release undoes any number of earlier
                // acquires.
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        } catch (Exception e2) {

        }
        // Reports elapsed milliseconds under "page_playing", then restarts the interval.
        PlayLogger.getInstance().reportHeartbeat(gameId, "page_playing", System.currentTimeMillis() - pageStartTime);
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes this activity as the SDK's current context; onDestroy sets it back to null.
        AvgSdk.appContext = this;
        pageStartTime = System.currentTimeMillis();
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
        try {
            if (wakeLock != null) {
                // Non-counted acquire, so repeated resumes do not stack holds that one release
                // could not clear.
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
            }
        } catch (Exception e1) {

        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every pending Runnable so none of them touches the WebView after it is destroyed
        // below.
        retryCount = 0;
        if (handler != null && loginStatusRunnable != null) {
            handler.removeCallbacks(loginStatusRunnable);
        }
        if (handler != null && preloadRunnable != null) {
            handler.removeCallbacks(preloadRunnable);
        }
        if (handler != null && tokenCallbackRunnable != null) {
            handler.removeCallbacks(tokenCallbackRunnable);
        }
        if (handler != null && hideLoadingRunnable != null) {
            handler.removeCallbacks(hideLoadingRunnable);
        }
        isStarting = false;
        // Stops the current engine download by name and pauses all other tasks.
        if (DownLoadService.getDownloader() != null) {
            DownLoadService.getDownloader().stopTask(downloadFileName);
            DownLoadService.getDownloader().pauseAll();
        }
        if (AvgSdk.extraCallback != null) {
            // Drops the host's exit callback.
            AvgSdk.extraCallback = null;
        }
        // Gives back the audio focus requested in startGame.
        stopAudio(false);
        if (handler != null && downloadRunnable != null) {
            handler.removeCallbacks(downloadRunnable);
        }
        if (handler != null && startGameRunnable != null) {
            handler.removeCallbacks(startGameRunnable);
        }
        if (animator != null) {
            animator.removeAllUpdateListeners();
        }
        if (animatorUpdateListener != null) {
            animatorUpdateListener = null;
        }
        // Detaches and destroys the WebView, then nulls it; the null checks in bridge, event and
        // Runnable code then skip their work.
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
        // Must match the register call in onCreate.
        EventBus.getDefault().unregister(this);
        LogUtils.logInfo("destory");
        super.onDestroy();
    }

    /**
     * Fetches the engine version for this game from a map keyed by the game id as a string; errors
     * are ignored, and engineVersion stays -1. The request is asynchronous, so intercepted
     * requests that arrive earlier use -1.
     */
    private void fetchEngineVersion() {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", String.valueOf(gameId));
        HttpManager.getInstance().get("http://portal.example/avg-portal-api/game/version",
                params, new JsonCallback<MapResponse>() {

                    @Override
                    public void onError(String error) {


                    }

                    @Override
                    public void onSuccess(MapResponse response) {
                        if (response != null && response.getData() != null && response.getData().size() > 0) {
                            engineVersion = response.getData().get(String.valueOf(gameId));
                        }
                    }
                });
    }

    /**
     * Asks the server for app and engine info and picks the next step: start directly, download
     * the engine first, re-check after a login-related state code, or show the empty view.
     */
    private void checkAppVersion() {
        // Past six rounds the empty view is shown at once and no further request is made.
        if (retryCount > 5) {
            showEmptyState(true, true);
            return;
        }
        retryCount++;
        // Recreated on every round so onDestroy can cancel the latest one.
        downloadRunnable = new Runnable() {
            @Override
            public void run() {
                downloadEngine();
            }
        };
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", String.valueOf(2));
        params.put("channel", "a13_sdk");
        params.put("version", "1.0.5");
        HttpManager.getInstance().get("http://portal.example/avg-portal-api/app/version",
                params, new JsonCallback<UpdateResponse>() {

                    @Override
                    public void onError(String error) {
                        // On a network error the empty view appears after 500 ms; the retry button
                        // starts a new round.
                        showEmptyState(true, false);
                        LogUtils.logInfo(error);
                    }

                    @Override
                    public void onSuccess(UpdateResponse response) {
                        if (response != null && response.getState() != null) {
                            LogUtils.logInfo(response.getState().getMessage());
                        }
                        if (response != null && response.getData() != null) {
                            appVersionInfo = response;
                            // Without storage permission the engine dir is not checked and the
                            // game starts with what is already there.
                            boolean hasPermission = UrlUtils.checkStoragePermission(PlayGameActivity.this);
                            if (!hasPermission) {
                                startGame();
                                return;
                            }
                            if (response.getData().getEngine() != null) {
                                LogUtils.logInfo("check success");
                                // The engine counts as present when its dir lists at least one
                                // entry.
                                String fileName = DeviceInitializer.getEngineDir();
                                boolean exist = false;
                                File file = new File(fileName);
                                if (file != null) {
                                    File[] childFiles = file.listFiles();
                                    exist = childFiles == null || childFiles.length == 0 ? false
                                            : true;
                                }
                                // Downloads when the dir is empty or the server's engine version
                                // differs from the one saved after the last unzip.
                                if (!exist
                                        || !response.getData().getEngine()
                                        .getVersion()
                                        .equals(
                                                PreferenceUtils
                                                        .getEngineVersion())) {
                                    // Posting through the handler runs the download setup on the
                                    // UI thread.
                                    if (handler == null
                                            || downloadRunnable == null) {
                                        startGame();
                                    } else {
                                        handler.post(downloadRunnable);
                                    }
                                } else {
                                    startGame();
                                }
                            } else {
                                startGame();
                            }
                        } else if (response != null
                                && response.getState() != null
                                && response.getState().getCode() == 502001) {
                            LogUtils.logInfo("check fail 1");
                            AvgSdk.logoutAndNotify();
                            checkAppVersion();
                            refreshLoginToken();
                        } else if (response != null
                                && response.getState() != null
                                && response.getState().getCode() == 502002) {
                            LogUtils.logInfo("check fail 2");
                            AvgSdk.logoutAndNotify();
                            checkAppVersion();
                            refreshLoginToken();
                        } else if (response != null
                                && response.getState() != null
                                && response.getState().getCode() == 511003) {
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

    /**
     * Downloads the engine zip, unzips it over the engine dir and records its version; any missing
     * piece, or a failed download, falls back to startGame with the current files.
     */
    private void downloadEngine() {
        LogUtils.logInfo("download engine");
        DeviceInitializer.prepareDirs();
        if (appVersionInfo == null
                || appVersionInfo.getData() == null
                || appVersionInfo.getData().getEngine() == null
                || DownLoadService.getDownloader() == null) {
            startGame();
            return;
        }
        final UpdateResponse.UpdateData.EngineInfo engineInfo = appVersionInfo.getData().getEngine();
        DownLoadService.getDownloader().setEnabled(true);
        DownloadTask2 task = new DownloadTask2();
        String url = engineInfo.getUrl();
        // Naming the zip after the current time gives each download a fresh name; the name is also
        // kept for onDestroy.
        final String fileName = System.currentTimeMillis() + ".zip";
        downloadFileName = fileName;
        task.setType("12");
        task.setFileName(fileName);

        // Adds the task with type "12"; the listener below is attached by the same file name.
        DownLoadService.getDownloader().addTask("", fileName, url, "12");
        DownLoadService.getDownloader().updateTaskListener(fileName,
                new DownloadListener() {

                    @Override
                    public void onComplete(DownloadEntry entry) {
                        // 解压下载好的引擎包并记录版本
                        DeviceInitializer.clearEngineDir();
                        String downloadedFilePath = DeviceInitializer.getDownloadDir();
                        downloadedFilePath = downloadedFilePath + fileName;
                        FileUtils.unzip(downloadedFilePath,
                                DeviceInitializer.getEngineDir());
                        if (engineInfo != null) {
                            // Saving the version makes the next checkAppVersion treat this engine
                            // as current.
                            PreferenceUtils
                                    .setEngineVersion(engineInfo.getVersion());
                        }
                        startGame();
                    }

                    @Override
                    public void onStart(DownloadEntry entry) {

                    }

                    @Override
                    public void onFailed(DownloadEntry entry) {
                        // Starts with whatever engine files remain.
                        startGame();
                    }

                    @Override
                    public void onProgress(DownloadEntry entry, boolean finished) {

                    }

                    @Override
                    public void onPause(DownloadEntry entry, boolean finished) {

                    }
                });
    }

    /**
     * Hides the empty view at once, then shows the loading view. The same Runnable is reused so
     * the hide and empty-state methods can cancel it before it runs.
     */
    protected void showLoading() {
        showEmptyState(false, true);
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
        // Assumes the handler from onCreate exists; unlike the other methods, there is no null
        // check.
        handler.post(showLoadingRunnable);
    }

    /**
     * Cancels a pending show first, so a later show cannot bring the loading view back after this
     * hide.
     */
    protected void hideLoading() {
        if (handler != null && showLoadingRunnable != null) {
            handler.removeCallbacks(showLoadingRunnable);
        }
        hideLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        };
        if (handler != null) {
            handler.post(hideLoadingRunnable);
        }
    }

    /**
     * Same as hideLoading, but the view goes away 600 ms later; preloadResource uses this after
     * the first asset list arrives.
     */
    protected void hideLoadingDelayed() {
        if (handler != null && showLoadingRunnable != null) {
            handler.removeCallbacks(showLoadingRunnable);
        }
        hideLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        };
        if (handler != null) {
            handler.postDelayed(hideLoadingRunnable, 600);
        }
    }

    /**
     * Shows or hides the empty view, at once or after 500 ms, and first cancels any pending
     * loading show. Showing also hides the loading view, so the two never appear together.
     */
    private void showEmptyState(final boolean show, boolean immediate) {
        if (handler != null && showLoadingRunnable != null) {
            handler.removeCallbacks(showLoadingRunnable);
        }
        showEmptyRunnable = new Runnable() {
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
        if (handler != null) {
            if (immediate) {
                handler.post(showEmptyRunnable);
            } else {
                handler.postDelayed(showEmptyRunnable, 500);
            }
        }
    }

    /**
     * With true, requests transient music focus; with false, gives focus back. Returns whether the
     * request was granted, or false when there is no AudioManager.
     */
    public boolean stopAudio(boolean stop) {
        boolean success = true;
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        if (audioManager != null) {
            if (stop) {
                success = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            } else {
                success = audioManager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }

        } else {
            success = false;
        }
        return success;
    }

    /**
     * The back key only opens the exit dialog; the activity finishes from the dialog's confirm.
     */
    @Override
    public void onBackPressed() {
        exitDialog.show();
    }

    /**
     * Clears cookies, then updates the page based on the stored login state. When logged in, after
     * 1000 ms it restores cookies and either reports login true or returns the pending token with
     * true. When logged out, it returns any pending token at once with false, and with none it
     * does nothing.
     */
    private void refreshLoginToken() {
        clearCookies();
        isLoggedIn = PreferenceUtils.hasLogin();
        if (isLoggedIn) {
            loginStatusRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        syncLoginCookies();
                    } catch (Exception e) {

                    }
                    if (webView != null && TextUtils.isEmpty(pendingToken)) {
                        // Without a pending token, the page is only told that it is logged in.
                        webView.loadUrl("javascript:EngineJSBridge.avgUpdateLoginStatus(true)");
                    }
                    if (webView != null && !TextUtils.isEmpty(pendingToken)) {
                        // The token goes through toJsString so it is passed as a quoted JS string;
                        // it is then cleared so it is delivered once.
                        webView.loadUrl("javascript:EngineJSBridge.updateTokenCallback(" + toJsString(pendingToken) + ", true)");
                        LogUtils.logInfo("refresh token" + pendingToken);
                        pendingToken = "";
                    }
                }
            };
            if (handler != null && loginStatusRunnable != null) {
                handler.postDelayed(loginStatusRunnable, 1000);
            }
        } else {
            tokenCallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    if (webView != null && !TextUtils.isEmpty(pendingToken)) {
                        webView.loadUrl("javascript:EngineJSBridge.updateTokenCallback(" + toJsString(pendingToken) + ", false)");
                        LogUtils.logInfo("refresh token" + pendingToken);
                        pendingToken = "";
                    }
                }
            };
            if (handler != null && tokenCallbackRunnable != null) {
                handler.post(tokenCallbackRunnable);
            }
        }
    }

    /**
     * 收到登陆状态变更消息
     *
     * @param event
     */
    public void onEventMainThread(BooleanWrapper event) {
        // Any non-null event triggers a refresh, whatever value it wraps.
        if (event != null) {
            LogUtils.logInfo("login");
            refreshLoginToken();
        }
    }

    public void onEventMainThread(LogoutEvent event) {
        if (event != null) {
            // Only sets isReady; no shown code reads it.
            isReady = true;
        }
    }

    /**
     * 收到支付完成消息
     *
     * @param event
     */
    public void onEventMainThread(final FlagState event) {
        // Passes the payment result to the page: coin orders get avgGameCoinPayFinished, and
        // payopt orders get avgGamePayoptPayFinished with the saved id. The last order created
        // decides which one is used.
        if (event != null) {
            if (event.flag) {
                LogUtils.logInfo("manhua pay1 success");
            } else {
                LogUtils.logInfo("manhua pay1 fail");
            }
            if (event.flag) {
                if (webView != null) {
                    if (!isPayoptPay) {
                        webView.loadUrl("javascript:EngineJSBridge.avgGameCoinPayFinished(true)");
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append("javascript:");
                        builder.append("EngineJSBridge.avgGamePayoptPayFinished(");
                        builder.append(toJsString(payoptId));
                        builder.append(", ");
                        builder.append("true");
                        builder.append(")");
                        webView.loadUrl(builder.toString());
                    }
                }
            } else {
                if (webView != null) {
                    if (!isPayoptPay) {
                        webView.loadUrl("javascript:EngineJSBridge.avgGameCoinPayFinished(false)");
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append("javascript:");
                        builder.append("EngineJSBridge.avgGamePayoptPayFinished(");
                        builder.append(toJsString(payoptId));
                        builder.append(", ");
                        builder.append("false");
                        builder.append(")");
                        webView.loadUrl(builder.toString());
                    }
                }
            }
        }

    }

    /**
     * Bridge methods with no action here, kept so page calls to them resolve.
     */
    @JavascriptInterface
    public void avgLog(String log) {
    }

    @JavascriptInterface
    public void avgGamePlayStart() {
    }

    /**
     * Forwards the page's login request to the host, if it registered a callback.
     */
    @JavascriptInterface
    public void showLogin() {
        if (AvgSdk.logoutCallback != null) {
            AvgSdk.logoutCallback.requestLogin();
        }
    }

    /**
     * Always reports true to the page.
     */
    @JavascriptInterface
    public boolean avgGamePlayIsStarted() {
        return true;
    }

    @JavascriptInterface
    public boolean avgUpdateLoginStatus() {
        return true;
    }

    /**
     * Keeps the page's token. When the host handles login, the token waits for the login event to
     * return it through refreshLoginToken; otherwise it goes straight back with false.
     */
    @JavascriptInterface
    public void updateToken(String token) {
        pendingToken = token;
        LogUtils.logInfo("toke" + token);
        if (AvgSdk.logoutCallback != null) {
            AvgSdk.logoutCallback.requestLogin();
        } else {
            // Bridge calls arrive off the UI thread, so the WebView call is posted to the handler.
            tokenCallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    if (webView != null && !TextUtils.isEmpty(pendingToken)) {
                        LogUtils.logInfo("1221");
                        webView.loadUrl("javascript:EngineJSBridge.updateTokenCallback(" + toJsString(pendingToken) + ", false)");
                        pendingToken = "";
                    }
                }
            };
            if (handler != null && tokenCallbackRunnable != null) {
                handler.post(tokenCallbackRunnable);
            }
        }
    }

    @JavascriptInterface
    public void avgGamePlayLog(int eventType, String data) {
        // Forwards play events to PlayLogger with the event type as a string.
        LogUtils.logInfo("gamePlay: " + eventType + data);
        PlayLogger.getInstance().reportPlay(gameId, String.valueOf(eventType), data);
    }


    /**
     * 金币购买
     *
     * @param productId
     * @param productName
     * @param price
     * @param payType
     * @param extra
     */
    @JavascriptInterface
    public void avgGameCoinPay(int gameId, int productId, int price,
                               String productName, int coins, String currency,
                               String extra, int payType, int isNetwork, String address,
                               String itemName) {
        // Fills a 0 game id and an empty item name from this screen, then creates a type-2 order
        // when logged in; otherwise it asks the host to log in and creates no order.
        if (gameId == 0) {
            gameId = this.gameId;
        }
        if (TextUtils.isEmpty(itemName)) {
            itemName = gameName;
        }
        if (PreferenceUtils.hasLogin()) {
            AvgSdk.createOrder(2, gameId, String.valueOf(productId),
                    price, productName, coins, currency, extra, payType, isNetwork, address, itemName);
            // Marks the pending result as a coin payment for the FlagState handler.
            isPayoptPay = false;
        } else {
            if (AvgSdk.logoutCallback != null) {
                AvgSdk.logoutCallback.requestLogin();
            }
        }
    }

    /**
     * Both recharge overloads end here, and this method does nothing.
     */
    private void showRecharge(){

    }

    @JavascriptInterface
    public void avgGamePlayerShowRecharge(String url){
        showRecharge();
    }

    @JavascriptInterface
    public void avgGamePlayerShowRecharge(){
        showRecharge();
    }

    /**
     * Bridge method with no action here.
     */
    @JavascriptInterface
    public void avgGamePlayerExitFullScreen(){

    }

    /**
     * payopt 购买
     *
     * @param payoptId
     * @param triggerId
     * @param triggerName
     * @param triggerCount
     */
    @JavascriptInterface
    public void avgGamePayoptPay(int gameId, String payoptId, int triggerId,
                                 String triggerName, int triggerCount,
                                 String role, String extra, int isNetwork,
                                 int payType, String address, String itemName) {
        // Same defaults and login gate as avgGameCoinPay, but creates a type-1 order with the
        // payopt id.
        if (gameId == 0) {
            gameId = this.gameId;
        }
        LogUtils.logInfo(itemName);
        if (TextUtils.isEmpty(itemName)) {
            itemName = gameName;
        }
        LogUtils.logInfo("pay");
        if (PreferenceUtils.hasLogin()) {
            LogUtils.logInfo("pay1");
            AvgSdk.createOrder(1, gameId, payoptId,
                    triggerId, triggerName, triggerCount, role, extra, isNetwork, payType, address, itemName);
            // Saves the pay mode and id, which the FlagState handler reads to build the page
            // callback.
            isPayoptPay = true;
            this.payoptId = payoptId;
        } else {
            LogUtils.logInfo("pay2");
            if (AvgSdk.logoutCallback != null) {
                AvgSdk.logoutCallback.requestLogin();
            }
        }
    }

    /**
     * 资源预加载
     *
     * @param result
     * @param msg
     * @param list
     */
    @JavascriptInterface
    public void preloadResource(int result, String msg, String list) {
        // Takes a JSON array of objects with a "src" field and queues those URLs, plus the last
        // config and scene URLs, for download after 3000 ms; result and msg are not read, and an
        // empty list does nothing.
        if (!TextUtils.isEmpty(list)) {
            if (isFirstPreload) {
                // The first non-empty list means the page is running, so the loading view goes
                // away after 600 ms.
                hideLoadingDelayed();
            }
            isFirstPreload = false;

            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(list).getAsJsonArray();
            // Tags stay empty; only URLs are sent.
            final List<String> tags = new ArrayList<String>();
            List<String> urls = new ArrayList<String>();
            List<String> pageUrls = new ArrayList<String>();

            for (JsonElement element : array) {
                ImageResponse imageResponse = gson.fromJson(element, ImageResponse.class);
                // Entries without a src are skipped.
                if (imageResponse != null && !TextUtils.isEmpty(imageResponse.getSrc())) {
                    urls.add(imageResponse.getSrc());
                }
            }
            if (!TextUtils.isEmpty(configUrl)) {
                pageUrls.add(configUrl);
            }
            if (!TextUtils.isEmpty(sceneUrl)) {
                pageUrls.add(sceneUrl);
            }
            // Runs on the UI thread; the latest Runnable is the one onDestroy cancels.
            preloadRunnable = new Runnable() {
                @Override
                public void run() {
                    if (DownLoadService.getDownloader() != null) {
                        DownLoadService.getDownloader().setEnabled(true);
                        // Queues the assets under "game" with the game id and engine version, to
                        // be stored in the download dir that the intercept path reads from.
                        DownLoadService.getDownloader().addTasks("game",
                                String.valueOf(gameId), tags, urls, pageUrls, engineVersion);
                        LogUtils.logInfo("WWWpre" + urls.size() + ":" + System.currentTimeMillis());
                    }
                }
            };
            if (handler != null && preloadRunnable != null) {
                handler.postDelayed(preloadRunnable, 3000);
            }
        }
    }
}
