/*
 * Drives the SdkMgr singleton through the HostActivity's buttons, with StubServer answering its
 * network calls, and checks each outcome by reading the host's status text. Each test starts the
 * server and builds a fresh host in openHost, so the SDK has already been initialised before a
 * test body runs. Sign-in reuses A13LoginTest's helpers: click fires the host button, the test
 * builds LoginMainActivity from the intent that button started, and signIn fills its form. waitFor
 * polls the status because the SDK's callbacks arrive asynchronously.
 */
package com.example.host;

import static com.example.host.A13LoginTest.click;
import static com.example.host.A13LoginTest.inSight;
import static com.example.host.A13LoginTest.open;
import static com.example.host.A13LoginTest.signIn;
import static com.example.host.A13LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.netease.a13.AVG;
import com.netease.a13.activity.LoginMainActivity;
import com.netease.a13.activity.UserCenterActivity;
import com.netease.ntunisdk.SdkA13;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The SdkBase jobs (issue 7), from the example host's "SDK" buttons against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UniSdkTest {
    private HostActivity host;

    @Before
    public void openHost() throws Exception {
        StubServer.start();
        // setup() runs the host through create, start and resume, and the "SDK init 0" status
        // asserted in the first test is already written by then, without any click.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void theSdkIsCreatedFromItsConfigAndKeepsProperties() {
        SdkMgr sdk = SdkMgr.getInst();
        assertTrue(sdk instanceof SdkA13);
        assertEquals("SDK init 0", host.status.getText().toString());
        assertEquals("netease", sdk.getAppChannel());
        assertEquals("a13", sdk.getPropStr("GAMEID"));
        // The udid is expected to be the same value as the DEVICE_ID property, not a separately
        // generated id.
        assertEquals(sdk.getPropStr("DEVICE_ID"), sdk.getUdid());
        assertEquals("1.1.2", sdk.getSDKVersion("a13_sdk"));
        assertTrue(sdk.hasFeature("FEATURE_HAS_MANAGER"));
        // Values written here must read back unchanged in the same call sequence, both as a string
        // and as an int.
        sdk.setPropStr("USERINFO_NAME", "hero");
        sdk.setPropInt("USERINFO_GRADE", 12);
        assertEquals("hero", sdk.getPropStr("USERINFO_NAME"));
        assertEquals(12, sdk.getPropInt("USERINFO_GRADE", 0));
    }

    @Test
    public void everyHostButtonScrollsIntoTheWindow() {
        // The status view's parent is taken as the container of every host button, so each
        // sibling, the status view included, must be scrollable into the window.
        ViewGroup buttons = (ViewGroup) host.status.getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            inSight(buttons.getChildAt(i), "host view " + i);
        }
    }

    @Test
    public void aPhoneLoginReachesTheGamesLoginDoneWithTheUin() {
        click(host, "SDK login");
        // Robolectric does not launch started activities, so the login screen is built from the
        // exact intent the host fired, keeping its extras.
        Activity login = Robolectric.buildActivity(LoginMainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        signIn(open(login, "login"), "phone_edit", "13800000071", "secret71");
        // The status only starts with "SDK login" once the login-done callback has run; it is then
        // expected as "SDK login 0: " followed by the stored UIN, with LOGIN_STAT set to 1.
        waitFor(() -> host.status.getText().toString().startsWith("SDK login"));
        String uin = SdkMgr.getInst().getPropStr("UIN");
        assertNotNull(uin);
        assertEquals("SDK login 0: " + uin, host.status.getText().toString());
        assertEquals(1, SdkMgr.getInst().getPropInt("LOGIN_STAT", 0));
    }

    @Test
    public void aFailedA13LoginGivesLoginDone10() {
        click(host, "SDK login");
        // What the a13 screens call when a sign-in step fails (a server error the stand-in doesn't give).
        AVG.mLoginCallback.onError("login_a13 fail");
        // The error path is expected to give code 10 with a null uin, and to also post an upload
        // carrying collect_condition 8.
        waitFor(() -> host.status.getText().toString().startsWith("SDK login"));
        assertEquals("SDK login 10: null", host.status.getText().toString());
        waitFor(() -> StubServer.received("/client/mobile_upload").stream().anyMatch(r -> r.body.contains("\"collect_condition\":\"8\"")));
    }

    @Test
    public void alipayAnsweredUnpaidReachesOrderCheckDoneWithStatus3() {
        click(host, "SDK pay");
        // The status arrives as "SDK order <code>: <orderId>"; the id is cut after the fixed
        // prefix, so "SDK order 3: abc" gives "abc", which must match a gas3OrderId sent to the
        // order endpoint.
        waitFor(() -> host.status.getText().toString().startsWith("SDK order"));
        String status = host.status.getText().toString();
        assertTrue(status.startsWith("SDK order 3: "));
        String orderId = status.substring("SDK order 3: ".length());
        assertTrue(StubServer.received("/a13-sdk-api/order").stream()
                .anyMatch(r -> r.body.contains("\"gas3OrderId\":\"" + orderId + "\"")));
    }

    @Test
    public void anUnregisteredProductFailsWith7() {
        // ntCheckOrder is called directly, without a host button, using a product id the
        // configuration does not register.
        SdkMgr.getInst().ntCheckOrder(new OrderInfo("gems_unknown"));
        waitFor(() -> host.status.getText().toString().startsWith("SDK order"));
        assertEquals("SDK order 7: null", host.status.getText().toString());
    }

    @Test
    public void theUserCentreOpensTheA13UserCentre() {
        click(host, "SDK user centre");
        // Only the started intent's target class is checked; the user centre activity itself is
        // never built.
        assertEquals(UserCenterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
