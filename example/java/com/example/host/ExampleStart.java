/*
 * Starts StubServer, builds HostActivity through Robolectric's full setup, then walks the window's
 * view tree depth-first and prints each visible non-empty text, so the launcher screen can be read
 * as console lines.
 */
package com.example.host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server and the example host's launcher
 * Activity under Robolectric, and prints the texts of its visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void start() throws Exception {
        // Started first, before setup() runs onCreate and onResume with their SDK calls.
        StubServer.start();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        System.out.println("=== screen of " + host.getClass().getSimpleName() + " ===");
        print(host.getWindow().getDecorView());
    }

    /**
     * An invisible view ends the walk for its whole subtree. Buttons are TextViews, so their
     * labels print too, and children print in index order.
     */
    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
