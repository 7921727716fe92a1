/*
 * Tests SdkBase's own work driven by the host's "SDK" buttons: init and login logging, the order
 * lifecycle, signed logs, routing to a child channel, the web view, and the effects of exit. Setup
 * starts StubServer, builds the host and waits for the status "SDK init 0", after which tests read
 * the requests StubServer recorded. Logs posted with a "data" parameter are AES/ECB encrypted with
 * LOG_KEY and Base64 encoded, and the client log is signed with HMAC-SHA256 under the same key, so
 * the helpers at the bottom decrypt and re-sign them to check their contents. detect looks for a
 * given collect_condition among the mobile_upload bodies.
 */
package com.example.host;

import static com.example.host.A13LoginTest.click;
import static com.example.host.A13LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.netease.avg.sdk.R;
import com.netease.ntunisdk.base.JfGas;
import com.netease.ntunisdk.base.OnExitListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnReceiveMsgListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;
import stubserver.UniSdkRoutes;

/** SdkBase's own jobs (issue 8), from the example host's "SDK" buttons against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkBaseJobsTest {
    /**
     * Sixteen UTF-8 bytes, so the same key serves as the AES-128 key and the HMAC key.
     */
    private static final byte[] LOG_KEY = "a13-jf-log-key-1".getBytes(StandardCharsets.UTF_8);

    /** A channel the plug-in loader hands in: it claims shares, has an exit view and counts resumes. */
    static class ChildChannel extends SdkBase {
        /**
         * Counts sdkOnResume calls forwarded from the base's handleOnResume.
         */
        int resumes;

        ChildChannel(Context ctx) {
            super(ctx);
            // With the exit-view feature set, the base hands openExitView to this channel.
            setFeature("FEATURE_EXIT_VIEW", true);
        }

        /**
         * Naming its own channel for the share makes the base route the share here.
         */
        @Override protected String specialShareChannel(ShareInfo info) { return getChannel(); }
        @Override public void share(ShareInfo info) { shareFinished(true); }
        /**
         * exitDone makes the base call the exit listener's exitApp.
         */
        @Override public boolean openExitView() { exitDone(); return true; }
        @Override public void sdkOnResume() { resumes++; }
        @Override public void checkOrder(OrderInfo orderInfo) { }
        @Override public String getChannel() { return "child_channel"; }
        @Override public String getLoginSession() { return ""; }
        @Override public String getLoginUid() { return ""; }
        @Override public void init(OnFinishInitListener listener) { listener.finishInit(0); }
        @Override public void login() { }
        @Override public void logout() { }
        @Override public void openManager() { }
        @Override public void upLoadUserInfo() { }
    }

    private HostActivity host;
    private SdkBase sdk;

    @Before
    public void openHost() throws Exception {
        StubServer.start();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        sdk = (SdkBase) SdkMgr.getInst();
        // Init is asynchronous; the host shows "SDK init 0" once the finish-init callback has run.
        waitFor(() -> status().equals("SDK init 0"));
    }

    @Test
    public void initPostsDetectDataAndTheOpenLogAndAsksTheServers() throws Exception {
        // Init posts a detect upload with condition "37" and the encrypted open log, then calls
        // the probe and feature routes.
        waitFor(() -> detect("37") && !StubServer.received("/client/sdk/open_log").isEmpty());
        JSONObject open = new JSONObject(aesDecrypt(StubServer.received("/client/sdk/open_log").get(0).param("data")));
        assertEquals("a13_sdk", open.getString("pay_channel"));
        assertEquals("netease", open.getString("app_channel"));
        waitFor(() -> !StubServer.received("/probe").isEmpty() && !StubServer.received("/feature").isEmpty());
    }

    @Test
    public void gameLoginSuccessPostsDetectDataAndTheDeviceInfo() {
        click(host, "SDK game login success");
        waitFor(() -> detect("38") && StubServer.received("/").stream().anyMatch(r -> r.host.startsWith("devinfo.example")));
    }

    @Test
    public void aPaidOrderIsQueriedThenVerifiedAndConsumed() throws Exception {
        // Server mode 1 with the key from UniSdkRoutes lets the base verify the server's signed
        // answers for this role.
        sdk.setFeature("REQUEST_UNISDK_SERVER", true);
        sdk.setPropInt("UNISDK_SERVER_MODE", 1);
        sdk.setPropStr("UNISDK_SERVER_KEY", UniSdkRoutes.serverKey());
        sdk.setPropStr("USERINFO_UID", "role1");
        // The pay stub answers "9000" here; the finally block puts back "6001" so later tests
        // don't inherit a successful pay.
        PayTask.answerWith("9000");
        try {
            click(host, "SDK pay");
            waitFor(() -> status().startsWith("SDK order 2: "));
        } finally {
            PayTask.answerWith("6001");
        }
        // The order's sn is the part of the status after "SDK order 2: ".
        String sn = status().substring("SDK order 2: ".length());
        waitFor(() -> StubServer.received("/queryorder").stream().anyMatch(r -> sn.equals(r.param("sn")))
                && !StubServer.received("/client/sdk/pay_log").isEmpty());
        assertEquals(sn, new JSONObject(aesDecrypt(StubServer.received("/client/sdk/pay_log").get(0).param("data"))).getString("sn"));

        // Marks the order paid on the server, so the next verify returns it for shipping.
        UniSdkRoutes.pay(sn, "gems_60");
        // An answer signed with another key than the game's is refused: nothing is shipped.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        sdk.setPropStr("UNISDK_SERVER_KEY", Base64.getEncoder().encodeToString(gen.generateKeyPair().getPublic().getEncoded()));
        click(host, "SDK verify orders");
        waitFor(() -> ShadowLog.getLogsForTag("UniSDK Base").stream().anyMatch(l -> l.msg.contains("rsaVerify failed")));
        assertEquals("SDK order 2: " + sn, status());
        // With the right key back, the same order verifies and is shipped.
        sdk.setPropStr("UNISDK_SERVER_KEY", UniSdkRoutes.serverKey());
        click(host, "SDK verify orders");
        waitFor(() -> status().equals("SDK order shipped: " + sn));
    }

    @Test
    public void serverOrdersAreCreatedOnTheServerBeforeThePay() {
        sdk.setFeature("REQUEST_UNISDK_SERVER", true);
        click(host, "SDK pay");
        waitFor(() -> status().startsWith("SDK order 3"));
        // With server requests on, the order is created on the server with the product id before
        // paying.
        StubServer.Request created = StubServer.received("/createorder").get(0);
        assertEquals("gems_60", created.param("bid"));
        // The server-issued sn is 20 lowercase hex characters.
        assertTrue(status().matches("SDK order 3: [0-9a-f]{20}"));
    }

    @Test
    public void gas3OrdersGoThroughJfGasWithTheProductsItListed() {
        sdk.setFeature("UNISDK_JF_GAS3", true);
        sdk.setPropStr("UNISDK_JF_GAS3_URL", "https://gas3.example");
        // A one-element array, so the callback lambda can set a flag the wait can read.
        final boolean[] listed = {false};
        new JfGas(sdk).queryProduct(() -> listed[0] = OrderInfo.hasProduct("a13.gold6"));
        waitFor(() -> listed[0]);
        click(host, "SDK pay");
        // JfGas orders carry an "a13-" sn and are queried back on /order/query with that same sn.
        waitFor(() -> status().startsWith("SDK order 3: a13-") && !StubServer.received("/order/query").isEmpty());
        assertEquals(status().substring("SDK order 3: ".length()), StubServer.received("/order/query").get(0).param("sn"));
    }

    @Test
    public void drpfAndTheClientLogArriveSigned() throws Exception {
        click(host, "SDK DRPF");
        // The DRPF call reports its result before click returns.
        assertEquals("SDK DRPF 0", status());
        click(host, "SDK client log");
        waitFor(() -> StubServer.received("/").stream().anyMatch(r -> r.host.startsWith("log-a13.collector-main.example"))
                && !StubServer.received("/client/sdk/clientlog").isEmpty());
        StubServer.Request log = StubServer.received("/client/sdk/clientlog").get(0);
        // The client log is sent at level "3".
        assertEquals("3", new JSONObject(log.body).getString("level"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(LOG_KEY, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        // Recomputes the HMAC over the raw body bytes as lowercase hex, which must equal the
        // signature header.
        for (byte b : mac.doFinal(log.bytes)) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), log.headers.get("gas3-clientlog-signature"));
    }

    @Test
    public void exitViewShareAndLifecycleGoToTheChildChannelAndBack() {
        ChildChannel child = new ChildChannel(host);
        // Keyed by the child's channel name, matching what specialShareChannel returns.
        sdk.getSdkInstMap().put(child.getChannel(), child);
        final List<String> calls = new ArrayList<>();
        sdk.setExitListener(new OnExitListener() {
            @Override public void exitApp() { calls.add("exit app"); }
            @Override public void onOpenExitViewFailed() { calls.add("exit view failed"); }
        }, 1);
        sdk.setShareListener(ok -> calls.add("shared " + ok), 1);
        click(host, "SDK exit view");
        click(host, "SDK share");
        // The exit view and the share both ran in the child and came back through the base's
        // listeners, in click order.
        assertEquals("[exit app, shared true]", calls.toString());
        sdk.handleOnResume();
        // handleOnResume forwards exactly one resume to the child.
        assertEquals(1, child.resumes);
    }

    @Test
    public void exitClosesTheQueueUntilTheNextInit() throws Exception {
        click(host, "SDK exit");
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "POST";
        item.url = "https://data-detect.example/client/mobile_upload";
        item.setBody("{\"collect_condition\":\"after-exit\"}");
        HTTPQueue.getInstance("UniSDK").addItem(item);
        // checkResend would send pending items, but after exit the queue is closed.
        HTTPQueue.getInstance("UniSDK").checkResend();
        // Closed, the queue keeps the item for the next run instead of sending it.
        Field pending = HTTPQueue.class.getDeclaredField("pending");
        pending.setAccessible(true);
        assertTrue(((List<?>) pending.get(HTTPQueue.getInstance("UniSDK"))).contains(item));
        assertFalse(detect("after-exit"));
        // A new host runs init again, which reopens the queue and sends the kept item.
        Robolectric.buildActivity(HostActivity.class).setup();
        waitFor(() -> detect("after-exit"));
    }

    @Test
    public void aMessageAfterExitIsDropped() {
        final List<String> calls = new ArrayList<>();
        sdk.setReceiveMsgListener(new OnReceiveMsgListener() {
            @Override public void onReceivedNotification() { calls.add("notification"); }
            @Override public void onEnterGame(String op, String json) { calls.add("enter " + op); }
        }, 1);
        click(host, "SDK exit");
        // After exit both message callbacks are dropped without reaching the listener.
        sdk.onReceivedNotificationDone();
        sdk.onEnterGameDone("open", "{}");
        assertEquals("[]", calls.toString());
    }

    @Test
    public void theWebViewOpensThePageAndFollowsTheActivity() {
        click(host, "SDK web view");
        // The web view lives in the latest dialog, found by the SDK's own resource id.
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.unisdk_webview);
        assertEquals("https://sdk.example/help.html", shadowOf(page).getLastLoadedUrl());
        sdk.handleOnResume();
        // The base forwards the activity's resume to the open web view.
        assertTrue(shadowOf(page).wasOnResumeCalled());
        click(host, "SDK echoes");
        WebView echoes = ShadowDialog.getLatestDialog().findViewById(R.id.unisdk_webview);
        // The feedback page's URL carries the game id as a query parameter.
        assertTrue(shadowOf(echoes).getLastLoadedUrl().startsWith("https://echoes.example/feedback?gameid=a13"));
    }

    private String status() {
        return host.status.getText().toString();
    }

    private static boolean detect(String condition) {
        return StubServer.received("/client/mobile_upload").stream()
                .anyMatch(r -> r.body.contains("\"collect_condition\":\"" + condition + "\""));
    }

    private static String aesDecrypt(String data) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(LOG_KEY, "AES"));
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
        // wrapped Base64 decodes too.
        return new String(aes.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
