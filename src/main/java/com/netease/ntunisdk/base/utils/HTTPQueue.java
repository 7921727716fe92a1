/*
 * Queues are shared by name through getInstance, and each keeps one pending list and one
 * preferences file named "HTTPQueue_" plus the name. init creates the executor and loads saved
 * items, and addItem either sends at once or keeps the item. send hands each result to a callback,
 * whose true answer puts the item back into pending with one retry used. Nothing is resent on its
 * own: kept items leave pending only when checkResend or the next init runs. Every change to
 * pending happens under the queue's lock and is followed by save.
 */
package com.netease.ntunisdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.InputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named queue of HTTP requests. Each item is sent, and its answer (null when the request
 * failed) goes to the item's callback, or to the queue's when it has none. While the callback
 * returns true and retries are left, the item is kept, also across runs in the preferences of
 * the queue's name, until checkResend sends it again.
 */
public class HTTPQueue {
    private static final String TAG = "UniSDK HTTPQueue";
    private static final Map<String, HTTPQueue> QUEUES = new HashMap<String, HTTPQueue>();

    private final String name;
    private final List<QueueItem> pending = new ArrayList<QueueItem>();
    /**
     * Null before init and after close; addItem and checkResend test it to choose between sending
     * and keeping.
     */
    private ExecutorService executor;
    private HTTPCallback defaultCallback;
    private SharedPreferences pref;

    /** One request. body is the text sent as it is, or a map sent as a form. */
    public static class QueueItem {
        public String method = "GET";
        public String url;
        public Object body;
        public Map<String, String> headers;
        /** Sent in turn on the queue's thread; otherwise on a thread of its own. */
        public boolean bSync;
        /**
         * The number of sends allowed after the first. For example, 2 means at most three sends in
         * total, if the callback asks for a retry each time.
         */
        public int leftRetry;
        public String keyRSA;
        public String transParam;
        public HTTPCallback callback;

        public void setBody(String body) {
            this.body = body;
        }

        public void setBody(Map<String, ?> body) {
            this.body = body;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }
    }

    private HTTPQueue(String name) {
        this.name = name;
    }

    public static synchronized HTTPQueue getInstance(String name) {
        HTTPQueue queue = QUEUES.get(name);
        if (queue == null) {
            queue = new HTTPQueue(name);
            QUEUES.put(name, queue);
        }
        return queue;
    }

    public static QueueItem NewQueueItem() {
        return new QueueItem();
    }

    /** Starts the queue and sends what an earlier run left unsent. */
    public synchronized void init(Context ctx, HTTPCallback callback) {
        defaultCallback = callback;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // The file is read once per instance. Items added before the first init are already in
        // pending, so the saved ones are added after them.
        if (pref == null) {
            pref = ctx.getSharedPreferences("HTTPQueue_" + name, Context.MODE_PRIVATE);
            try {
                JSONArray saved = new JSONArray(pref.getString("items", "[]"));
                for (int i = 0; i < saved.length(); i++) {
                    pending.add(fromJson(saved.getJSONObject(i)));
                }
            } catch (JSONException e) {
                Log.w(TAG, "saved items unreadable: " + e);
            }
        }
        checkResend();
    }

    /** Sends the item; before init, or after close, it is kept for the next start. */
    public synchronized void addItem(QueueItem item) {
        // Before the first init pref is null, so save writes nothing and the item lives only in
        // memory.
        if (executor == null) {
            pending.add(item);
            save();
            return;
        }
        submit(item);
    }

    /** Sends again every item kept for a retry. */
    public synchronized void checkResend() {
        if (executor == null) {
            return;
        }
        // Copying and then clearing means an item that fails again is added back as a new entry
        // for a later call instead of being resent in this loop. Its add waits until this lock is
        // released.
        List<QueueItem> items = new ArrayList<QueueItem>(pending);
        pending.clear();
        save();
        for (QueueItem item : items) {
            submit(item);
        }
    }

