/* Part of the stand-in server (StubServer): the a13 user-centre and order endpoints (issue 6). */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class A13AccountRoutes {
    private static final String API = "/a13-sdk-api/";

    private A13AccountRoutes() {
    }

    static void register() {
        StubServer.route(API + "order", A13AccountRoutes::order);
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
        if (!o.has("gas3OrderId") || !o.has("payMethod") || o.get("price").getAsInt() <= 0) {
            return answer(400000, "订单参数错误", null);
        }
        String gas3OrderId = o.get("gas3OrderId").getAsString();
        int id = gas3OrderId.hashCode() & 0xfffffff;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        data.put("orderInfo", "alipay".equals(o.get("payMethod").getAsString())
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
