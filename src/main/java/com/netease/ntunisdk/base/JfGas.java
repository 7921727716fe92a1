/*
 * Sends three kinds of POST to the GAS3 server through the SDK's HTTP queue. A product query
 * registers each returned product in OrderInfo. An order creation stores the server's order number
 * and hands the order to the SDK's check. An order query reports the order's status. Every body
 * starts from the same sorted base fields, and send calls the callback at once with a null result
 * when the server prop is empty.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The JF GAS3 billing server at UNISDK_JF_GAS3_URL: the game's products, and orders created and
 * queried there instead of through the channel's own server.
 */
public class JfGas {
    private static final String TAG = "UniSDK JfGas";

    /**
     * Called after the product query whether or not any product was registered.
     */
    public interface QueryProductCallback {
        void callbackResult();
    }

    private final SdkBase sdk;

    public JfGas(SdkBase sdk) {
        this.sdk = sdk;
    }

    /** Registers the products the server lists for this game, then calls back (callback may be null). */
    public void queryProduct(final QueryProductCallback callback) {
        send("/product/query", baseBody(), new HTTPCallback() {
            @Override
            public boolean processResult(String result, String transParam) {
                try {
                    JSONArray products = new JSONObject(result).getJSONArray("products");
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject p = products.getJSONObject(i);
                        Map<String, String> sdkPids = new HashMap<String, String>();
                        // Maps the current login channel to the server's pid, so the product
                        // carries a channel id for this channel.
                        sdkPids.put(sdk.getChannel(), p.getString("pid"));
                        // Registering an existing pid replaces it. A malformed product stops the
                        // loop, and the products before it stay registered.
                        OrderInfo.regProduct(p.getString("pid"), p.getString("name"), (float) p.getDouble("price"), sdkPids);
                    }
                } catch (Exception e) {
                    UniSdkUtils.e(TAG, "queryProduct: " + e);
                }
                if (callback != null) {
                    // Called even when the request failed or the reply could not be read.
                    callback.callbackResult();
                }
                return false;
            }
        });
    }

    /** Creates the order on the server and, with its number, goes on to pay it. */
    public void createOrder(final OrderInfo order) {
        send("/order/create", orderBody(order), new HTTPCallback() {
            @Override
            public boolean processResult(String result, String transParam) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only code 200 counts; a missing code reads as 0 through optInt and so takes
                    // the failure path.
                    if (200 == json.optInt("code")) {
                        // The server's sn becomes the order id before the check, so a later
                        // queryOrder sends it back as sn.
                        order.setOrderId(json.getString("sn"));
                        sdk._ntCheckOrder(order);
                        return false;
                    }
                } catch (Exception e) {
                    UniSdkUtils.e(TAG, "createOrder: " + e);
                }
                // Status 3 marks a failed order creation; the order goes to checkOrderDone without
                // ever reaching _ntCheckOrder.
                order.setOrderStatus(3);
                order.setOrderErrReason("create order fail");
                sdk.checkOrderDone(order);
                return false;
            }
        });
    }

    /** Tells the server the order's result, so it can check the payment. */
    public void queryOrder(OrderInfo order) {
        Map<String, String> body = orderBody(order);
        // Joining with "" writes the int status as decimal text, so status 2 becomes "2".
        body.put("orderstatus", "" + order.getOrderStatus());
        send("/order/query", body, new HTTPCallback() {
            @Override
            public boolean processResult(String result, String transParam) {
                UniSdkUtils.i(TAG, "queryOrder result=" + result);
                // True only for a null or empty reply, since TextUtils.isEmpty treats both alike.
                return TextUtils.isEmpty(result);
            }
        });
    }

    private Map<String, String> baseBody() {
        // TreeMap keeps the keys in alphabetical order: app_channel, gameid, login_channel,
        // platform.
        Map<String, String> body = new TreeMap<String, String>();
        body.put("gameid", sdk.getPropStr("JF_GAMEID", ""));
        body.put("login_channel", sdk.getChannel());
        body.put("app_channel", sdk.getPropStr("APP_CHANNEL", ""));
        body.put("platform", sdk.getPlatform());
        return body;
    }

    private Map<String, String> orderBody(OrderInfo order) {
        Map<String, String> body = baseBody();
        // Missing props become empty strings, not absent keys.
        body.put("uid", sdk.getPropStr("GAS3_UID", ""));
        body.put("roleid", sdk.getPropStr("USERINFO_UID", ""));
        body.put("goodsid", order.getProductId());
        body.put("goodscount", "" + order.getCount());
        // An order that has not been created yet has no id, so an empty sn is sent.
        body.put("sn", order.getOrderId() == null ? "" : order.getOrderId());
        return body;
    }

    private void send(String path, Map<String, String> body, HTTPCallback callback) {
        // The prop is read on every call, so a value set after construction takes effect.
        String url = sdk.getPropStr("UNISDK_JF_GAS3_URL");
        if (TextUtils.isEmpty(url)) {
            UniSdkUtils.e(TAG, "UNISDK_JF_GAS3_URL is empty");
            // Passes path as transParam, the same value the queued item carries, so callbacks get
            // the same argument either way.
            callback.processResult(null, path);
            return;
        }
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "POST";
        // The path is appended with no separator added; for example, a base ending in /gas gives
        // .../gas/order/create.
        item.url = url + path;
        item.bSync = true;
        item.leftRetry = 3;
        item.setBody(body);
        item.transParam = path;
        item.callback = callback;
        HTTPQueue.getInstance(SdkBase.HTTP_QUEUE_UNISDK).addItem(item);
    }
}
