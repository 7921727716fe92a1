/*
 * Checks that UserStrategy's setters keep, cut or refuse values, as read back through its getters
 * and SdkConfig, and that the breadcrumb count bounds the track log.
 */
package com.netease.nis.bugrpt.user;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.netease.nis.bugrpt.util.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserStrategyTest {

    @Test
    public void optionsKeepWhatIsSet() {
        Context context = RuntimeEnvironment.getApplication();
        UserStrategy strategy = new UserStrategy(context);
        strategy.setChannel("netease");
        // A null channel leaves "netease" in place.
        strategy.setChannel(null);
        // A 70-character id, which comes back 64 long.
        strategy.setUserId(new String(new char[70]).replace('\0', 'u'));
        strategy.setUserTag("vip");
        strategy.setUserTag("beta");
        // Tags are joined with a space and a repeated tag is not added again, giving "vip beta".
        strategy.setUserTag("vip");
        strategy.addUserDefinedParam("level_1", "30");
        // A key with a space is dropped, so only level_1 shows in the JSON below.
        strategy.addUserDefinedParam("bad key", "x");
        // The delay lands in the shared SdkConfig as milliseconds: 5 becomes 5000.
        strategy.setDelayTime(5);
        strategy.setVersionSuffix("beta");
        // This text would split into three lines if the blank one were kept; two are expected.
        strategy.appendTrackLog("first\n\nsecond");

        assertEquals("netease", strategy.getChannel());
        assertEquals(64, strategy.getUserId().length());
        assertEquals("vip beta", strategy.getUserTag());
        assertEquals("{\"level_1\":\"30\"}", strategy.getUserDefineParam().toString());
        assertEquals(5000, SdkConfig.getInstance().delayMillis);
        assertEquals(2, strategy.getTrackLog().split("\n").length);
        assertEquals("1.0_beta", strategy.getAppVersion(context));
        assertEquals("", strategy.getAppID(context));
        strategy.setAppId("bugrpt-app");
        assertEquals("bugrpt-app", strategy.getAppID(context));
    }

    @Test
    public void theBreadcrumbCountCapsTheTrackLog() {
        UserStrategy strategy = new UserStrategy(RuntimeEnvironment.getApplication());
        strategy.appendTrackLog("a\nb\nc");
        strategy.setBreadcrumbCount(2);
        // Three lines, then a limit of 2, then one more line still leave two.
        strategy.appendTrackLog("d");
        assertEquals(2, strategy.getTrackLog().split("\n").length);
        // A count of 0 keeps nothing, not even a line added after it.
        strategy.setBreadcrumbCount(0);
        strategy.appendTrackLog("e");
        assertEquals("", strategy.getTrackLog());
    }
}