    /** Stops sending; kept items stay saved for the next run. */
    public synchronized void close() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private void submit(final QueueItem item) {
        Runnable send = new Runnable() {
            @Override
            public void run() {
                send(item);
            }
        };
        // bSync items run one after another, in the order submitted, on the single executor
        // thread. The others each start a new thread and may finish in any order.
        if (item.bSync) {
            executor.execute(send);
        } else {
            new Thread(send).start();
        }
    }

    private void send(QueueItem item) {
        String result = null;
        try {
            Map<String, Object> headers = new HashMap<String, Object>();
            String body = null;
            // A map body goes out as a form and a string body as JSON. The Content-Type is set
            // first, so a header of the same name in item.headers replaces it.
            if (item.body instanceof Map) {
                body = formOf((Map<?, ?>) item.body);
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            } else if (item.body != null) {
                body = (String) item.body;
                headers.put("Content-Type", "application/json; charset=utf-8");
            }
            if (item.headers != null) {
                headers.putAll(item.headers);
            }
            // A non-2xx status or any exception leaves result null, so the callback sees every
            // kind of failure the same way.
            result = (String) NetUtil.doHttpReq(item.url, body, item.method, headers, new NetUtil.InputStreamDealer<String>() {
                @Override
                public String process(InputStream stream) throws IOException {
                    return NetUtil.readString(stream);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, item.url + ": " + e);
        }
        // The callback runs without the queue's lock held. With neither an item callback nor a
        // default one, the item is never retried.
        HTTPCallback callback = item.callback != null ? item.callback : defaultCallback;
        boolean retry = callback != null && callback.processResult(result, item.transParam);
        // A true answer with leftRetry 0 drops the item; with leftRetry 1 the item is kept once
        // more, now with 0.
        if (retry && item.leftRetry > 0) {
            item.leftRetry--;
            // This runs on a send thread, so it takes the same lock that addItem and checkResend
            // hold while they touch pending.
            synchronized (this) {
                pending.add(item);
                save();
            }
        }
    }

    private static String formOf(Map<?, ?> pairs) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<?, ?> pair : pairs.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are URL-encoded as UTF-8 and joined in the map's own order. For
            // example, {a=1, b="x y"} gives a=1&b=x+y, and a null value gives c=.
            form.append(URLEncoder.encode(String.valueOf(pair.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : String.valueOf(pair.getValue()), "UTF-8"));
        }
        return form.toString();
    }

    /** Items with their own callback can't be saved; they are kept for this run only. */
    private void save() {
        if (pref == null) {
            return;
        }
        JSONArray items = new JSONArray();
        try {
            for (QueueItem item : pending) {
                if (item.callback == null) {
                    // A map body is stored as a JSON object and a string body as a string, which
                    // lets fromJson tell them apart; put drops null fields.
                    items.put(new JSONObject().put("method", item.method).put("url", item.url)
                            .put("body", item.body instanceof Map ? new JSONObject((Map<?, ?>) item.body) : item.body)
                            .put("headers", item.headers == null ? null : new JSONObject(item.headers))
                            .put("bSync", item.bSync).put("leftRetry", item.leftRetry)
                            .put("keyRSA", item.keyRSA).put("transParam", item.transParam));
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "save: " + e);
        }
        // The whole list is rewritten on each call, and apply writes it in the background.
        pref.edit().putString("items", items.toString()).apply();
    }

    private static QueueItem fromJson(JSONObject json) throws JSONException {
        QueueItem item = new QueueItem();
        item.method = json.getString("method");
        item.url = json.getString("url");
        Object body = json.opt("body");
        // A stored object becomes a map of text again, so a form value saved as the number 1 comes
        // back as "1".
        item.body = body instanceof JSONObject ? StrUtil.jsonToStrMap((JSONObject) body) : body;
        JSONObject headers = json.optJSONObject("headers");
        item.headers = headers == null ? null : StrUtil.jsonToStrMap(headers);
        item.bSync = json.getBoolean("bSync");
        item.leftRetry = json.getInt("leftRetry");
        item.keyRSA = json.optString("keyRSA", null);
        item.transParam = json.optString("transParam", null);
        return item;
    }
}
