/*
 * Part of the stand-in server (StubServer): SdkBase's order, log and config endpoints (issues 7, 8).
 * The order server keeps its orders unpaid; only a test's own call of pay() marks one paid. Its
 * RSA key pair is made on the first call of serverKey(), which gives the public half that the
 * game's config would hold as UNISDK_SERVER_KEY; before it, /consumeorder can't answer (500).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UniSdkRoutes {
    /** The log keys of the games the log server knows (JF_LOG_KEY of each JF_GAMEID). */
    private static final Map<String, String> LOG_KEYS = new HashMap<>();
    /** The features each game has on: a13 keeps its client log. */
    private static final Map<String, String> GAME_FEATURES = new HashMap<>();
    /** Orders created: sn to product id. */
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> PAID = new ConcurrentHashMap<>();
    private static KeyPair keys;

    static {
        LOG_KEYS.put("a13", "a13-jf-log-key-1");
        GAME_FEATURES.put("a13", "{\"UNISDK_LOG_STATUS\":1}");
    }

    private UniSdkRoutes() {
    }

    /** The order server's public key, X.509 in Base64. */
    public static synchronized String serverKey() throws Exception {
        if (keys == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            keys = gen.generateKeyPair();
        }
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** A test's own call: the player has paid the order sn, of product bid. */
    public static void pay(String sn, String bid) {
        ORDERS.put(sn, bid);
        PAID.put(sn, true);
    }

    static void register() {
        // Detect data (init, login and pay records).
        StubServer.route("/client/mobile_upload", r -> StubServer.Response.json(
                new JSONObject().put("status", "ok").put("collect_condition", new JSONObject(r.body).getString("collect_condition")).toString()));
        // The device-info report (devinfo*) and DRPF events (log-<project>.collector-*) post to "/".
        StubServer.route("/", r -> {
            if (r.host == null || !(r.host.startsWith("devinfo") || r.host.startsWith("log-"))) {
                return new StubServer.Response(404, "text/plain", "no route".getBytes());
            }
            return StubServer.Response.json(new JSONObject().put("status", "ok").put("type", new JSONObject(r.body).getString("type")).toString());
        });
        // JF open and pay logs: the fields travel AES-encrypted under the game's log key.
        StubServer.route("/client/sdk/open_log", UniSdkRoutes::jfLog);
        StubServer.route("/client/sdk/pay_log", UniSdkRoutes::jfLog);
        // JF client log: signed with HMAC-SHA256 under the game's log key.
        StubServer.route("/client/sdk/clientlog", r -> {
            String key = LOG_KEYS.get(new JSONObject(r.body).optString("gameid"));
            boolean signed = key != null && hmac(key, r.body).equals(r.headers.get("gas3-clientlog-signature"));
            return StubServer.Response.json(new JSONObject().put("code", signed ? 200 : 401).toString());
        });
        StubServer.route("/createorder", r -> {
            String sn = hex(MessageDigest.getInstance("SHA-1").digest((r.param("uid") + r.param("roleid") + r.param("bid")
                    + r.param("timestamp")).getBytes(StandardCharsets.UTF_8))).substring(0, 20);
            ORDERS.put(sn, r.param("bid"));
            return StubServer.Response.json(new JSONObject().put("code", 200).put("sn", sn).toString());
        });
        StubServer.route("/queryorder", r -> StubServer.Response.json(new JSONObject()
                .put("code", PAID.containsKey(r.param("sn")) ? 200 : 202).put("sn", r.param("sn")).toString()));
        StubServer.route("/consumeorder", UniSdkRoutes::consumeOrder);
        // The CMCC pay type of the game's channel.
        StubServer.route("/paytype", r -> StubServer.Response.json(new JSONObject().put("code", "S_OK")
                .put("data", r.param("channelTag").isEmpty() || "null".equals(r.param("channelTag")) ? "mm_10086" : r.param("channelTag")).toString()));
        // The switch map: Pharos is on for games that have a game id.
        StubServer.route("/switch", r -> StubServer.Response.json(new JSONObject()
                .put("pharos", !r.param("gameid").isEmpty()).toString()));
        StubServer.route("/probe", r -> StubServer.Response.json(new JSONObject().put("project", r.param("project"))
                .put("network", r.param("network")).put("reachable", true).toString()));
        // Features: those the asking game has turned on, none for a game the server doesn't know.
        StubServer.route("/feature", r -> StubServer.Response.json(new JSONObject().put("features",
                new JSONObject(GAME_FEATURES.getOrDefault(r.param("gameid"), "{}"))).toString()));
        // Real name: registered once the player is known by a uid.
        StubServer.route("/realname", r -> StubServer.Response.json(new JSONObject()
                .put("realname", r.param("uid").isEmpty() ? 0 : 1).toString()));
        // JF GAS3: the game's products, and orders.
        StubServer.route("/product/query", r -> StubServer.Response.json(new JSONObject().put("products", new JSONArray()
                .put(new JSONObject().put("pid", r.param("gameid") + ".gold6").put("name", "6 gold").put("price", 6))
                .put(new JSONObject().put("pid", r.param("gameid") + ".gold30").put("name", "30 gold").put("price", 30))).toString()));
        StubServer.route("/order/create", r -> {
            String sn = r.param("gameid") + "-" + r.param("roleid") + "-" + (ORDERS.size() + 1);
            ORDERS.put(sn, r.param("goodsid"));
            return StubServer.Response.json(new JSONObject().put("code", 200).put("sn", sn).toString());
        });
        StubServer.route("/order/query", r -> StubServer.Response.json(new JSONObject().put("sn", r.param("sn"))
                .put("paid", PAID.containsKey(r.param("sn"))).toString()));
    }

    private static StubServer.Response jfLog(StubServer.Request r) throws Exception {
        String key = LOG_KEYS.get(r.param("gameid"));
        if (key == null) {
            return StubServer.Response.json(new JSONObject().put("code", 404).toString());
        }
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        JSONObject fields = new JSONObject(new String(aes.doFinal(Base64.getMimeDecoder().decode(r.param("data"))), StandardCharsets.UTF_8));
        return StubServer.Response.json(new JSONObject().put("code", 200).put("logtime", fields.getString("logtime")).toString());
    }

    /**
     * /consumeorder: the orders in orderinfo whose keys the client sealed in "encrypted" and
     * that are paid come back as success, those sealed under no key as invalid; the reply is
     * signed with the server key.
     */
    private static StubServer.Response consumeOrder(StubServer.Request r) throws Exception {
        Map<String, String> sdkKeys = new HashMap<>();
        String sealed = r.param("encrypted");
        while (sealed != null && !sealed.isEmpty()) {
            JSONObject record = new JSONObject(rsaDecrypt(Base64.getMimeDecoder().decode(sealed)));
            sealed = record.optString("encrypted", null);
            for (Iterator<String> it = record.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.equals("encrypted") && !sdkKeys.containsKey(k)) {
                    sdkKeys.put(k, record.getString(k));
                }
            }
        }
        JSONObject orderInfo = new JSONObject(r.param("orderinfo"));
        JSONObject success = new JSONObject(), invalid = new JSONObject(), handled = new JSONObject();
        for (Iterator<String> it = orderInfo.keys(); it.hasNext(); ) {
            String id = it.next();
            String sdkKey = sdkKeys.get(id);
            if (sdkKey == null || sdkKey.isEmpty()) {
                invalid.put(id, new JSONObject().put("reason", "unknown order"));
                handled.put(id, "");
                continue;
            }
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getMimeDecoder().decode(sdkKey), "AES"));
            JSONObject params = new JSONObject(new String(aes.doFinal(Base64.getMimeDecoder().decode(orderInfo.getString(id))), StandardCharsets.UTF_8));
            String sn = params.getString("sn");
            if (params.getString("roleid").equals(r.param("roleid")) && PAID.containsKey(sn)) {
                success.put(id, new JSONObject().put("bid", ORDERS.get(sn)).put("sn", sn));
                handled.put(id, "");
            }
        }
        String encryptedOld = r.param("encrypted");
        handled.put("encrypted", encryptedOld);
        String encryptedNew = Base64.getEncoder().encodeToString(rsaEncrypt(handled.toString()));
        JSONObject reply = new JSONObject().put("code", 200).put("roleid", r.param("roleid"))
                .put("success", b64(success)).put("expired", b64(new JSONObject())).put("invalid", b64(invalid))
                .put("encryptedold", encryptedOld).put("encryptednew", encryptedNew).put("privateparam", r.param("privateparam"));
        String signed = "code=200&roleid=" + reply.getString("roleid") + "&success=" + reply.getString("success")
                + "&expired=" + reply.getString("expired") + "&invalid=" + reply.getString("invalid")
                + "&encryptedold=" + encryptedOld + "&encryptednew=" + encryptedNew + "&privateparam=" + reply.getString("privateparam");
        Signature sign = Signature.getInstance("SHA256withRSA");
        sign.initSign(keys.getPrivate());
        sign.update(signed.getBytes(StandardCharsets.UTF_8));
        return StubServer.Response.json(reply.put("sign", Base64.getEncoder().encodeToString(sign.sign())).toString());
    }

    /** RSA/ECB/PKCS1Padding, in the 256-byte blocks of the 2048-bit key. */
    private static String rsaDecrypt(byte[] data) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += 256) {
            out.write(rsa.doFinal(data, off, Math.min(256, data.length - off)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] rsaEncrypt(String text) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, keys.getPublic());
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += 245) {
            out.write(rsa.doFinal(data, off, Math.min(245, data.length - off)));
        }
        return out.toByteArray();
    }

    private static String b64(JSONObject json) {
        return Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String hmac(String key, String body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
