/* Part of the stand-in server (StubServer): the user-protocol JSON and texts (issue 9). */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class ProtocolRoutes {
    /** The stand-in's current protocol: its id and version. */
    private static final int PROTOCOL_ID = 7, PROTOCOL_VERSION = 3;

    private ProtocolRoutes() {
    }

    static void register() {
        // /html/latest_<name>.json: the latest protocol of that name, with its text's Base64 URL and MD5.
        StubServer.route("/html/latest_", r -> {
            String name = name(r.path, "/html/latest_", ".json");
            Map<String, Object> versionId = new HashMap<>();
            versionId.put("Id", PROTOCOL_ID);
            Map<String, Object> i18n = new HashMap<>();
            i18n.put("unisdk_protocol_title", "Terms of " + name);
            i18n.put("unisdk_protocol_confirm", "OK");
            i18n.put("unisdk_protocol_accept", "Agree");
            i18n.put("unisdk_protocol_reject", "Disagree");
            Map<String, Object> json = new HashMap<>();
            json.put("Id", PROTOCOL_VERSION);
            json.put("VersionId", versionId);
            json.put("i18n", i18n);
            json.put("FullTextBase64HttpsUrl", "https://" + r.host + "/html/text_" + name + ".b64");
            json.put("Hash", md5(text(name)));
            return StubServer.Response.json(json);
        });
        // /html/text_<name>.b64: that protocol's full text in Base64.
        StubServer.route("/html/text_", r -> StubServer.Response.bytes("text/plain",
                Base64.getEncoder().encode(text(name(r.path, "/html/text_", ".b64")).getBytes(StandardCharsets.UTF_8))));
    }

    private static String name(String path, String prefix, String suffix) {
        return path.substring(prefix.length(), path.length() - suffix.length());
    }

    /** The protocol's HTML text: numbered clauses, long enough for several pages, and a link. */
    private static String text(String name) {
        StringBuilder text = new StringBuilder("<p>Terms of " + name + ", version " + PROTOCOL_VERSION + "</p>");
        for (int i = 1; i <= 30; i++) {
            text.append("<p>Clause ").append(i).append(": the player and the service keep to the rules of ")
                    .append(name).append(" as written here.</p>");
        }
        return text.append("<p>See <a href=\"https://sdk-update.example/html/").append(name)
                .append(".html\">the full terms</a>.</p>").toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
