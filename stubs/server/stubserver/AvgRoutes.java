/* Part of the stand-in server (StubServer): AvgSdk's portal and order endpoints (issue 3). */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

final class AvgRoutes {
    private AvgRoutes() {
    }

    static void register() {
        // POST .../session/signin with the sdk uid and session: the portal account for that uid,
        // or state 502001 for a session that says it has expired ("expired..."), 400 for no uid.
        StubServer.route("/avg-portal-api/session/signin", r -> {
            JsonObject in = JsonParser.parseString(r.body).getAsJsonObject();
            int uid = in.has("sdkUid") ? in.get("sdkUid").getAsInt() : 0;
            String session = in.has("sdkSessionId") ? in.get("sdkSessionId").getAsString() : "";
            if (uid <= 0) {
                return StubServer.Response.json(state(400, "sdkUid missing"));
            }
            if (session.startsWith("expired")) {
                return StubServer.Response.json(state(502001, "session expired"));
            }
            Map<String, Object> data = new HashMap<>();
            data.put("matrixAid", 100000 + uid);
            data.put("id", uid * 10 + 1);
            data.put("hostId", uid % 100 + 1);
            data.put("sessionId", "avg-" + uid + "-" + Integer.toHexString(session.hashCode()));
            Map<String, Object> out = state(200, "ok");
            out.put("data", data);
            return StubServer.Response.json(out);
        });
        // POST .../a13/sdk/create_order (both the live and the test host): an order sn made of the
        // account, goods and time sent; code 401 when no account (aid) comes with it.
        StubServer.route("/a13/sdk/create_order", r -> {
            JsonObject in = JsonParser.parseString(r.body).getAsJsonObject();
            int aid = in.has("aid") ? in.get("aid").getAsInt() : 0;
            Map<String, Object> out = new HashMap<>();
            if (aid <= 0) {
                out.put("code", 401);
                return StubServer.Response.json(out);
            }
            out.put("code", 200);
            out.put("sn", "SN" + aid + "-" + (in.has("goodsid") ? in.get("goodsid").getAsString() : "") + "-" + in.get("timestamp").getAsInt());
            return StubServer.Response.json(out);
        });
    }

    private static Map<String, Object> state(int code, String message) {
        Map<String, Object> state = new HashMap<>();
        state.put("code", code);
        state.put("message", message);
        Map<String, Object> out = new HashMap<>();
        out.put("state", state);
        return out;
    }
}
