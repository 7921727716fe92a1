/*
 * Hosts GameShowFragment for game 1001 in a plain FragmentActivity and checks that it loads the
 * engine start page and keeps hearing pay results after a back-stack round trip. Setup grants
 * storage permission, runs AvgSdk.init without callbacks, then creates DownLoadService from the
 * intent init started, since Robolectric does not run started services itself. The fragment is
 * added with commitNow so its view exists when a test begins. Loads and page answers are read
 * through PlayGameActivityTest's RecordingWebView shadow and its get and body helpers.
 */
package com.netease.avg.sdk.activity;

import static com.example.host.A13LoginTest.waitFor;
import static com.netease.avg.sdk.activity.PlayGameActivityTest.PORTAL;
import static com.netease.avg.sdk.activity.PlayGameActivityTest.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;

import com.netease.avg.sdk.AvgSdk;
import com.netease.avg.sdk.R;
import com.netease.avg.sdk.download.DownLoadService;
import com.netease.avg.sdk.flag.FlagState;
import com.netease.avg.sdk.util.PreferenceUtils;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import stubserver.StubServer;

/** The game player as a fragment in the game's own activity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayGameActivityTest.RecordingWebView.class)
public class GameShowFragmentTest {
    /**
     * The URL the fragment must load; PlayGameActivityTest waits for the same string.
     */
    static final String START = PORTAL + "/engine/?gameId=1001&jpgp=40";

    private final GameShowFragment fragment = new GameShowFragment(1001, "extra");
    private FragmentActivity activity;

    @Before
    public void openGame() throws Exception {
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AvgSdk.init(activity, "manhua", "a13", false, null, null, null);
        Robolectric.buildService(DownLoadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** The fragment's web view, once it has loaded the engine's start page. */
    private android.webkit.WebView page() {
        // The web view is the first child inside the R.id.webview container, not the container
        // itself.
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) fragment.getView()
                .findViewById(R.id.webview)).getChildAt(0);
        PlayGameActivityTest.RecordingWebView shadow = Shadow.extract(page);
        // Returns only once the start URL was loaded, so callers intercept requests against a
        // ready page.
        waitFor(() -> shadow.loaded.contains(START));
        return page;
    }

    @Test
    public void openingAGameDownloadsTheEngineAndServesItsPage() throws Exception {
        android.webkit.WebView page = page();
        assertEquals("3", PreferenceUtils.getEngineVersion());
        // The index is answered by the page's client from local files, whose engine_3 content
        // matches the stored engine version "3".
        WebResourceResponse index = PlayGameActivityTest.get(page, START);
        assertEquals("text/html", index.getMimeType());
        assertTrue(body(index).contains("Stand-in engine engine_3.zip"));
        assertFalse(PlayGameActivityTest.RecordingWebView.debugging);
    }

    @Test
    public void aViewRecreatedFromTheBackStackStillHearsThePayResult() {
        page();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Replacing the fragment onto the back stack destroys its view; popping creates a new one,
        // which page() looks up again.
        fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        fragments.popBackStackImmediate();
        PlayGameActivityTest.RecordingWebView shadow = Shadow.extract(page());

        FlagState paid = new FlagState();
        paid.flag = true;
        // The bridge call must reach the recreated view, showing the fragment still receives
        // EventBus posts after its view was rebuilt.
        EventBus.getDefault().post(paid);
        assertEquals("javascript:EngineJSBridge.avgGameCoinPayFinished(true)", shadow.getLastLoadedUrl());
    }
}
