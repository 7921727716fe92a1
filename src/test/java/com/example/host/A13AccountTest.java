/*
 * Robolectric tests that click the example host's buttons and follow the a13 screens those clicks
 * start, with StubServer started before each test. Each next screen is built by hand from the
 * intent the previous screen started, found through next. Results travel back only where a test
 * passes them with receiveResult. The shared steps are the private helpers at the end, built on
 * A13LoginTest's static click, type, find and waitFor.
 */
package com.example.host;

import static com.example.host.A13LoginTest.click;
import static com.example.host.A13LoginTest.find;
import static com.example.host.A13LoginTest.leaveBeforeTheAnswer;
import static com.example.host.A13LoginTest.lastToast;
import static com.example.host.A13LoginTest.open;
import static com.example.host.A13LoginTest.signIn;
import static com.example.host.A13LoginTest.type;
import static com.example.host.A13LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.netease.a13.activity.A13SdkFragmentActivity;
import com.netease.a13.activity.LoginMainActivity;
import com.netease.a13.activity.UserCenterActivity;
import com.netease.a13.activity.WxPayActivity;
import com.netease.a13.bean.BaseBean;
import com.netease.a13.net.OkHttpManager;
import com.netease.a13.net.ResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.A13LoginRoutes;
import stubserver.StubServer;

