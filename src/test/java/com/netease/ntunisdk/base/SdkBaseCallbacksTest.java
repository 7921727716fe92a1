/*
 * Robolectric tests of SdkBase on a plain Activity. Setup runs SdkMgr.init, takes the instance as
 * SdkBase and starts StubServer. Each test sets listeners or props, adds child SDKs through
 * getSdkInstMap or setLoginSdkMap, and calls an SdkBase entry point. It then waits with waitFor
 * for what arrives on the main looper, on a GL thread or at the server.
 */
package com.netease.ntunisdk.base;

import static com.example.host.A13LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.opengl.GLSurfaceView;
import android.telephony.TelephonyManager;

import com.netease.avg.sdk.R;
import com.netease.ntunisdk.SdkA13;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Where SdkBase delivers its callbacks, the carriers it tells apart, the splash and the real-name check. */
@RunWith(RobolectricTestRunner.class)
public class SdkBaseCallbacksTest {
    private Activity game;
    private SdkBase sdk;

    /** The SDK on a game's activity of its own, not yet initialised. */
    @Before
    public void createSdk() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMgr.init(game);
        // SdkMgr.getInst is cast to SdkBase, the class whose callbacks these tests check.
        sdk = (SdkBase) SdkMgr.getInst();
        StubServer.start();
    }

    @Test
    public void callbacksWaitForTheGlThreadWhenTheirSetterAskedForIt() throws Exception {
        final List<String> calls = new ArrayList<>();
        // The second argument picks where a callback runs. The three listeners set with 2 below
        // are held until the GL view is ready, and then they run on its thread.
        sdk.setContinueListener(() -> calls.add("continue"), 1);
        sdk.setStartupListener(new OnStartupListener() {
            @Override public void startupDone() { calls.add("startup " + Thread.currentThread().getName()); }
            @Override public void onClickSplash() { }
            @Override public void getNoticeMsgDone(String msg) { }
        }, 2);
        sdk.setOrderListener(null, 1);
        sdk.setQuerySkuDetailsListener(list -> calls.add("sku " + Thread.currentThread().getName()), 2);
        sdk.setCodeScannerListener(null, 1);
        sdk.setQRCodeListener(path -> calls.add("qrcode " + Thread.currentThread().getName()), 2);
        sdk.startupDone();
        sdk.querySkuDetailsDone(new ArrayList<SkuDetailsInfo>());
        sdk.createQRCodeDone("qr.png");
        // No GL view is set yet, so startupDone, querySkuDetailsDone and createQRCodeDone have
        // reached none of the listeners.
        assertEquals("[]", calls.toString());

        ExecutorService glThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "gl"));
        // queueEvent hands each event to a one-thread executor named "gl", so every recorded
        // thread name shows that the callback ran there.
        GLSurfaceView glView = new GLSurfaceView(game) {
            @Override
            public void queueEvent(Runnable r) {
                glThread.execute(r);
            }
        };
        sdk.setGlView(glView);
        sdk.surfaceCreated(glView.getHolder());
        // Once the surface is created and changed, the held callbacks run in the order they were
        // done.
        sdk.surfaceChanged(glView.getHolder(), 0, 1, 1);
        waitFor(() -> calls.size() == 3);
        assertEquals("[startup gl, sku gl, qrcode gl]", calls.toString());
        glThread.shutdown();
    }

    @Test
    public void aLoginChildReportsToTheGamesLoginListener() {
        SdkBase child = new SdkA13(game);
        sdk.setLoginSdkMap(Collections.singletonMap("child", child));
        final int[] code = {-1};
        // A one-element array lets the lambda store the code.
        sdk.setLoginListener(c -> code[0] = c, 1);
        // The child's loginDone(0) reaches the listener set on the parent.
        child.loginDone(0);
        assertEquals(0, code[0]);
    }

    @Test
    public void theScannerOpensOnceWithTheRequestedOptions() {
        final List<String> opened = new ArrayList<>();
        // The child "both" overrides both presentQRCodeScanner overloads and "plain" overrides
        // only the one without options. Each opens once: the first with "portrait" and 2, the
        // second through the plain call. Sorting removes the map's order.
        sdk.getSdkInstMap().put("both", new SdkA13(game) {
            @Override public void presentQRCodeScanner() { opened.add("plain"); }
            @Override public void presentQRCodeScanner(String orientation, int zooming) { opened.add(orientation + zooming); }
        });
        sdk.getSdkInstMap().put("plain", new SdkA13(game) {
            @Override public void presentQRCodeScanner() { opened.add("plain only"); }
        });
        sdk.ntPresentQRCodeScanner("portrait", 2);
        Collections.sort(opened);
        assertEquals("[plain only, portrait2]", opened.toString());
    }

    @Test
    public void carriersAreToldApartByTheirImsiPrefixes() {
        TelephonyManager tm = game.getSystemService(TelephonyManager.class);
        // IMSI prefixes: 46002 gives CMCC, 46006 gives CUCC, 46005 and 46011 give CTCC, and a
        // 310260 number matches none of them.
        String[][] cases = {{"460021234567890", "CCTYPE_CMCC"}, {"460061234567890", "CCTYPE_CUCC"},
                {"460051234567890", "CCTYPE_CTCC"}, {"460111234567890", "CCTYPE_CTCC"}, {"310260000000000", "CCTYPE_UNKNOW"}};
        for (String[] c : cases) {
            shadowOf(tm).setSubscriberId(c[0]);
            // The IMSI is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], sdk.getCCTypeByImsi());
        }
    }

    @Test
    public void initAsksTheCmccPayTypeWhenBothCmccChannelsAreThere() {
        shadowOf(game.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
        // Both CMCC channels, mm_10086 and g_10086, are present and REQUEST_CMCC_PAYTYPE is 1.
        // Init must end with getChannelByImsiEx giving g_10086, the DERIVE_CHANNEL value.
        sdk.getSdkInstMap().put("mm_10086", new SdkA13(game));
        sdk.getSdkInstMap().put("g_10086", new SdkA13(game));
        sdk.setPropInt("REQUEST_CMCC_PAYTYPE", 1);
        sdk.setPropStr("DERIVE_CHANNEL", "g_10086");
        sdk.setPropStr("CMCC_PAYTYPE_URL", "https://sdk.example/paytype");
        sdk.ntInit(code -> { });
        waitFor(() -> "g_10086".equals(sdk.getChannelByImsiEx()));
    }

    @Test
    public void theSecondSplashShowsAfterInitUntilClosed() {
        sdk.setPropInt("SPLASH_SECOND", 1);
        final int[] code = {-1};
        sdk.ntInit(c -> code[0] = c);
        // The splash is looked for only after init has answered 0. ntCloseFlash hides it, and that
        // is waited for rather than asserted at once.
        waitFor(() -> code[0] == 0);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing() && splash.findViewById(R.id.unisdk_startup_splash) != null);
        sdk.ntCloseFlash();
        waitFor(() -> !splash.isShowing());
    }

    @Test
    public void theRealNameCheckAsksTheServerForTheLoggedInPlayer() {
        // Both entries start at -2, which neither answer gives. Without a UIN the check answers 0,
        // with UIN 10001 it answers 1, and the server must have a /realname request.
        final int[] status = {-2, -2};
        sdk.checkRealName(s -> status[0] = s);
        sdk.setPropStr("UIN", "10001");
        sdk.checkRealName(s -> status[1] = s);
        waitFor(() -> status[0] == 0 && status[1] == 1);
        assertFalse(StubServer.received("/realname").isEmpty());
    }
}
