/*
 * Exercises AvgSdk's static entry points init, login and createOrder, plus HttpManager's error
 * path, with StubServer as the backend. init is given a pay callback that stores the StatParams
 * and sets payAnswered, and a VoidCallback whose onDone sets loggedOut; tests wait on these
 * atomics because the callbacks fire off the test thread. Requests the SDK sent are read back from
 * StubServer and parsed as JSON to check their fields. The session ids starting with "expired" are
 * the ones the tests expect to end in logout.
 */
package com.netease.avg.sdk;

import static com.example.host.A13LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.host.HostActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.avg.sdk.callback.VoidCallback;
import com.netease.avg.sdk.download.DownLoadService;
import com.netease.avg.sdk.model.MapResponse;
import com.netease.avg.sdk.model.StatParams;
import com.netease.avg.sdk.net.HttpManager;
import com.netease.avg.sdk.net.JsonCallback;
import com.netease.avg.sdk.util.DeviceInitializer;
import com.netease.avg.sdk.util.PreferenceUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AvgSdkTest {

    /**
     * Atomics carry values from callback threads to the test thread, where waitFor reads them.
     */
    private final AtomicReference<StatParams> order = new AtomicReference<>();
    private final AtomicBoolean payAnswered = new AtomicBoolean();
    private final AtomicBoolean loggedOut = new AtomicBoolean();
    /**
     * A Boolean reference rather than an AtomicBoolean, so null means the login callback never ran
     * at all.
     */
    private final AtomicReference<Boolean> toggled = new AtomicReference<>();

    @Before
    public void init() throws Exception {
        StubServer.start();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        AvgSdk.init(host, "manhua", "a13", false, null, params -> {
            order.set(params);
            payAnswered.set(true);
        }, new VoidCallback() {
            @Override
            public void onDone() {
                loggedOut.set(true);
            }

            @Override
            public void requestLogin() {
            }
        });
    }

    @Test
    public void initThenLoginStoresTheSignIn() throws Exception {
        // init must have started DownLoadService and created the download directory before any
        // login.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        assertTrue(new File(DeviceInitializer.getDownloadDir()).isDirectory());

        // toggled::set receives the login result; the wait ends once it is non-null, whatever its
        // value.
        AvgSdk.login("12345", "session-abc", toggled::set);
        waitFor(() -> toggled.get() != null);

        assertTrue(toggled.get());
        assertTrue(PreferenceUtils.hasLogin());
        JsonObject sent = lastBody("/avg-portal-api/session/signin");
        assertEquals(12345, sent.get("sdkUid").getAsInt());
        assertEquals("session-abc", sent.get("sdkSessionId").getAsString());
        // The deviceId nested in clientInfo must equal the static AvgSdk.deviceId.
        assertEquals(AvgSdk.deviceId, sent.getAsJsonObject("clientInfo").get("deviceId").getAsString());
        assertNotEquals("0", PreferenceUtils.getAId());
        assertNotEquals(0, PreferenceUtils.getHostId());
    }

    @Test
    public void loginWithAnEmptyUidSendsNothing() {
        // Counting before and after keeps the check independent of requests already recorded.
        int before = StubServer.received("/session/signin").size();
        AvgSdk.login("", "session-empty", toggled::set);
        assertEquals(before, StubServer.received("/session/signin").size());
        // An empty uid is dropped before anything is stored: the token is not saved and the
        // callback is never called.
        assertNotEquals("A13_SDK_TOKEN=session-empty", PreferenceUtils.getA13Token());
        assertNull(toggled.get());
    }

    @Test
    public void expiredSessionClearsTheLoginAndCallsLogout() throws Exception {
        AvgSdk.login("12345", "expired-abc", toggled::set);
        waitFor(loggedOut::get);

        assertFalse(PreferenceUtils.hasLogin());
        assertEquals("", PreferenceUtils.getChannelUId());
        assertNull(toggled.get());
    }

    @Test
    public void loginStopsAfterTenCallsWithoutSuccess() throws Exception {
        // Ten logins in a row that each end in logout; loggedOut is reset each round so waitFor
        // waits for that round's logout.
        for (int i = 1; i <= 10; i++) {
            loggedOut.set(false);
            AvgSdk.login("12345", "expired-" + i, toggled::set);
            waitFor(loggedOut::get);
        }
        // The eleventh call uses a session id not starting with "expired", yet is expected to
        // store no token and never call back.
        AvgSdk.login("12345", "session-eleventh", toggled::set);
        assertNotEquals("A13_SDK_TOKEN=session-eleventh", PreferenceUtils.getA13Token());
        assertNull(toggled.get());
    }

    @Test
    public void createOrderAfterLoginHandsPayCallbackTheSn() throws Exception {
        AvgSdk.login("12345", "session-abc", toggled::set);
        waitFor(() -> toggled.get() != null);

        AvgSdk.createOrder(7, 10, "shop-1", 3, "item", 2, "goods-9", "6.00", 1, 600, "store", "coins");
        waitFor(payAnswered::get);

        JsonObject sent = lastBody("/a13/sdk/create_order");
        // The expected name is rebuilt as "SN" + stored AId + "-" + goods id + "-" + sent
        // timestamp; AId 77, goods-9 and timestamp 42 give "SN77-goods-9-42".
        String sn = "SN" + PreferenceUtils.getAId() + "-goods-9-" + sent.get("timestamp").getAsInt();
        // StatParams is compared through Gson's JSON tree, so the checks use its serialized names
        // name and detail.
        JsonObject answer = new Gson().toJsonTree(order.get()).getAsJsonObject();
        assertEquals(sn, answer.get("name").getAsString());
        assertEquals("shop-1", answer.get("detail").getAsString());
    }

    @Test
    public void aSuccessfulAnswerThatIsNotJsonReachesOnError() throws Exception {
        // The route returns an HTML body for an otherwise successful request; since that cannot be
        // parsed into MapResponse, the callback's onError must receive a message.
        StubServer.route("/not-json/", r -> StubServer.Response.bytes("text/html",
                "<html></html>".getBytes(StandardCharsets.UTF_8)));
        AtomicReference<String> error = new AtomicReference<>();
        HttpManager.getInstance().get("http://portal.example/not-json/", new HashMap<>(), new JsonCallback<MapResponse>() {
            @Override
            public void onSuccess(MapResponse response) {
            }

            @Override
            public void onError(String message) {
                error.set(message);
            }
        });
        waitFor(() -> error.get() != null);
    }

    /**
     * Parses the body of the last request recorded for path; with none recorded, get throws an
     * index error.
     */
    private static JsonObject lastBody(String path) {
        List<StubServer.Request> all = StubServer.received(path);
        return new Gson().fromJson(all.get(all.size() - 1).body, JsonObject.class);
    }
}
