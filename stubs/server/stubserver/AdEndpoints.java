package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad SDK's ad server (cn.valvorix.ad.sdk, SdkContext.api_host_url): the bid endpoint answers a
 * placement id with the ads of stubs/data/ads.json for it, or "no bid" (nbr 1000) for an unknown one; the report
 * endpoint records the tracking pings the SDK sends; the landing endpoint is an ad's click-through page. Each ad's
 * tracking URLs point at this server's report endpoint, with the SDK's macros in them; an ad marked "no_murl" comes
 * without impression URLs. A video ad (type 5) names an mp4 file as its asset.
 */
public final class AdEndpoints {

    /** nbr of a placement with no ad. */
    static final int NO_BID = 1000;

    private static final List<Map<String, String>> PINGS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private AdEndpoints() {
    }

    /** The parameters of every tracking ping received, in order. */
    public static List<Map<String, String>> pings() {
        return PINGS;
    }

    static void register() {
        PINGS.clear();
        StubServer.context("/api/bid", AdEndpoints::bid);
        StubServer.context("/api/report", exchange -> {
            PINGS.add(StubServer.params(exchange));
            StubServer.send(exchange, 200, "text/plain", new byte[0]);
        });
        StubServer.context("/api/landing", exchange -> {
            JsonObject ad = find(StubServer.params(exchange).get("adid"));
            String page = ad == null ? "" : "<html><body><h1>" + ad.get("title").getAsString() + "</h1></body></html>";
            StubServer.send(exchange, ad == null ? 404 : 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * One seat with a bid for each ad of the placement; the ad's ext carries its assets and tracking URLs. An ad's
     * "images" is the number of its image URLs (3 for stype 301 and 1 for others when absent).
     */
    private static void bid(HttpExchange exchange) throws IOException {
        String pid = StubServer.params(exchange).get("pid");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        JsonArray bids = new JsonArray();
        for (JsonElement element : StubServer.data("ads.json").getAsJsonArray()) {
            JsonObject ad = element.getAsJsonObject();
            if (!ad.get("pid").getAsString().equals(pid)) {
                continue;
            }
            String adid = ad.get("adid").getAsString();
            JsonObject ext = ad.deepCopy();
            ext.remove("pid");
            ext.remove("adid");
            ext.remove("images");
            String report = base + "/api/report?adid=" + adid + "&e=";
            if (!ad.has("no_murl")) {
                ext.add("murl", array(report + "imp&lat=%%LAT%%&lon=%%LON%%"));
            }
            ext.add("cmurl", array(report + "click&down_x=%%DOWNX%%&down_y=%%DOWNY%%&up_x=%%UPX%%&up_y=%%UPY%%"));
            if (ad.get("type").getAsInt() != 101) {
                int images = ad.has("images") ? ad.get("images").getAsInt() : ad.get("stype").getAsInt() == 301 ? 3 : 1;
                JsonArray aurl = new JsonArray();
                for (int i = 0; i < images; i++) {
                    aurl.add(base + (ad.get("type").getAsInt() == 5 ? "/files/ad.mp4" : "/files/ad.png"));
                }
                ext.add("aurl", aurl);
                ext.addProperty("curl", base + "/api/landing?adid=" + adid);
            }
            if (ad.get("type").getAsInt() == 2) {
                JsonArray tracking = new JsonArray();
                for (int status = 1; status <= 4; status++) {
                    JsonObject one = new JsonObject();
                    one.addProperty("tracking_key", status);
                    one.add("tracking_value", array(report + "status&status=" + status));
                    tracking.add(one);
                }
                ext.add("tracking", tracking);
            }
            JsonObject bid = new JsonObject();
            bid.addProperty("adid", adid);
            bid.add("w", ad.get("w"));
            bid.add("h", ad.get("h"));
            bid.add("ext", ext);
            bids.add(bid);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("nbr", bids.size() == 0 ? NO_BID : 0);
        if (bids.size() > 0) {
            JsonObject seat = new JsonObject();
            seat.add("bid", bids);
            JsonArray seats = new JsonArray();
            seats.add(seat);
            answer.add("seatbid", seats);
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject find(String adid) throws IOException {
        for (JsonElement element : StubServer.data("ads.json").getAsJsonArray()) {
            if (element.getAsJsonObject().get("adid").getAsString().equals(adid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray array(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }
}
