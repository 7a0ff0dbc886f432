package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the novel SDK's server (pear.com.novelsdk.config.ApiConfig, https://novel-sdk.example): the logon
 * endpoint logs a user on by channel (stubs/data/novel_channels.json) and user id, and answers its session and the
 * novel page's login config; the order endpoint makes an order for a logged-on user, checked by its session key.
 */
final class NovelEndpoints {

    /** user id -> session key of its last logon. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicInteger ORDERS = new AtomicInteger();

    private NovelEndpoints() {
    }

    static void register() {
        StubServer.context("/UserApi/User/Logon", NovelEndpoints::logon);
        StubServer.context("/UserApi/User/OrderNew", NovelEndpoints::orderNew);
    }

    /** Form: channel, userid (and what else the SDK sends). */
    private static void logon(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubServer.params(exchange);
        String channel = form.get("channel");
        String userId = form.get("userid");
        JsonObject known = null;
        for (JsonElement c : StubServer.data("novel_channels.json").getAsJsonArray()) {
            if (c.getAsJsonObject().get("channel").getAsString().equals(channel)) {
                known = c.getAsJsonObject();
            }
        }
        if (known == null || userId == null || userId.isEmpty()) {
            StubServer.fail(exchange, 0, "unknown channel or user: " + channel + "/" + userId);
            return;
        }
        String base = (exchange instanceof HttpsExchange ? "https://" : "http://") + exchange.getRequestHeaders().getFirst("Host");
        String sessionKey = UUID.randomUUID().toString();
        SESSIONS.put(userId, sessionKey);
        JsonObject config = new JsonObject();
        config.add("cid", known.get("cid"));
        config.add("secret", known.get("secret"));
        config.addProperty("account", channel + "_" + userId);
        config.addProperty("login", base + "/UserApi/User/Login");
        config.addProperty("redirect", base + "/book/index.html");
        JsonObject data = new JsonObject();
        data.addProperty("userid", userId);
        data.addProperty("sessionkey", sessionKey);
        data.addProperty("payurl", base + "/UserApi/User/Pay");
        data.add("config", config);
        StubServer.reply(exchange, 1, "ok", data);
    }

    /** Form: userid, sessionkey of its logon, and the order's own fields, which the order repeats. */
    private static void orderNew(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubServer.params(exchange);
        String userId = form.remove("userid");
        String sessionKey = form.remove("sessionkey");
        if (sessionKey == null || !sessionKey.equals(SESSIONS.get(userId))) {
            StubServer.fail(exchange, 0, "not logged on: " + userId);
            return;
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderid", String.valueOf(ORDERS.incrementAndGet()));
        order.addProperty("userid", userId);
        for (Map.Entry<String, String> field : form.entrySet()) {
            order.addProperty(field.getKey(), field.getValue());
        }
        StubServer.reply(exchange, 1, "ok", order);
    }
}
