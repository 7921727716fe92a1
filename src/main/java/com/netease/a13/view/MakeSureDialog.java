/*
 * A confirm dialog built from a layout looked up by name, showing a message with cancel and ok
 * buttons and the caller's ok text and colour. Each button dismisses the dialog before calling its
 * listener method, so the listener may open another dialog or screen. The listener must not be
 * null, since either button calls it.
 */
package com.netease.a13.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.netease.a13.util.CommomUtil;

/**
 * Asks the user to confirm: the message with cancel and ok (ok with the given text and colour).
 * Either button closes the dialog and then tells the listener.
 */
public class MakeSureDialog extends Dialog {

    public interface Listener {
        void ok();

        void cancel();
    }

    public MakeSureDialog(Activity activity, String message, final Listener listener, String okText, String okColor) {
        super(activity);
        // Must come before setContentView, since the window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(CommomUtil.getLayoutResourceId(activity, "make_sure_dialog_layout"));
        ((TextView) findViewById(CommomUtil.getIdResourceId(activity, "message"))).setText(message);
        TextView ok = (TextView) findViewById(CommomUtil.getIdResourceId(activity, "ok"));
        ok.setText(okText);
        // parseColor throws IllegalArgumentException for a string it cannot read, so okColor must
        // be a colour such as "#FF0000".
        ok.setTextColor(Color.parseColor(okColor));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dismiss();
                listener.ok();
            }
        });
        findViewById(CommomUtil.getIdResourceId(activity, "cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.cancel();
            }
        });
    }
}
