/*
 * Builds a full-screen, non-cancelable splash dialog on the UI thread and keeps it in a static
 * field so ntCloseFlash can dismiss it later. A tap on the splash dismisses it and then notifies
 * the listener.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.netease.avg.sdk.R;

/**
 * The second splash (SPLASH_SECOND 1), shown after init over the game until the player taps it
 * or the game closes it with ntCloseFlash.
 */
public class StartupDialog {

    public interface OnClickSplashFinishListener {
        void onClickSplash();
    }

    private static Dialog dialog;

    public static void popStartupSecond(final Context ctx, final OnClickSplashFinishListener listener) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog splash = new Dialog(ctx, R.style.unisdk_fullscreen_dialog);
                splash.setContentView(R.layout.unisdk_startup_dialog);
                // Back does not close it, so only a tap or a dismiss through ntCloseFlash ends it.
                splash.setCancelable(false);
                splash.findViewById(R.id.unisdk_startup_splash).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        splash.dismiss();
                        // The tap path leaves dialog set, so a later ntCloseFlash finds it not
                        // showing and only clears the field.
                        listener.onClickSplash();
                    }
                });
                // Dismisses any splash still showing before the new one replaces it in dialog, so
                // a second call does not leave an unreachable dialog on screen.
                ntCloseFlash();
                dialog = splash;
                splash.show();
            }
        });
    }

    /** Closes the splash if it is showing; call on the UI thread. */
    public static void ntCloseFlash() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
