/*
 * Opens PlayGameActivity from the host's "Play game" button and checks engine download and unzip,
 * local serving of the engine page and cached scenes, preloading and pause-resume in the download
 * service, the JavaScript bridge's log and pay calls, EventBus results and leaving the game. The
 * RecordingWebView shadow keeps every loaded URL and the debug switch; tests reach the bridge
 * object through the "AVG_BRIDGE" JavaScript interface and call its methods directly. Setup clicks
 * "AvgSdk.init", creates DownLoadService by hand from the started intent, then play() launches the
 * player and waits for the engine URL. closeGame tears the player down only if a test has not.
 */
package com.netease.avg.sdk.activity;

import static com.example.host.A13LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.Button;
import android.widget.TextView;

import com.example.host.HostActivity;
import com.netease.avg.sdk.R;
import com.netease.avg.sdk.download.DownLoadService;
import com.netease.avg.sdk.download.DownloadListener;
import com.netease.avg.sdk.download.data.model.DownloadEntry;
import com.netease.avg.sdk.flag.FlagState;
import com.netease.avg.sdk.util.DeviceInitializer;
import com.netease.avg.sdk.util.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/** The game player opened from the example host, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayGameActivityTest.RecordingWebView.class)
public class PlayGameActivityTest {
    /**
     * Base of every URL the page loads or requests here; the page's client answers requests under
     * it.
     */
    static final String PORTAL = "https://portal.example";

    /** Android's web view under Robolectric, keeping every URL it was asked to load and the debug switch. */
    @Implements(android.webkit.WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Synchronized because loads may be recorded off the test thread while waitFor reads the
         * list.
         */
        final List<String> loaded = Collections.synchronizedList(new ArrayList<>());
        /**
         * Static and volatile because the enabling call is static, so it belongs to no single
         * shadow and is read from other threads.
         */
        static volatile boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            // Calling super keeps ShadowWebView's own record, so getLastLoadedUrl still reports
            // the last load.
            super.loadUrl(url);
        }
    }

    private HostActivity host;
    private ActivityController<PlayGameActivity> game;
    private android.webkit.WebView page;
    private RecordingWebView shadow;

    @Before
    public void openGame() throws Exception {
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        click(host, "AvgSdk.init");
        Robolectric.buildService(DownLoadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        play();
    }

    /** Opens the player from the host and waits for its engine page. */
    private void play() {
        click(host, "Play game");
        // setup() runs create through resume on the intent the host just started.
        game = Robolectric.buildActivity(PlayGameActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        page = (android.webkit.WebView) ((ViewGroup) game.get().findViewById(R.id.webview)).getChildAt(0);
        shadow = Shadow.extract(page);
        // The first test reads the unzipped index and the stored version right after this wait, so
        // by the time this URL is loaded the engine is in place.
        waitFor(() -> shadow.loaded.contains(PORTAL + "/engine/?gameId=1001&jpgp=40"));
    }

    @After
    public void closeGame() {
        // Tests that already destroyed the player would otherwise drive a destroyed controller a
        // second time.
        if (!game.get().isDestroyed()) {
            game.pause().stop().destroy();
        }
    }

    @Test
    public void openingAGameDownloadsAndUnzipsTheEngineAndLoadsIt() throws Exception {
        String index = read(new File(DeviceInitializer.getEngineDir(), "index.html"));
        assertTrue(index, index.contains("Stand-in engine engine_3.zip"));
        assertEquals("3", PreferenceUtils.getEngineVersion());
    }

    @Test
    public void aReleaseBuildKeepsThePageClosedToRemoteDebugging() {
        assertFalse(RecordingWebView.debugging);
    }

    @Test
    public void aVersionReplyWithoutAnEngineStillOpensTheGame() {
        // The player is destroyed first so only one is live, and the stored token is replaced
        // before play() runs the next version check.
        game.pause().stop().destroy();
        // The stand-in offers no engine to a session named "noengine...".
        PreferenceUtils.setA13Token("A13_SDK_TOKEN=noengine-10001");
        play();
    }

    @Test
    public void theEnginePageAndAPreloadedSceneAreServedFromLocalFiles() throws Exception {
        WebResourceResponse index = get(PORTAL + "/engine/?gameId=1001&jpgp=40");
        assertEquals("text/html", index.getMimeType());
        assertTrue(body(index).contains("Stand-in engine"));

        String scene = PORTAL + "/avg-portal-api/game/1001/config/scene/7?t=1";
        // A cached scene file ending in _1 exists before preloading; the later one ending in _2 is
        // expected to replace it.
        File older = new File(DeviceInitializer.getDownloadDir(), "scene_1001_7_1");
        Files.write(older.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // null means the client does not answer the scene URL from the older file.
        assertNull(get(scene));
        bridge().preloadResource(0, "", "[]");
        // Advances the main looper clock by three seconds so delayed preload work posted by the
        // bridge runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        File cached = new File(DeviceInitializer.getDownloadDir(), "scene_1001_7_2");
        waitFor(cached::exists);

        assertEquals(read(cached), body(get(scene)));
        assertTrue(read(cached).contains("\"scene\":\"7\""));
        waitFor(() -> !older.exists());
    }

    @Test
    public void aLaterLaunchWithAFreshServiceDownloadsThePreloadList() throws Exception {
        // Captured so the final check proves the relaunch requested no engine again.
        int engines = StubServer.received("/avg-engine/").size();
        game.pause().stop().destroy();
        // A fresh service instance replaces the one from setup, as on a later launch.
        Robolectric.buildService(DownLoadService.class).create();
        play();
        bridge().preloadResource(0, "", "[{\"src\":\"" + PORTAL + "/avg-res/1001/bg_1.png\"},"
                + "{\"src\":\"" + PORTAL + "/avg-res/1001/theme.mp3\"}]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        File sound = new File(DeviceInitializer.getDownloadDir(), "theme.mp3");
        waitFor(() -> sound.exists() && new File(DeviceInitializer.getDownloadDir(), "bg_1.png").exists());

        // The assets route answers with the request path as body, so the file content shows which
        // URL filled it.
        assertEquals("/avg-res/1001/theme.mp3", read(sound));
        assertEquals(engines, StubServer.received("/avg-engine/").size());
    }

    @Test
    public void aFilePausedWhenThePlayerClosesArrivesWhenTheGameIsOpenedAgain() throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        // The route blocks until the latch opens, keeping the download in flight while the player
        // closes.
        StubServer.route("/avg-res/held/", r -> {
            closed.await();
            return StubServer.Response.bytes("image/png", r.path.getBytes(StandardCharsets.UTF_8));
        });
        String list = "[{\"src\":\"" + PORTAL + "/avg-res/held/bg_2.png\"}]";
        bridge().preloadResource(0, "", list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> !StubServer.received("/avg-res/held/bg_2.png").isEmpty());
        AtomicBoolean paused = new AtomicBoolean();
        // A listener is attached to the running task by its file name to observe the pause.
        DownLoadService.getDownloader().updateTaskListener("bg_2.png", new DownloadListener() {
            @Override
            public void onPause(DownloadEntry entry, boolean finished) {
                paused.set(true);
            }
        });
        game.pause().stop().destroy();
        // Releasing the response only after destroy makes the pause happen mid-download, leaving a
        // partial .tmp file.
        closed.countDown();
        File file = new File(DeviceInitializer.getDownloadDir(), "bg_2.png");
        File tmp = new File(file.getPath() + ".tmp");
        waitFor(() -> paused.get() && tmp.exists());

        play();
        // Preloading the same list again must finish the paused task: the final file appears and
        // the .tmp is gone.
        bridge().preloadResource(0, "", list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(file::exists);
        assertFalse(tmp.exists());
    }

    @Test
    public void bridgePostsThePlayLogAndPaysOnceLoggedIn() throws Exception {
        bridge().avgGamePlayLog(3, "chapter-1");
        waitFor(() -> !StubServer.received("/avg-log-api/game/1001/play").isEmpty());
        assertTrue(StubServer.received("/avg-log-api/game/1001/play").get(0).body.contains("\"procedureName\":\"chapter-1\""));

        // Before login a pay call creates no order; the host shows the login request instead.
        int orders = StubServer.received("/a13/sdk/create_order").size();
        bridge().avgGameCoinPay(0, 60, 600, "60 coins", 60, "CNY", "extra", 1, 1, "store", "");
        waitFor(() -> status().equals("AvgSdk asks for login"));
        assertEquals(orders, StubServer.received("/a13/sdk/create_order").size());

        click(host, "AvgSdk.login");
        waitFor(PreferenceUtils::hasLogin);
        bridge().avgGameCoinPay(0, 60, 600, "60 coins", 60, "CNY", "extra", 1, 1, "store", "");
        waitFor(() -> status().equals("AvgSdk order created"));
        assertEquals(orders + 1, StubServer.received("/a13/sdk/create_order").size());
    }

    @Test
    public void loginStateAndPayResultReachThePage() throws Exception {
        click(host, "AvgSdk.login");
        waitFor(PreferenceUtils::hasLogin);
        waitFor(() -> {
            // Idling inside the wait lets the posted main-looper work load the login-status URL;
            // without it the condition never turns true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadow.loaded.contains("javascript:EngineJSBridge.avgUpdateLoginStatus(true)");
        });
        FlagState paid = new FlagState();
        paid.flag = true;
        EventBus.getDefault().post(paid);
        assertEquals("javascript:EngineJSBridge.avgGameCoinPayFinished(true)", shadow.getLastLoadedUrl());
    }

    @Test
    public void anExpiredSessionAtTheVersionCheckClearsTheLoginAndTheGameStillOpens() throws Exception {
        game.pause().stop().destroy();
        // A login kept from an earlier run whose portal session has expired since.
        PreferenceUtils.setA13Token("A13_SDK_TOKEN=expired-10001");
        PreferenceUtils.setHasLogin(true);
        // In this case play() is expected to cause two more version requests.
        int checks = StubServer.received("/avg-portal-api/app/version").size();
        play();

        assertEquals("AvgSdk logged out", status());
        assertFalse(PreferenceUtils.hasLogin());
        assertEquals("", PreferenceUtils.getA13Token());
        assertEquals(checks + 2, StubServer.received("/avg-portal-api/app/version").size());
    }

    @Test
    public void pauseSendsTheHeartbeatAndBackThenConfirmLeaves() throws Exception {
        int beats = StubServer.received("/avg-log-api/heartbeat").size();
        game.pause();
        // Waits for the heartbeat count to rise rather than for an exact number.
        waitFor(() -> StubServer.received("/avg-log-api/heartbeat").size() > beats);
        game.resume();

        game.get().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the positive button must finish the player with result 200123 and report the
        // exit to the host.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("game 1001 exited", status());
        assertEquals(200123, shadowOf(game.get()).getResultCode());
        assertTrue(game.get().isFinishing());
        game.pause().stop().destroy();
        // After destroy the activity must be off EventBus, so later posts do not reach it.
        assertFalse(EventBus.getDefault().isRegistered(game.get()));
    }

    private PlayGameActivity bridge() {
        // The activity itself is registered as the JavaScript interface under "AVG_BRIDGE".
        return (PlayGameActivity) shadow.getJavascriptInterface("AVG_BRIDGE");
    }

    private WebResourceResponse get(String url) {
        return get(page, url);
    }

    /** What the page's client answers for a GET of url, as Android asks it. */
    static WebResourceResponse get(android.webkit.WebView page, String url) {
        // Hands the client a minimal main-frame GET accepting JSON; a null answer means the client
        // lets the request through.
        RecordingWebView shadow = Shadow.extract(page);
        return shadow.getWebViewClient().shouldInterceptRequest(page, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.singletonMap("Accept", "application/json");
            }
        });
    }

    private String status() {
        // Idles first so posted status updates land, then walks content, its first child, that
        // child's first child, and reads the second child's text, so it depends on the host's
        // layout order.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup root = (ViewGroup) scroll.getChildAt(0);
        return ((TextView) root.getChildAt(1)).getText().toString();
    }

    static String body(WebResourceResponse response) throws Exception {
        // readAllBytes consumes the stream, so a response can be read only once.
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static void click(Activity activity, String label) {
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            // Matches touchable buttons by exact text and clicks the first one found; with no
            // match it throws AssertionError.
            if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }
}
