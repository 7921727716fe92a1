/* Part of the stand-in server (StubServer): the a13 user-centre and order endpoints (issue 6). */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account of a signed-in session (account/info), the change of its phone (POST
 * account/modifyMobile checks the old phone's SMS code, PUT sets the new one with its code),
 * binding and unbinding a phone by SMS code, and orders (order) with the H5 pay page of WeChat pay.
 * Accounts and SMS codes are those of A13LoginRoutes.
 */
final class A13AccountRoutes {
    private static final String API = "/a13-sdk-api/";
    /** Account id to the phone bound since sign-in ("" once unbound). */
    private static final Map<Integer, String> MOBILES = new ConcurrentHashMap<>();
    /** Accounts whose old phone passed the first step of a phone change. */
    private static final Set<Integer> VERIFIED = ConcurrentHashMap.newKeySet();

    private A13AccountRoutes() {
    }

    static void register() {
        StubServer.route(API + "account/info", A13AccountRoutes::info);
        StubServer.route(API + "account/modifyMobile", A13AccountRoutes::modifyMobile);
        StubServer.route(API + "account/bind", A13AccountRoutes::bind);
        StubServer.route(API + "account/unbind", A13AccountRoutes::bind);
        StubServer.route(API + "order", A13AccountRoutes::order);
    }

    private static StubServer.Response info(StubServer.Request r) {
        int id = Integer.parseInt(r.param("id"));
        String key = A13LoginRoutes.accountKey(id, r.param("sessionId"));
        if (key == null) {
            return answer(501001, "登录已失效", null);
        }
        String method = key.replaceAll("^([A-Z]+).*", "$1");
        String name = method.toLowerCase() + "_" + id;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("registMethod", method);
        data.put("mobile", mobile(id, key));
        data.put("wechatName", "WECHAT".equals(method) ? name : null);
        data.put("qqNickname", "QQ".equals(method) ? name : null);
        data.put("weiboScreenName", "WEIBO".equals(method) ? name : null);
        data.put("neteaseSsn", "NETEASE".equals(method) ? name : null);
        return answer(200000, "ok", data);
    }

    private static String mobile(int id, String key) {
        String mobile = MOBILES.get(id);
        return mobile != null ? mobile : key.startsWith("MOBILE") ? key.substring("MOBILE".length()) : "";
    }

    /** POST checks the SMS code of the account's phone; PUT, after that, sets the new phone. */
    private static StubServer.Response modifyMobile(StubServer.Request r) {
        JsonObject o = JsonParser.parseString(r.body).getAsJsonObject();
        int id = o.get("id").getAsInt();
        String key = A13LoginRoutes.accountKey(id, A13LoginRoutes.text(o, "sessionId"));
        if (key == null) {
            return answer(501001, "登录已失效", null);
        }
        if (!A13LoginRoutes.useSms(o)) {
            return answer(501003, "验证码错误", null);
        }
        if ("POST".equals(r.method)) {
            if (!A13LoginRoutes.text(o, "mobile").equals(mobile(id, key))) {
                return answer(501007, "不是账号绑定的手机号", null);
            }
            VERIFIED.add(id);
        } else if (VERIFIED.remove(id)) {
            MOBILES.put(id, A13LoginRoutes.text(o, "mobile"));
        } else {
            return answer(501007, "请先验证原手机号", null);
        }
        return answer(200000, "ok", null);
    }

    /** account/bind binds the phone whose SMS code is sent; account/unbind unbinds it. */
    private static StubServer.Response bind(StubServer.Request r) {
        JsonObject o = JsonParser.parseString(r.body).getAsJsonObject();
        int id = o.get("id").getAsInt();
        if (A13LoginRoutes.accountKey(id, A13LoginRoutes.text(o, "sessionId")) == null) {
            return answer(501001, "登录已失效", null);
        }
        if (!A13LoginRoutes.useSms(o)) {
            return answer(501003, "验证码错误", null);
        }
        MOBILES.put(id, r.path.endsWith("unbind") ? "" : A13LoginRoutes.text(o, "mobile"));
        return answer(200000, "ok", null);
    }

    /**
     * POST order creates an order whose id is derived from the game's order id; its orderInfo is
     * Alipay's order string, or for WeChat the H5 pay page (GET order/ID/h5) whose link goes to
     * WeChat. GET order/ID tells the state of an order: always unpaid, as no payment reaches here.
     */
    private static StubServer.Response order(StubServer.Request r) {
        String rest = r.path.substring((API + "order").length());
        if (rest.endsWith("/h5")) {
            String id = rest.substring(1, rest.length() - 3);
            String page = "<html><body><a id=\"pay\" href=\"weixin://wap/pay?prepayid=wx" + id
                    + "\">微信支付 订单 " + id + "</a></body></html>";
            return StubServer.Response.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        if (!rest.isEmpty()) {
            return answer(502001, "订单未支付", null);
        }
        JsonObject o = JsonParser.parseString(r.body).getAsJsonObject();
        if (A13LoginRoutes.text(o, "gas3OrderId").isEmpty() || o.get("price").getAsInt() <= 0) {
            return answer(400000, "订单参数错误", null);
        }
        String gas3OrderId = A13LoginRoutes.text(o, "gas3OrderId");
        int id = gas3OrderId.hashCode() & 0xfffffff;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        data.put("orderInfo", "alipay".equals(A13LoginRoutes.text(o, "payMethod"))
                ? "out_trade_no=" + id + "&total_amount=" + o.get("price").getAsInt() + "&subject=" + gas3OrderId
                : "http://api.example" + API + "order/" + id + "/h5");
        return answer(200000, "ok", data);
    }

    static StubServer.Response answer(int code, String message, Object data) {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("code", code);
        state.put("message", message);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("state", state);
        if (data != null) {
            body.put("data", data);
        }
        return StubServer.Response.json(body);
    }
}
