/* Part of the stand-in server (StubServer): the dex updater's versions, patches and events (issue 10). */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The patch server: for "unisdk/<name>?ver=V&game_id=G" it offers one patch of the next version,
 * built from the request; the patch file under "patch/" is made from its path. It can't sign
 * what it serves, so hash_value is a key-sized value that the updater's key refuses. Events are
 * answered {"suc":1} when the body is an event (JSON with a step).
 */
final class UpdateRoutes {
    private UpdateRoutes() {
    }

    static void register() {
        StubServer.route("/unisdk/", r -> {
            String name = r.path.substring("/unisdk/".length());
            String ver = next(r.param("ver"));
            String path = "/patch/" + name + "/" + ver + "/" + r.param("game_id");
            byte[] patch = patch(path);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("unisdk_ver", ver);
            entry.put("name", name + "_" + ver + ".dex");
            entry.put("channel", name);
            entry.put("hash_value", Base64.getEncoder().encodeToString(unsigned(patch)));
            entry.put("size", patch.length);
            entry.put("download_url", path);
            entry.put("game_id", r.param("game_id"));
            entry.put("probability", "*");
            List<Object> data = new ArrayList<>();
            data.add(entry);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("data", data);
            return StubServer.Response.json(body);
        });
        StubServer.route("/patch/", r -> StubServer.Response.bytes("application/octet-stream", patch(r.path)));
        StubServer.route("/event", r -> {
            JsonElement body = JsonParser.parseString(r.body);
            boolean event = body.isJsonObject() && body.getAsJsonObject().has("step");
            return StubServer.Response.json("{\"suc\":" + (event ? 1 : 0) + "}");
        });
    }

    /** "1.2" gives "1.3"; a version not ending in a number gets ".1". */
    private static String next(String ver) {
        int dot = ver == null ? -1 : ver.lastIndexOf('.');
        try {
            return ver.substring(0, dot + 1) + (Integer.parseInt(ver.substring(dot + 1)) + 1);
        } catch (RuntimeException e) {
            return (ver == null || ver.isEmpty() ? "1" : ver) + ".1";
        }
    }

    private static byte[] patch(String path) {
        return ("dex patch " + path).getBytes(StandardCharsets.UTF_8);
    }

    /** 256 bytes (the key's size) from the patch's SHA-256, below any 2048-bit modulus. */
    private static byte[] unsigned(byte[] patch) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(patch);
        byte[] sign = new byte[256];
        for (int i = 1; i < sign.length; i++) {
            sign[i] = digest[i % digest.length];
        }
        return sign;
    }
}
