/*
 * Checks the user-agreement dialog opened from the host's "Agreement" button or by
 * ntShowCompactView, against StubServer. Each test waits for the latest shown dialog, reads its
 * title, page text and page counter by id name, and presses its buttons by their visible labels
 * through a click helper that also checks the label isn't clipped. The outcome is read from the
 * host's status text as "protocol N" together with the SDK's USER_COMPACT_OPEN property. Pages are
 * read from the content view's layout, so they reflect what is actually laid out and shown.
 */
package com.example.host;

import static com.example.host.A13LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.protocol.view.ProtocolContentView;
import com.netease.ntunisdk.base.protocol.view.ProtocolDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import stubserver.StubServer;

/** The user-protocol dialog, from the example host's "Agreement" button against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    private HostActivity host;

    @Before
    public void start() throws Exception {
        StubServer.start();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void agreementShowsTheServedTextInPagesAndAcceptIsKeptForTheUid() throws Exception {
        click(host.getWindow().getDecorView(), "Agreement");
        Dialog dialog = awaitDialog();

        // USER_COMPACT_OPEN is 1 while the dialog is up and drops to 0 once it is accepted.
        assertEquals(1, SdkMgr.getInst().getPropInt("USER_COMPACT_OPEN", 0));
        assertEquals("Terms of default", text(dialog, "unisdk_protocol_title_tv"));
        assertTrue(page(dialog).startsWith("Terms of default, version 3"));
        // The counter reads "1/N" with N at least 2, so the served text must fill several pages.
        assertTrue(text(dialog, "unisdk_protocol_page_tv").matches("1/([2-9]|[1-9][0-9]+)"));
        dialog.findViewById(id("unisdk_protocol_right_btn")).performClick();
        assertTrue(text(dialog, "unisdk_protocol_page_tv").startsWith("2/"));
        assertTrue(page(dialog).trim().startsWith("Clause "));
        // A swipe rightwards from x 100 to 200 turns back to the previous page.
        swipe(dialog.findViewById(id("unisdk_protocol_tv")), 100, 200);
        assertTrue(text(dialog, "unisdk_protocol_page_tv").startsWith("1/"));

        click(dialog.getWindow().getDecorView(), "Agree");
        waitFor(() -> "protocol 1".equals(status()));
        assertFalse(dialog.isShowing());
        assertEquals(0, SdkMgr.getInst().getPropInt("USER_COMPACT_OPEN", 1));

        // A second press after accepting reports 3 and leaves the latest dialog unshown.
        click(host.getWindow().getDecorView(), "Agreement");
        waitFor(() -> "protocol 3".equals(status()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unreachableServerShowsTheDefaultText() throws Exception {
        // An unreachable host makes the dialog fall back to its built-in text, which has no
        // accept/reject row.
        SdkMgr.getInst().setPropStr("COMPACT_URL", "https://unreachable.example/html/latest_default.json");
        SdkMgr.getInst().ntShowCompactView(true);
        Dialog dialog = awaitDialog();

        assertEquals("User Agreement", text(dialog, "unisdk_protocol_title_tv"));
        assertTrue(page(dialog).startsWith("User Agreement"));
        assertEquals(View.GONE, dialog.findViewById(id("unisdk_protocol_accept_ll")).getVisibility());
        click(dialog.getWindow().getDecorView(), "Confirm");
        waitFor(() -> "protocol 0".equals(status()));
    }

    @Test
    public void rejectReportsTwoAndEndsThisProcessAndItsOwnOthers() throws Exception {
        int pid = Process.myPid();
        // Three running processes are faked: the app's own, its ":push" process, and another
        // package's.
        shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                process(host.getPackageName(), pid), process(host.getPackageName() + ":push", pid + 1),
                process("com.other.app", pid + 2)));
        click(host.getWindow().getDecorView(), "Agreement");
        click(awaitDialog().getWindow().getDecorView(), "Disagree");

        waitFor(() -> "protocol 2".equals(status()));
        // Rejecting kills every process whose name starts with the app's package, here pid and pid
        // + 1, but not the other app's.
        assertTrue(ShadowProcess.wasKilled(pid));
        assertTrue(ShadowProcess.wasKilled(pid + 1));
        assertFalse(ShadowProcess.wasKilled(pid + 2));
    }

    @Test
    public void aLinkThatNoAppOpensLeavesTheAgreementUp() throws Exception {
        // With activity checking on, Robolectric fails a start whose intent no installed activity
        // resolves, so opening the link has nowhere to go.
        shadowOf(host.getApplication()).checkActivities(true);
        click(host.getWindow().getDecorView(), "Agreement");
        Dialog dialog = awaitDialog();
        // Turns pages until the one holding the link text is shown.
        while (!page(dialog).contains("full terms")) {
            dialog.findViewById(id("unisdk_protocol_right_btn")).performClick();
        }
        // A tap at the link's offset in the page: under Robolectric the layout maps every x to the
        // line's first character, so a touch can't land on it.
        Field owner = ProtocolContentView.class.getDeclaredField("mDialog");
        owner.setAccessible(true);
        ProtocolDialog protocol = (ProtocolDialog) owner.get(dialog.findViewById(id("unisdk_protocol_tv")));
        // The link is tapped by its character offset in the shown page.
        protocol.handleLinkClick(page(dialog).indexOf("full terms"));
        // The failed open leaves the agreement dialog up.
        assertTrue(dialog.isShowing());
    }

    private static void swipe(View view, float fromX, float toX) {
        // Down and up at y 10, 10 ms apart, which the content view reads as a horizontal swipe
        // from fromX to toX.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = name;
        info.pid = pid;
        return info;
    }

    private Dialog awaitDialog() throws Exception {
        // getLatestDialog can be null before any dialog exists, or a dialog that has since been
        // dismissed, so both cases are waited out.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private String page(Dialog dialog) {
        ProtocolContentView view = dialog.findViewById(id("unisdk_protocol_tv"));
        // Reads the text from the layout, which holds only the page being shown.
        return view.getLayout().getText().toString();
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(id(name))).getText().toString();
    }

    private String status() {
        return host.status.getText().toString();
    }

    private int id(String name) {
        return host.getResources().getIdentifier(name, "id", host.getPackageName());
    }

    /**
     * Depth-first search for a shown TextView whose text equals the label; the first one whose
     * performClick returns true wins, and a false result lets the search go on to later views.
     */
    private static boolean click(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString()) && v.isShown()) {
            TextView t = (TextView) v;
            // The laid-out text must fit the view's height inside its compound padding, so a label
            // that is cut off fails the test.
            assertTrue(label + " cut", t.getLayout().getHeight() <= t.getHeight() - t.getCompoundPaddingTop() - t.getCompoundPaddingBottom());
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
