/*
 * A Robolectric test of the patch path of ntInit, checked through the requests that StubServer
 * recorded. With a fresh JF_GAMEID, ntInit asks /unisdk/base and /unisdk/extras and fetches one
 * base patch. That patch is then neither counted nor left in unisdk_dex. A second LogReq.init then
 * shows which patch events were reported. The helpers match recorded requests by path, game id and
 * text, and wait while driving the main looper.
 */
package com.netease.ntunisdk.base.update.dex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.update.common.LogReq;
import com.netease.ntunisdk.base.update.common.UniSp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DexLoaderTest {

    @Test
    public void ntInitDownloadsThePatchAndRefusesItsSignature() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A game id unique to this run, so the filters below ignore requests from earlier tests.
        String gameId = "dex" + System.nanoTime();
        SdkMgr.init(activity);
        SdkMgr.getInst().setPropStr("JF_GAMEID", gameId);
        SdkMgr.getInst().ntInit(code -> { });
        waitFor("/unisdk/extras", gameId, "");

        StubServer.Request base = received("/unisdk/base", gameId, "").get(0);
        assertEquals(SdkMgr.getBaseVersion(), base.param("ver"));
        assertEquals(1, received("/patch/base/", gameId, "").size());
        assertEquals(0, UniSp.getSpInt("unisdk_dynamic_info", "KEY_PATCH_DEX_CNT", 0));
        assertEquals(0, activity.getDir("unisdk_dex", Context.MODE_PRIVATE).list((dir, name) -> name.startsWith("base_")).length);

        // The batch of events is due now; the next start sends it.
        UniSp.setSpLong("unisdk_updatelog_info", "time", System.currentTimeMillis(), true);
        LogReq.init(activity);
        // Events go out in the order they were queued: a verify event would come before the preload one.
        waitFor("/event", gameId, "preload_patch_success");
        assertFalse(received("/event", gameId, "download_patch_success").isEmpty());
        assertTrue(received("/event", gameId, "verify_patch_success").isEmpty());
    }

    private static List<StubServer.Request> received(String path, String gameId, String text) {
        List<StubServer.Request> out = new ArrayList<>();
        for (StubServer.Request r : StubServer.received(path)) {
            // Path, query and body are joined, so the id and the text may sit in any of them.
            String all = r.path + "?" + r.query + " " + r.body;
            if (all.contains(gameId) && all.contains(text)) {
                out.add(r);
            }
        }
        return out;
    }

    private static void waitFor(String path, String gameId, String text) throws InterruptedException {
        // Up to 300 rounds of 100 ms of looper time and 50 ms of real sleep: 30 s on the main
        // looper's clock and about 15 s of wall time.
        for (int i = 0; i < 300 && received(path, gameId, text).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse("nothing on " + path + " with " + text, received(path, gameId, text).isEmpty());
    }
}