/** The a13 user-centre and pay jobs, from the example host's buttons against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class A13AccountTest {
    private HostActivity host;

    @Before
    public void openHost() throws Exception {
        StubServer.start();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void changingThePhoneThroughTheSmsCodeEndsIn50168() {
        // The phone change walks five screens: user centre, bound phone, the old number's SMS
        // check, the new number, and the new number's SMS check.
        Activity centre = userCentre("13800000011");
        assertEquals("当前账号：13800000011", text(centre, "account_text"));
        click(centre, "phone_text");
        Intent toBound = shadowOf(centre).getNextStartedActivity();
        Activity bound = Robolectric.buildActivity(A13SdkFragmentActivity.class, toBound).setup().get();
        assertEquals("电话号码：138****0011", text(bound, "phone_number"));
        click(bound, "change_phone");
        Intent toOld = next(bound);
        Activity old = Robolectric.buildActivity(A13SdkFragmentActivity.class, toOld).setup().get();
        // The SMS code comes from A13LoginRoutes for the same number this screen is about.
        type(old, "num_edit", A13LoginRoutes.smsCode("13800000011"));
        click(old, "get_next");
        Intent toNew = next(old);
        Activity fresh = Robolectric.buildActivity(A13SdkFragmentActivity.class, toNew).setup().get();
        type(fresh, "phone_edit", "13800000012");
        click(fresh, "get_next");
        Intent toCheck = next(fresh);
        Activity check = Robolectric.buildActivity(A13SdkFragmentActivity.class, toCheck).setup().get();
        type(check, "num_edit", A13LoginRoutes.smsCode("13800000012"));
        click(check, "get_next");
        waitFor(() -> check.isFinishing());
        assertEquals("修改手机号成功", lastToast());
        // Robolectric does not hand results between separately built activities, so the code 50168
        // is passed back screen by screen, from the last to the first.
        assertEquals(50168, shadowOf(check).getResultCode());
        // The old-number screen must still be open here, which shows it closes only once the
        // result reaches it.
        assertFalse(old.isFinishing());
        shadowOf(fresh).receiveResult(toCheck, 50168, null);
        shadowOf(old).receiveResult(toNew, 50168, null);
        shadowOf(bound).receiveResult(toOld, 50168, null);
        shadowOf(centre).receiveResult(toBound, 50168, null);
        // Both closing after the chain shows that the passed-back 50168 finishes the inner screens
        // and the user centre alike.
        assertTrue(old.isFinishing() && centre.isFinishing());
    }

    @Test
    public void changingThePasswordThroughTheSmsCodeEndsIn50168() {
        Activity centre = userCentre("13800000015");
        click(centre, "phone_text");
        Activity bound = opened(centre);
        click(bound, "change_pw");
        Activity change = opened(bound);
        type(change, "password_edit", "newpass15");
        click(change, "get_next");
        Activity check = opened(change);
        type(check, "num_edit", A13LoginRoutes.smsCode("13800000015"));
        click(check, "get_next");
        waitFor(() -> check.isFinishing());
        assertEquals("修改密码成功", lastToast());
        assertEquals(50168, shadowOf(check).getResultCode());
    }

    @Test
    public void bindingAPhoneToAQqAccountEndsIn50168() {
        Activity login = login();
        // The "qq" login gives an account with no phone, which the centre's text then shows.
        click(login, "qq");
        waitFor(() -> login.isFinishing());
        Activity centre = openCentre();
        assertEquals("手机号：未绑定", text(centre, "phone_text"));
        Activity password = passwordScreen(centre, "13800000014").get();
        type(password, "num_edit", "secret14");
        click(password, "get_next");
        waitFor(() -> password.isFinishing());
        assertEquals("绑定成功", lastToast());
        assertEquals(50168, shadowOf(password).getResultCode());
    }

    @Test
    public void unbindingAsksInTheDialogAndCallsTheServer() {
        Activity centre = userCentre("13800000013");
        click(centre, "unbind");
        Activity check = opened(centre);
        type(check, "num_edit", A13LoginRoutes.smsCode("13800000013"));
        // Requests are counted before the click, so the next assertion can show that the click
        // only opens the confirmation dialog and sends nothing.
        int sent = StubServer.received("account/unbind").size();
        click(check, "get_next");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要解除绑定吗？", ((TextView) dialog.findViewById(id(check, "message"))).getText().toString());
        assertEquals(sent, StubServer.received("account/unbind").size());
        dialog.findViewById(id(check, "ok")).performClick();
        waitFor(() -> check.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals("解绑成功", lastToast());
        assertEquals(50168, shadowOf(check).getResultCode());
    }

    @Test
    public void bindAndUnbindAnswersAfterTheScreenIsLeftCrashNothing() {
        // This test has no assertion of its own: it passes as long as the bind, and then the
        // unbind, each left before its answer, throw nothing.
        signIn(open(login(), "netease"), "email_edit", "leaver@example.com", "secret17");
        ActivityController<A13SdkFragmentActivity> password = passwordScreen(openCentre(), "13800000017");
        type(password.get(), "num_edit", "secret17");
        leaveBeforeTheAnswer(password, "/account/bind", () -> click(password.get(), "get_next"));
        Activity centre = openCentre();
        click(centre, "unbind");
        // Kept as a controller rather than the activity, since leaveBeforeTheAnswer takes one.
        ActivityController<A13SdkFragmentActivity> check = Robolectric.buildActivity(A13SdkFragmentActivity.class, next(centre)).setup();
        type(check.get(), "num_edit", A13LoginRoutes.smsCode("13800000017"));
        click(check.get(), "get_next");
        leaveBeforeTheAnswer(check, "/account/unbind",
                () -> ShadowDialog.getLatestDialog().findViewById(id(check.get(), "ok")).performClick());
    }

    @Test
    public void screensTheSystemRecreatesKeepThePhone() {
        signIn(open(login(), "netease"), "email_edit", "rotator@example.com", "secret18");
        // After recreate() the screen the system made anew, by the empty constructor, is the first
        // in the view tree, so the views found are its own.
        ActivityController<A13SdkFragmentActivity> password = passwordScreen(openCentre(), "13800000018").recreate();
        type(password.get(), "num_edit", "secret18");
        click(password.get(), "get_next");
        // The bind must finish on the recreated screen before the centre is opened again.
        waitFor(() -> password.get().isFinishing());
        Activity centre = openCentre();
        click(centre, "phone_text");
        ActivityController<A13SdkFragmentActivity> bound = Robolectric.buildActivity(A13SdkFragmentActivity.class, next(centre)).setup();
        // Even after being recreated, the bound screen shows the number masked: 13800000018
        // becomes 138****0018, with the middle four digits hidden.
        assertEquals("电话号码：138****0018", text(bound.recreate().get(), "phone_number"));
    }

    @Test
    public void anAnswerThatIsNoJsonIsReportedAsAFailure() {
        // A one-element array, so the anonymous callback can store the message where the wait's
        // lambda reads it.
        String[] failure = new String[1];
        // The order page address is used as an API call. Only onFailure sets a value, so the wait
        // succeeds only if the answer is reported as a failure.
        OkHttpManager.getInstance().getAsyn("https://api.example/a13-sdk-api/order/1/h5", null, new ResultCallback<BaseBean>() {
            @Override
            public void onFailure(String msg) {
                failure[0] = msg;
            }

            @Override
            public void onResponse(BaseBean response) {
            }
        });
        waitFor(() -> failure[0] != null);
    }

    @Test
    public void alipayAnsweredUnpaidCallsOnErrorAndPaidOnSuccess() {
        click(host, "a13 pay alipay");
        // Both "a13 pay failed" and "a13 paid" start with "a13 pa", so this waits for either, and
        // the exact text is checked next.
        waitFor(() -> host.status.getText().toString().startsWith("a13 pa"));
        assertEquals("a13 pay failed: 支付失败", host.status.getText().toString());
        // PayTask's answer is switched to "9000" for the second click. The finally sets "6001"
        // back even if the wait fails, so later tests do not inherit "9000".
        PayTask.answerWith("9000");
        try {
            click(host, "a13 pay alipay");
            waitFor(() -> host.status.getText().toString().startsWith("a13 paid"));
        } finally {
            PayTask.answerWith("6001");
        }
    }

    @Test
    public void weixinPayOpensThePayPageOfTheOrderAndAsksItsStateBackFromWeChat() {
        click(host, "a13 pay weixin");
        Intent toPay = next(host);
        assertEquals(WxPayActivity.class.getName(), toPay.getComponent().getClassName());
        // The pay page address is built from the orderId extra of the same intent.
        String page = "http://api.example/a13-sdk-api/order/" + toPay.getIntExtra("orderId", 0) + "/h5";
        assertEquals(page, toPay.getStringExtra("url"));
        ActivityController<WxPayActivity> pay = Robolectric.buildActivity(WxPayActivity.class, toPay).setup();
        WebView web = find(pay.get(), "web_view");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1"));
        // Pausing and resuming the pay screen, as when another app handles the address and the
        // user comes back, lets it finish; the host then shows the failure text.
        pay.pause().resume();
        waitFor(() -> pay.get().isFinishing());
        assertEquals("a13 pay failed: 支付失败", host.status.getText().toString());
    }

    /** Signs in by phone from the host, then opens the user centre. */
    private Activity userCentre(String phone) {
        // Every phone account here signs in with the password "secret1".
        signIn(open(login(), "login"), "phone_edit", phone, "secret1");
        return openCentre();
    }

    /** Asks from the user centre to bind the phone and enters its SMS code; gives the password screen. */
    private static ActivityController<A13SdkFragmentActivity> passwordScreen(Activity centre, String phone) {
        // The number is typed into the centre before bind, and its SMS code goes into the check
        // screen that opens. The screen after that is returned as a controller, so callers can
        // recreate it or leave it.
        type(centre, "phone_edit", phone);
        click(centre, "bind");
        Activity check = opened(centre);
        type(check, "num_edit", A13LoginRoutes.smsCode(phone));
        click(check, "get_next");
        return Robolectric.buildActivity(A13SdkFragmentActivity.class, next(check)).setup();
    }

    private Activity login() {
        click(host, "a13 login");
        return Robolectric.buildActivity(LoginMainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Opens the user centre from the host and waits for the account. */
    private Activity openCentre() {
        click(host, "a13 user centre");
        Activity centre = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The account text is filled only once the account arrives, so callers wait for it before
        // reading the centre.
        waitFor(() -> text(centre, "account_text").length() > 0);
        return centre;
    }

    /** Waits for the screen that an answer of the server opens from this one. */
    private static Intent next(Activity from) {
        // Peeking while waiting leaves the intent in place; getNextStartedActivity then takes it,
        // so each intent is used once.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static Activity opened(Activity from) {
        return Robolectric.buildActivity(A13SdkFragmentActivity.class, next(from)).setup().get();
    }

    private static int id(Activity activity, String name) {
        // Ids are looked up by name at run time; an unknown name gives 0.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static String text(Activity activity, String id) {
        return ((TextView) find(activity, id)).getText().toString();
    }
}
