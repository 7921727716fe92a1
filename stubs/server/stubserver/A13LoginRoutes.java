/* Part of the stand-in server (StubServer): the a13 login endpoints (issue 5). */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sign-in (a13-sdk-api/signin by phone and password or by a WeChat code, QQ openid, Weibo uid or
 * URS token), SMS codes (mobile/sms), and registration and password reset by SMS code. Each
 * answers a new session with the a13 cookie; the second step (avg-portal-api/session/signin) is
 * AvgRoutes'.
 */
public final class A13LoginRoutes {
    private static final String API = "/a13-sdk-api/";
    /** Phone to the md5 of its password, for the accounts registered or reset here. */
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    /** SMS request id to "phone:code". */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    /** Session id to the sign-in method and credential of its account. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

    private A13LoginRoutes() {
    }

    static void register() {
        StubServer.route(API + "signin", A13LoginRoutes::signin);
        StubServer.route(API + "mobile/sms", A13LoginRoutes::sms);
        StubServer.route(API + "account/mobile/register", A13LoginRoutes::setPassword);
        StubServer.route(API + "account/mobile/password", A13LoginRoutes::setPassword);
    }

    /** The code of the last SMS sent to this phone, as the phone would show it. */
    public static String smsCode(String mobile) {
        String code = null;
        for (String sent : SMS.values()) {
            if (sent.startsWith(mobile + ":")) {
                code = sent.substring(mobile.length() + 1);
            }
        }
        return code;
    }

    /** Whether the request's smsCode is the one sent to its mobile for its requestId; uses it up. */
    static boolean useSms(JsonObject o) {
        return SMS.remove(text(o, "requestId"), text(o, "mobile") + ":" + text(o, "smsCode"));
    }

    /** The sign-in method and credential of the account, if the session is its own; else null. */
    static String accountKey(int id, String sessionId) {
        String key = SESSIONS.get(sessionId == null ? "" : sessionId);
        return key != null && (key.hashCode() & 0xfffffff) == id ? key : null;
    }

    private static StubServer.Response signin(StubServer.Request r) {
        JsonObject o = JsonParser.parseString(r.body).getAsJsonObject();
        String method = text(o, "loginMethod");
        String credential;
        if ("MOBILE".equals(method)) {
            String mobile = text(o, "mobile");
            String known = PASSWORDS.get(mobile);
            if (mobile.length() != 11 || text(o, "password").isEmpty()) {
                return A13AccountRoutes.answer(501007, "手机号或密码为空", null);
            }
            if (known != null && !known.equals(text(o, "password"))) {
                return text(o, "validate").isEmpty() ? A13AccountRoutes.answer(505003, "请完成图形验证", null)
                        : A13AccountRoutes.answer(501003, "手机号或密码错误", null);
            }
            credential = mobile;
        } else if ("WECHAT".equals(method)) {
            credential = text(o, "code");
        } else if ("QQ".equals(method)) {
            credential = text(o, "qqOpenid") + text(o, "accessToken");
        } else if ("WEIBO".equals(method)) {
            credential = text(o, "weiboUid") + text(o, "accessToken");
        } else if ("NETEASE".equals(method)) {
            credential = text(o, "ursId") + text(o, "ursToken");
        } else {
            credential = "";
        }
        if (credential.isEmpty()) {
            return A13AccountRoutes.answer(501007, "登录参数错误", null);
        }
        return session(method + credential, method);
    }

    /** A new session of the account that the key names, with its a13 cookie. */
    private static StubServer.Response session(String key, String method) {
        int id = key.hashCode() & 0xfffffff;
        String sessionId = UUID.nameUUIDFromBytes((key + System.nanoTime()).getBytes()).toString();
        SESSIONS.put(sessionId, key);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        data.put("sessionId", sessionId);
        data.put("loginMethod", method);
        data.put("userName", method.toLowerCase() + "_" + id);
        data.put("gender", 0);
        StubServer.Response res = A13AccountRoutes.answer(200000, "ok", data);
        res.headers.put("Set-Cookie", "A13_SDK_TOKEN=" + sessionId + "; Path=/");
        return res;
    }

    private static StubServer.Response sms(StubServer.Request r) {
        JsonObject o = JsonParser.parseString(r.body).getAsJsonObject();
        String mobile = text(o, "mobile");
        if (mobile.length() != 11) {
            return A13AccountRoutes.answer(501003, "手机号错误", null);
        }
        String requestId = UUID.nameUUIDFromBytes((mobile + System.nanoTime()).getBytes()).toString();
        SMS.put(requestId, mobile + ":" + String.format("%06d", (requestId.hashCode() & 0x7fffffff) % 1000000));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("requestId", requestId);
        return A13AccountRoutes.answer(200000, "ok", data);
    }

    /** Registration and password reset: the SMS code sent for the request id sets the password. */
    private static StubServer.Response setPassword(StubServer.Request r) {
        JsonObject o = JsonParser.parseString(r.body).getAsJsonObject();
        String mobile = text(o, "mobile");
        if (!useSms(o)) {
            return A13AccountRoutes.answer(501003, "验证码错误", null);
        }
        PASSWORDS.put(mobile, text(o, "password"));
        return session("MOBILE" + mobile, "MOBILE");
    }

    static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
