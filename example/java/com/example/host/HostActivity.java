package com.example.host;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.a13.AVG;
import com.netease.a13.bean.LoginCallbackBean;
import com.netease.a13.callback.LoginCallback;

/**
 * The example host: the game's part and no more. One launcher screen that creates the SDK and
 * offers the game's calls as buttons; the status line shows what the SDK answered.
 */
public class HostActivity extends Activity {

    TextView status;
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Example game");
        root.addView(title);
        status = new TextView(this);
        status.setText("ready");
        root.addView(status);
        setContentView(root);
        AVG.init(this);
        addButton("a13 login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVG.showLoginView(HostActivity.this, "host-device", new LoginCallback() {
                    @Override
                    public void onSuccess(LoginCallbackBean response) {
                        show("a13 login: " + response.getData().getId());
                    }

                    @Override
                    public void onError(String msg) {
                        show("a13 login failed: " + msg);
                    }
                });
            }
        });
        addButton("a13 logout", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVG.loginOut();
                show("a13 logged in: " + AVG.hasLogin());
            }
        });
    }

    void show(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                status.setText(text);
            }
        });
    }

    Button addButton(String label, View.OnClickListener onClick) {
        Button b = new Button(this);
        b.setText(label);
        b.setOnClickListener(onClick);
        root.addView(b);
        return b;
    }
}
