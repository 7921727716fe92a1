/*
 * Builds a two-button AlertDialog whose buttons forward to the listener, and recolours the confirm
 * button once the dialog is shown.
 */
package com.netease.avg.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import com.netease.avg.sdk.R;

/**
 * Asks before leaving: the message, a cancel button and a confirm button in the given text and
 * colour; each button tells the listener and closes the dialog.
 */
public class ExitConfirmDialog extends AlertDialog {

    public interface ExitConfirmListener {
        void onCancel();

        void onConfirm();
    }

    public ExitConfirmDialog(Context context, String message, final ExitConfirmListener listener,
                             String confirmText, final String confirmColor, boolean cancelable) {
        super(context);
        setMessage(message);
        // With cancelable false, the back key does not dismiss the dialog, so only the buttons
        // close it.
        setCancelable(cancelable);
        // The cancel label comes from the resource avg_exit_cancel, while the confirm label is the
        // caller's text.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.avg_exit_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
            }
        });
        setButton(BUTTON_POSITIVE, confirmText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm();
            }
        });
        // AlertDialog creates its buttons only when the dialog is shown, and getButton returns
        // null before that, so the colour is set in onShow.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // parseColor accepts forms such as "#FF0000"; an unparseable string throws
                // IllegalArgumentException while the dialog is showing.
                getButton(BUTTON_POSITIVE).setTextColor(Color.parseColor(confirmColor));
            }
        });
    }
}
