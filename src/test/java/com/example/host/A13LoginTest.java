/*
 * Drives the login SDK's screens under Robolectric, from the host activity's "a13 login" button
 * through phone, register, forgotten-password and social sign-in, against StubServer. Robolectric
 * only records the intents an activity starts, so every child screen is built by hand from the
 * intent its parent started, and results are handed back with receiveResult, as Android would.
 * Sign-in calls run on real background threads, so waitFor polls a condition while idling the main
 * looper to deliver their callbacks. AVG's static login state and StubServer's request record are
 * shared across the screens of a test, and the assertions read them after each flow.
 */
package com.example.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.a13.AVG;
import com.netease.a13.activity.A13SdkFragmentActivity;
import com.netease.a13.activity.LoginMainActivity;
import com.netease.a13.util.TextInfoUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.A13LoginRoutes;
import stubserver.StubServer;

/** The a13 login jobs, from the example host's "a13 login" button against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class A13LoginTest {
    /**
     * The host built for each test; its status text is where the login callbacks are read back.
     */
    private HostActivity host;
    /**
     * The login screen opened by the host's button, kept as a controller so tests can pause,
     * resume or destroy it.
     */
    private ActivityController<LoginMainActivity> login;

    @Before
    public void openLogin() throws Exception {
        // Started before the host is built, so that the requests the screens send have a server to
        // reach.
        StubServer.start();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        click(host, "a13 login");
        // getNextStartedActivity consumes the intent the button started; building the activity
        // from it is what actually opens the login screen.
        login = Robolectric.buildActivity(LoginMainActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    @Test
    public void initReadsTheScreen() {
        // Host setup leaves AVG.mWidth equal to the default display's width and mHeight positive.
        assertEquals(host.getWindowManager().getDefaultDisplay().getWidth(), AVG.mWidth);
        assertTrue(AVG.mHeight > 0);
    }

    @Test
    public void theTermsBoxGatesTheButtons() {
        // The box starts ticked, so this first click unticks it: login then starts nothing and
        // toasts, while the second click ticks it again and login opens the phone screen.
        click(login.get(), "check_box1");
        click(login.get(), "login");
        assertNull(shadowOf(login.get()).getNextStartedActivity());
        assertEquals("请同意易次元服务条款", lastToast());
        click(login.get(), "check_box1");
        click(login.get(), "login");
        assertEquals(A13SdkFragmentActivity.class.getName(),
                shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneLoginCallsOnSuccessAndFinishesWith50168() {
        click(login.get(), "login");
        Intent toPhone = shadowOf(login.get()).getNextStartedActivity();
        Activity phone = Robolectric.buildActivity(A13SdkFragmentActivity.class, toPhone).setup().get();
        TextView button = find(phone, "login");
        // The login button stays unclickable until both the phone and password fields are filled.
        type(phone, "phone_edit", "13800000001");
        assertFalse(button.isClickable());
        type(phone, "password_edit", "secret1");
        assertTrue(button.isClickable());
        button.performClick();
        // The sign-in answer arrives on a background thread, so the screen finishes only once
        // waitFor has idled its callback through.
        waitFor(() -> phone.isFinishing());
        assertEquals(50168, shadowOf(phone).getResultCode());
        assertTrue(host.status.getText().toString().startsWith("a13 login: "));
        // The host's app version reaches the session sign-in request body.
        assertTrue(StubServer.received("/avg-portal-api/session/signin").get(0).body.contains("\"appVersion\":\"1.0\""));
        assertTrue(AVG.hasLogin());
        // Robolectric doesn't route results itself; handing the phone screen's code back makes the
        // login screen finish with the same 50168.
        shadowOf(login.get()).receiveResult(toPhone, 50168, null);
        assertTrue(login.get().isFinishing());
        assertEquals(50168, shadowOf(login.get()).getResultCode());
    }

    @Test
    public void logoutForgetsTheLogin() {
        signIn(open(login.get(), "login"), "phone_edit", "13800000002", "secret2");
        click(host, "a13 logout");
        assertEquals("a13 logged in: false", host.status.getText().toString());
        // After logout TextInfoUtil.getID() parses as 0.
        assertEquals(0, Integer.parseInt(TextInfoUtil.getID()));
    }

    @Test
    public void aWrongPasswordAsksForTheCaptchaThenToastsTheServersMessage() {
        // Registers the number first, so that the later failure comes from the password, not from
        // an unknown account.
        register(open(login.get(), "register"), "13800000003", "secret3");
        Activity phone = open(login.get(), "login");
        type(phone, "phone_edit", "13800000003");
        type(phone, "password_edit", "wrong33");
        // AsyncTasks queue on this paused executor instead of running, so the captcha step can be
        // observed and run on demand.
        PausedExecutorService captcha = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(captcha);
        click(phone, "login");
        // runAll returns how many queued tasks it ran; a count above 0 shows the wrong password
        // queued the captcha task and has now run it.
        waitFor(() -> captcha.runAll() > 0);
        click(phone, "login");
        waitFor(() -> "手机号或密码错误".equals(lastToast()));
        assertFalse(phone.isFinishing());
        List<StubServer.Request> signins = StubServer.received("/a13-sdk-api/signin");
        // The retried sign-in, the last one recorded, carries the captcha's validate value.
        assertTrue(signins.get(signins.size() - 1).body.contains("\"validate\":\"validate-"));
    }

    @Test
    public void registerThroughTheSmsCodeCallsOnSuccess() {
        Activity screen = open(login.get(), "register");
        // register hands the code screen's result back to the register screen, which then finishes
        // with the same code.
        Activity check = register(screen, "13800000004", "secret4");
        assertEquals(50168, shadowOf(check).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals(50168, shadowOf(screen).getResultCode());
        assertTrue(host.status.getText().toString().startsWith("a13 login: "));
    }

    @Test
    public void forgotPasswordSetsTheNewPasswordAndSignsIn() {
        register(open(login.get(), "register"), "13800000005", "secret5");
        Activity phone = open(login.get(), "login");
        Activity forget = open(phone, "forget_pw");
        // The forgotten-password screen has the same phone, password and get_key fields as the
        // register screen, so the register helper fills it too.
        Activity check = register(forget, "13800000005", "newpass5");
        assertEquals(50168, shadowOf(check).getResultCode());
        assertTrue(StubServer.received("account/mobile/password").size() > 0);
        host.status.setText("");
        // Signing in with the new password proves the reset took effect on the server.
        signIn(open(login.get(), "login"), "phone_edit", "13800000005", "newpass5");
    }

    @Test
    public void aWeChatAnswerWithACodeSignsIn() throws Exception {
        // The login screen's WeChat API is made for the host's app id.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.contains("appId = wx0a13example0001")));
        // Paused so that the code delivered while it's in the background is only acted on by its
        // resume further down.
        login.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.getPackageName();
        args.bundle = new Bundle();
        // The answer is packed into a bundle and sent to the host's package the way the messaging
        // library delivers it.
        resp.toBundle(args.bundle);
        MMessageActV2.send(host, args);
        // The open SDK names the entry screen <package>.wxapi.WXEntryActivity.
        Intent fromWeChat = shadowOf(host).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // The entry screen's class is loaded by the name the intent carries, then built from that
        // intent.
        Activity entry = Robolectric.buildActivity(Class.forName(fromWeChat.getComponent().getClassName())
                .asSubclass(Activity.class), fromWeChat).setup().get();
        // The entry screen stores the code in AVG.mLoginCode and finishes at once.
        assertTrue(entry.isFinishing());
        assertEquals("wx-code-1", AVG.mLoginCode);
        login.resume();
        // Resuming the login screen picks up the stored code and signs in, after which it
        // finishes.
        waitFor(() -> login.get().isFinishing());
        assertTrue(host.status.getText().toString().startsWith("a13 login: "));
    }

    @Test
    public void qqSignsInThroughItsStandIn() {
        click(login.get(), "qq");
        waitFor(() -> login.get().isFinishing());
        assertTrue(host.status.getText().toString().startsWith("a13 login: "));
        // The social sign-in reaches the SDK's signin route with the provider named in the body.
        assertTrue(StubServer.received("/a13-sdk-api/signin").stream().anyMatch(r -> r.body.contains("\"QQ\"")));
    }

    @Test
    public void weiboSignsInThroughItsStandIn() {
        click(login.get(), "sina");
        waitFor(() -> login.get().isFinishing());
        assertTrue(host.status.getText().toString().startsWith("a13 login: "));
    }

    @Test
    public void theMailAccountSignsInThroughUrs() {
        // The mail-account screen takes the user in email_edit instead of phone_edit.
        signIn(open(login.get(), "netease"), "email_edit", "player@example.com", "secret6");
        assertTrue(host.status.getText().toString().startsWith("a13 login: "));
    }

    @Test
    public void sessionAnswersAfterTheScreenIsLeftCrashNothing() {
        click(login.get(), "login");
        ActivityController<A13SdkFragmentActivity> phone = Robolectric.buildActivity(A13SdkFragmentActivity.class,
                shadowOf(login.get()).getNextStartedActivity()).setup();
        type(phone.get(), "phone_edit", "13800000007");
        type(phone.get(), "password_edit", "secret7");
        // The session sign-in answer is held while the phone screen is destroyed, then let
        // through.
        leaveBeforeTheAnswer(phone, "/avg-portal-api/session/signin", () -> click(phone.get(), "login"));
        // The same check for the SMS code screen: it is built from the intent the register screen
        // started after get_key.
        ActivityController<A13SdkFragmentActivity> check = Robolectric.buildActivity(A13SdkFragmentActivity.class,
                askForTheCode(open(login.get(), "register"), "13800000008", "secret8")).setup();
        // smsCode gives the code the routes issued for that number.
        type(check.get(), "num_edit", A13LoginRoutes.smsCode("13800000008"));
        leaveBeforeTheAnswer(check, "/avg-portal-api/session/signin", () -> click(check.get(), "get_next"));
    }

    @Test
    public void theAgreementPageShowsTheEula() {
        Activity page = open(login.get(), "xieyi");
        WebView web = find(page, "web_view");
        // The agreement screen loads the EULA page into its web view.
        assertEquals("https://portal.example/eula_1.0.0.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Fills the register or forgotten-password screen, asks for the SMS, enters its code and hands
     * the code screen's result back to the screen, as Android does.
     */
    private Activity register(Activity screen, String phone, String password) {
        // Asks for the code and builds the code screen from the intent the register screen
        // started.
        Intent toCheck = askForTheCode(screen, phone, password);
        Activity check = Robolectric.buildActivity(A13SdkFragmentActivity.class, toCheck).setup().get();
        type(check, "num_edit", A13LoginRoutes.smsCode(phone));
        click(check, "get_next");
        waitFor(() -> check.isFinishing());
        // Feeds the code screen's result back to the screen that opened it, so that screen can
        // finish in turn.
        shadowOf(screen).receiveResult(toCheck, shadowOf(check).getResultCode(), null);
        return check;
    }

    /** Fills the register or forgotten-password screen and asks for the SMS; gives the code screen. */
    private static Intent askForTheCode(Activity screen, String phone, String password) {
        type(screen, "phone_edit", phone);
        type(screen, "password_edit", password);
        click(screen, "get_key");
        // The code screen starts only after the SMS request is answered; peek waits without
        // consuming the intent, which the next line then takes.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Sends a request from the screen, leaves the screen while the stand-in server holds the answer
     * to the path, then lets it through and waits for its callback: no thread may crash on it.
     */
    static void leaveBeforeTheAnswer(ActivityController<?> screen, String path, Runnable send) {
        // Crashes on any thread are collected instead of ending the run, and compared to an empty
        // list at the end.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // The returned latch keeps the server from answering this path until it is counted down.
        CountDownLatch answer = StubServer.hold(path);
        try {
            // Counting the requests before sending lets the wait below spot the new one, even when
            // earlier tests or steps hit the same path.
            int sent = StubServer.received(path).size();
            send.run();
            waitFor(() -> StubServer.received(path).size() > sent);
            // The threads of the a13 calls in flight, the held one among them.
            List<Thread> calls = Thread.getAllStackTraces().entrySet().stream()
                    .filter(t -> Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().endsWith("$HeaderInterceptor")))
                    .map(Map.Entry::getKey).collect(Collectors.toList());
            assertFalse(calls.isEmpty());
            // The screen goes through its full teardown while its request is still unanswered.
            screen.pause().stop().destroy();
            // Releasing the held answer now makes the callbacks run against the destroyed screen.
            answer.countDown();
            // Each is done once it waits for its next call, or has ended (after a crash).
            waitFor(() -> calls.stream().allMatch(t -> !t.isAlive()
                    || Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getMethodName().equals("getTask"))));
        } finally {
            // Counted down again in case an assertion failed before the release, so the server is
            // never left blocked; restoring the old handler keeps the capture local to this call.
            answer.countDown();
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
    }

    static void signIn(Activity screen, String userField, String user, String password) {
        type(screen, userField, user);
        type(screen, "password_edit", password);
        click(screen, "login");
        // The screen finishes once the sign-in answer has been handled, which is how every sign-in
        // here is judged to be done.
        waitFor(screen::isFinishing);
    }

    static Activity open(Activity from, String button) {
        click(from, button);
        // Builds the child screen from the intent the click started, consuming it.
        return Robolectric.buildActivity(A13SdkFragmentActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(Activity activity, String id) {
        // Resolves the id by its resource name in the activity's own package, so tests can name
        // views as the layouts do.
        return (T) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    static void type(Activity activity, String id, String text) {
        EditText edit = find(activity, id);
        edit.setText(text);
    }

    /**
     * Clicks a view by its id name, or one of the host's buttons by its label, once it is scrolled
     * into the window and seen whole, as a player would.
     */
    static void click(Activity activity, String name) {
        // The host's buttons are found by label; every other screen's views are found by id name.
        View v = activity instanceof HostActivity ? button((HostActivity) activity, name) : find(activity, name);
        inSight(v, name);
        v.performClick();
        // Idles the main looper so work posted by the click runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the view into its window, as a player would, and checks that it is seen whole. */
    static void inSight(View v, String name) {
        // With immediate set to true, enclosing scroll containers jump to the view at once rather
        // than animating.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        Rect seen = new Rect();
        // getGlobalVisibleRect is false when the view is fully hidden; a visible height equal to
        // the view's own rules out a view that is only partly cut off.
        assertTrue(name + " out of sight", v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight());
    }

    private static Button button(HostActivity host, String label) {
        // Only the direct children of the status view's parent are searched, so the host's buttons
        // must sit beside the status text.
        android.view.ViewGroup root = (android.view.ViewGroup) host.status.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button && label.equals(((Button) root.getChildAt(i)).getText().toString())) {
                return (Button) root.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + label);
    }

    static String lastToast() {
        // A toast posted to the main looper is only recorded once the looper has run it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }


    public static void waitFor(BooleanSupplier done) {
        // Waits at most 15 seconds, polling every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each poll idles the main looper so callbacks that background threads posted can run
            // and change the condition.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds, so work posted in the same moment has settled
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
