/* Part of the stand-in server (StubServer): the game player's version, engine and game files, and its logs (issue 4). */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class GameRoutes {
    /** The engine the stand-in offers, and the version of every game's config and scenes. */
    static final String ENGINE_VERSION = "3";
    static final int GAME_VERSION = 2;

    private GameRoutes() {
    }

    static void register() {
        // app/version: the app as the client sent it (no update) and the engine to download; state
        // 502001 when the cookie carries a portal session that has expired ("expired...", as at
        // signin), and no engine to a session named "noengine...".
        StubServer.route("/avg-portal-api/app/version", r -> {
            if (r.headers.getOrDefault("cookie", "").contains("A13_SDK_TOKEN=expired")) {
                Map<String, Object> state = new LinkedHashMap<>();
                state.put("code", 502001);
                state.put("message", "session expired");
                return StubServer.Response.json(Collections.singletonMap("state", state));
            }
            Map<String, Object> app = new LinkedHashMap<>();
            app.put("version", r.param("version"));
            app.put("url", "");
            app.put("isNecessary", 0);
            Map<String, Object> engine = new LinkedHashMap<>();
            engine.put("version", ENGINE_VERSION);
            engine.put("url", "https://" + r.host + "/avg-engine/engine_" + ENGINE_VERSION + ".zip");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("androidApp", app);
            if (!r.headers.getOrDefault("cookie", "").contains("A13_SDK_TOKEN=noengine")) {
                data.put("engine", engine);
            }
            return ok(data);
        });
        // game/version?gameId=N: {"N": version}; game/N/config and game/N/config/scene/S: the files.
        StubServer.route("/avg-portal-api/game/", r -> {
            String[] parts = r.path.substring("/avg-portal-api/game/".length()).split("/");
            if (parts[0].equals("version")) {
                return ok(Collections.singletonMap(r.param("gameId"), GAME_VERSION));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("gameId", Integer.parseInt(parts[0]));
            data.put("version", GAME_VERSION);
            if (parts.length > 3 && parts[2].equals("scene")) {
                data.put("scene", parts[3]);
            }
            return ok(data);
        });
        // The play log and the heartbeat of .../avg-log-api/: acknowledged with what was logged.
        StubServer.route("/avg-log-api/", r -> ok(r.path.substring("/avg-log-api/".length())));
        // The engine zip: a placeholder index page standing for the HTML and JS engine.
        StubServer.route("/avg-engine/", r -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("index.html"));
                zip.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>AVG engine</title></head>"
                        + "<body>Stand-in engine " + r.path.substring(r.path.lastIndexOf('/') + 1)
                        + "</body></html>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return StubServer.Response.bytes("application/zip", bytes.toByteArray());
        });
        // The games' pictures and sounds (.../avg-res/...), as a page's preloadResource lists them:
        // bytes made from the path.
        StubServer.route("/avg-res/", r -> StubServer.Response.bytes("application/octet-stream",
                r.path.getBytes(StandardCharsets.UTF_8)));
    }

    private static StubServer.Response ok(Object data) {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("code", 200);
        state.put("message", "success");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("state", state);
        body.put("data", data);
        return StubServer.Response.json(body);
    }
}
