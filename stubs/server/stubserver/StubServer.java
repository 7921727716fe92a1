/*
 * Stand-in for the platform's servers, which can't be had here (a game's server, sign-in, pay and
 * log services are not rebuilt). It answers each endpoint the code calls with the JSON shape the
 * code reads, computed from the request, and serves the files the code downloads. It listens on
 * ports 80 and 443 of -Dstub.ip (127.0.0.1 by default); target/stub/hosts points the code's host
 * names there and target/stub/truststore.jks trusts its certificate (both made by build/android.sh).
 * Every request is recorded, so a run can see what arrived, and a run can hold the answers to a
 * path while it acts (hold). Routes are added by the *Routes classes.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One request as it arrived. */
    public static final class Request {
        public String method, host, path, query, body;
        public byte[] bytes;
        public Map<String, String> headers = new HashMap<>();
        /** Query and form parameters together. */
        public Map<String, String> params = new HashMap<>();

        public String param(String name) {
            return params.get(name);
        }
    }

    /** What a route answers. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] bytes;
        public final Map<String, String> headers = new HashMap<>();

        public Response(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Response json(Object body) {
            String s = body instanceof String ? (String) body : new com.google.gson.Gson().toJson(body);
            return new Response(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] bytes) {
            return new Response(200, contentType, bytes);
        }
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    /** Routes by path prefix; the longest prefix that matches answers. */
    private static final TreeMap<String, Route> ROUTES = new TreeMap<>();
    public static final List<Request> RECEIVED = Collections.synchronizedList(new ArrayList<Request>());
    private static HttpServer http;
    private static HttpsServer https;
    private static volatile String heldPath;
    private static volatile CountDownLatch held;

    private StubServer() {
    }

    public static synchronized void route(String pathPrefix, Route route) {
        ROUTES.put(pathPrefix, route);
    }

    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        Routes.registerAll();
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        String dir = System.getProperty("stub.dir", "target/stub");
        http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
        https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(dir + "/keystore.jks")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", StubServer::serve);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
    }

    /**
     * Holds the answers to the requests whose path contains the given text until the latch returned
     * is counted down; the requests are recorded as they arrive.
     */
    public static CountDownLatch hold(String pathPart) {
        held = new CountDownLatch(1);
        heldPath = pathPart;
        return held;
    }

    /** Requests received whose path contains the given text. */
    public static List<Request> received(String pathPart) {
        List<Request> out = new ArrayList<>();
        synchronized (RECEIVED) {
            for (Request r : RECEIVED) {
                if (r.path.contains(pathPart)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    private static void serve(HttpExchange ex) {
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.host = ex.getRequestHeaders().getFirst("Host");
            r.path = ex.getRequestURI().getPath();
            r.query = ex.getRequestURI().getRawQuery();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bo.write(buf, 0, n);
            }
            r.bytes = bo.toByteArray();
            r.body = new String(r.bytes, StandardCharsets.UTF_8);
            parse(r.query, r.params);
            String type = r.headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(r.body, r.params);
            }
            RECEIVED.add(r);
            if (heldPath != null && r.path.contains(heldPath)) {
                held.await();
            }
            Route route = null;
            synchronized (StubServer.class) {
                for (Map.Entry<String, Route> e : ROUTES.descendingMap().entrySet()) {
                    if (r.path.startsWith(e.getKey())) {
                        route = e.getValue();
                        break;
                    }
                }
            }
            Response res = route == null ? new Response(404, "text/plain", "no route".getBytes())
                    : route.handle(r);
            ex.getResponseHeaders().set("Content-Type", res.contentType);
            for (Map.Entry<String, String> h : res.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            ex.sendResponseHeaders(res.status, res.bytes.length == 0 ? -1 : res.bytes.length);
            ex.getResponseBody().write(res.bytes);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void parse(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }
}
