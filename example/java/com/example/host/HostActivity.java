/*
 * Builds one scrolling column holding a title, a status line and buttons, and initialises AVG, the
 * SdkMgr instance and, on demand, AvgSdk. Every SDK listener and callback goes through show, which
 * writes the answer into the status line on the UI thread. Each button makes one game-side call,
 * and its result comes back only through those listeners, so the status line always holds
 * whichever answer arrived last. onResume and onConfigurationChanged pass the lifecycle on to
 * SdkMgr.
 */
package com.example.host;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.a13.AVG;
import com.netease.a13.bean.CreateOrderParam;
import com.netease.a13.bean.LoginCallbackBean;
import com.netease.a13.callback.LoginCallback;
import com.netease.a13.callback.PayCallBack;
import com.netease.avg.sdk.AvgSdk;
import com.netease.avg.sdk.activity.PlayGameActivity;
import com.netease.avg.sdk.callback.VoidCallback;
import com.netease.ntunisdk.base.OnExitListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

import java.util.Collections;

/**
 * The example host: the game's part and no more. One launcher screen that creates the SDK and
 * offers the game's calls as buttons; the status line shows what the SDK answered.
 */
public class HostActivity extends Activity {

    /**
     * Starts as "ready" and afterwards is written only through show.
     */
    TextView status;
    /**
     * The column that addButton appends to; it sits inside a ScrollView so that any number of
     * buttons can be scrolled.
     */
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Example game");
        root.addView(title);
        // Created before any listener is registered below, because every callback calls show, and
        // show writes to this view.
        status = new TextView(this);
        status.setText("ready");
        root.addView(status);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        AVG.init(this);
        // The game's own (made-up) third-party app ids, set before login.
        AVG.setWeChatAppId("wx0q85haxnvuy5333", "example-wx-secret");
        AVG.setQQAppID("1101300001");
        AVG.setSinaAppId("3013000001", "example-sina-secret");
        // SdkMgr.init comes before every getInst() call that follows.
        SdkMgr.init(this);
        // Registers the product id that the "SDK pay" button's OrderInfo refers to; the two ids
        // must match.
        OrderInfo.regProduct("gems_60", "60 gems", 6.0f, null);
        // UIN is read when the answer arrives, so the line shows the uid that belongs to the login
        // just reported.
        SdkMgr.getInst().setLoginListener(code -> show("SDK login " + code + ": " + SdkMgr.getInst().getPropStr("UIN")), 1);
        SdkMgr.getInst().setOrderListener(new OnOrderCheckListener() {
            @Override
            public void orderCheckDone(OrderInfo order) {
                show("SDK order " + order.getOrderStatus() + ": " + order.getOrderId());
            }

            @Override
            public void orderConsumeDone(OrderInfo order) {
                show("SDK order shipped: " + order.getOrderId());
            }
        }, 1);
        SdkMgr.getInst().setLogoutListener(code -> show("SDK logout " + code), 1);
        SdkMgr.getInst().setOnProtocolFinishListener(code -> show("protocol " + code), 1);
        // ntInit runs after the login, order, logout and protocol listeners are set; the exit and
        // share listeners are set only after it.
        SdkMgr.getInst().ntInit(code -> show("SDK init " + code));
        addButton("SDK login", v -> SdkMgr.getInst().ntLogin());
        addButton("SDK pay", v -> {
            OrderInfo order = new OrderInfo("gems_60");
            // The order id comes from the current time, so 12345 ms gives "sdk-order-12345"; two
            // taps in the same millisecond give the same id.
            order.setOrderId("sdk-order-" + System.currentTimeMillis());
            SdkMgr.getInst().ntCheckOrder(order);
        });
        addButton("SDK user centre", v -> SdkMgr.getInst().ntOpenManager());
        addButton("SDK logout", v -> SdkMgr.getInst().ntLogout());
        SdkMgr.getInst().setExitListener(new OnExitListener() {
            @Override
            public void exitApp() {
                show("SDK exit app");
            }

            @Override
            public void onOpenExitViewFailed() {
                show("SDK exit view failed");
            }
        }, 1);
        SdkMgr.getInst().setShareListener(ok -> show("SDK shared " + ok), 1);
        addButton("SDK game login success", v -> SdkMgr.getInst().ntGameLoginSuccess());
        addButton("SDK verify orders", v -> SdkMgr.getInst().ntVerifyOrder());
        addButton("SDK DRPF", v -> show("SDK DRPF " + SdkMgr.getInst().DRPF(
                "{\"project\":\"a13\",\"source\":\"example\",\"type\":\"level_up\"}")));
        addButton("SDK client log", v -> SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"saveClientLog\",\"level\":\"3\"}"));
        addButton("SDK share", v -> {
            ShareInfo info = new ShareInfo();
            info.setShareChannel(100);
            SdkMgr.getInst().ntShare(info);
        });
        // The cast throws ClassCastException if the instance that SdkMgr returns is not an
        // SdkBase.
        addButton("SDK exit view", v -> ((SdkBase) SdkMgr.getInst()).ntOpenExitView());
        addButton("SDK web view", v -> SdkMgr.getInst().ntOpenWebView("https://sdk.example/help.html"));
        addButton("SDK echoes", v -> SdkMgr.getInst().ntOpenEchoes());
        addButton("SDK close splash", v -> SdkMgr.getInst().ntCloseFlash());
        addButton("SDK exit", v -> SdkMgr.getInst().exit());
        addButton("Agreement", v -> SdkMgr.getInst().ntShowCompactView(false));
        // On success it shows the id from getData(); on error it shows the message text.
        addButton("a13 login", v -> AVG.showLoginView(this, "host-device", new LoginCallback() {
            @Override
            public void onSuccess(LoginCallbackBean response) {
                show("a13 login: " + response.getData().getId());
            }

            @Override
            public void onError(String msg) {
                show("a13 login failed: " + msg);
            }
        }));
        addButton("a13 logout", v -> {
            AVG.loginOut();
            // Shows hasLogin right after loginOut, so after a working logout the line reads false.
            show("a13 logged in: " + AVG.hasLogin());
        });
        addButton("a13 user centre", v -> AVG.showUserCenter(this));
        addButton("a13 pay alipay", v -> pay("alipay"));
        addButton("a13 pay weixin", v -> pay("weixinpay"));
        addButton("AvgSdk.init", v -> {
            // The order callback gets null when creating an order fails. VoidCallback reports a
            // logout through onDone and a login request through requestLogin.
            AvgSdk.init(this, "manhua", "a13", false, null,
                    order -> show(order == null ? "AvgSdk order failed" : "AvgSdk order created"), new VoidCallback() {
                        @Override
                        public void onDone() {
                            show("AvgSdk logged out");
                        }

                        @Override
                        public void requestLogin() {
                            show("AvgSdk asks for login");
                        }
                    });
            show("AvgSdk ready");
        });
        addButton("AvgSdk.login", v -> AvgSdk.login("10001", "session-10001", ok -> show("AvgSdk login " + ok)));
        addButton("AvgSdk.createOrder", v -> AvgSdk.createOrder(1, 10, "order-" + System.currentTimeMillis(), 1,
                "coins", 1, "coins_60", "6.00", 1, 600, "example", "60 coins"));
        addButton("Play game", v -> {
            // extraCallback is a static field, so each tap replaces the previous callback; it is
            // assigned before the game screen starts.
            AvgSdk.extraCallback = gameId -> show("game " + gameId + " exited");
            // The game id 1001 and its name travel as Intent extras under PlayGameActivity's keys.
            startActivity(new Intent(this, PlayGameActivity.class)
                    .putExtra(PlayGameActivity.GAME_ID, 1001).putExtra(PlayGameActivity.GAME_NAME, "Example story"));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super runs first, then the SDK is told that the screen is back in front.
        SdkMgr.getInst().handleOnResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkMgr.getInst().handleOnConfigurationChanged(newConfig);
    }

    /** Buys one item through the a13 order, paid with payMethod. */
    private void pay(String payMethod) {
        CreateOrderParam.ProductListBean product = new CreateOrderParam.ProductListBean();
        product.setProductId("gems_60");
        product.setProductName("60 gems");
        product.setProductCount(1);
        product.setOriginalPrice(600);
        product.setCurrentPrice(600);
        CreateOrderParam.ClientInfo clientInfo = new CreateOrderParam.ClientInfo();
        clientInfo.setAppChannel("a13_sdk");
        clientInfo.setDeviceId("host-device");
        clientInfo.setOsName("android");
        AVG.createOrder("host-order-" + System.currentTimeMillis(), payMethod, 600,
                Collections.singletonList(product), clientInfo, new PayCallBack() {
                    @Override
                    public void onSuccess(String orderNo) {
                        show("a13 paid: " + orderNo);
                    }

                    @Override
                    public void onError(String code) {
                        show("a13 pay failed: " + code);
                    }
                });
    }

    /**
     * Posts through runOnUiThread, so callbacks that arrive on another thread still set the text
     * on the UI thread; a call made on the UI thread runs at once.
     */
    void show(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                status.setText(text);
            }
        });
    }

    /**
     * Appends to root in call order, so the buttons appear below the title and status in the order
     * onCreate adds them.
     */
    Button addButton(String label, View.OnClickListener onClick) {
        Button b = new Button(this);
        b.setText(label);
        b.setOnClickListener(onClick);
        root.addView(b);
        return b;
    }
}
