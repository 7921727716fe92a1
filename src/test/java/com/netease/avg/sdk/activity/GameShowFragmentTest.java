package com.netease.avg.sdk.activity;

import static com.example.host.A13LoginTest.waitFor;
import static com.netease.avg.sdk.activity.PlayGameActivityTest.PORTAL;
import static com.netease.avg.sdk.activity.PlayGameActivityTest.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.netease.avg.sdk.AvgSdk;
import com.netease.avg.sdk.R;
import com.netease.avg.sdk.download.DownLoadService;
import com.netease.avg.sdk.util.PreferenceUtils;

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

    @Test
    public void openingAGameDownloadsTheEngineAndServesItsPage() throws Exception {
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AvgSdk.init(activity, "manhua", "a13", false, null, null, null);
        Robolectric.buildService(DownLoadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        GameShowFragment fragment = new GameShowFragment(1001, "extra");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) fragment.getView()
                .findViewById(R.id.webview)).getChildAt(0);
        PlayGameActivityTest.RecordingWebView shadow = Shadow.extract(page);
        String start = PORTAL + "/engine/?gameId=1001&jpgp=40";
        waitFor(() -> shadow.loaded.contains(start));
        assertEquals("3", PreferenceUtils.getEngineVersion());
        assertTrue(body(PlayGameActivityTest.get(page, start)).contains("Stand-in engine engine_3.zip"));
    }
}
