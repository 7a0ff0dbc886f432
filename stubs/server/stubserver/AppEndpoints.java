package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own servers: the news feed, channel list, home sites, update check, pop notice, url log,
 * scripts and files, and the user endpoints (ticket sign-in, user info, daily sign-in, messages, awards, image upload).
 * Answers are computed from the request and the files under stubs/data; users, tickets, the url log and the uploads
 * live in memory, with the award requests taken.
 */
public final class AppEndpoints {

    /** Items of one feed page; the app takes a page of three or fewer as "no news". */
    static final int PAGE = 6;

    /** Result code of an unknown user or ticket, which the app handles as a failed login. */
    static final int UNKNOWN_USER = 1002;

    private static final List<String> URL_LOG = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, JsonObject> USERS = new HashMap<>();
    private static final Map<String, String> TICKETS = new HashMap<>();
    private static final List<JsonObject> UPLOADS = Collections.synchronizedList(new ArrayList<JsonObject>());
    private static final List<Map<String, String>> AWARDS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?.*?\r\n\r\n(.*)\r\n",
            Pattern.DOTALL);

    private AppEndpoints() {
    }

    /** Answers a request from its parameters. */
    private interface Endpoint {
        void answer(HttpExchange exchange, Map<String, String> params) throws IOException;
    }

    /** Every {@code data} form value the url log was sent, in order. */
    public static List<String> urlLog() {
        return URL_LOG;
    }

    /** Every image upload taken: its form fields, with {@code file} the file's name and {@code size} its length. */
    public static List<JsonObject> uploads() {
        return UPLOADS;
    }

    /** The parameters of every award request taken, in order. */
    public static List<Map<String, String>> awards() {
        return AWARDS;
    }

    static void register() {
        synchronized (USERS) {
            USERS.clear();
            TICKETS.clear();
            try {
                for (JsonElement user : StubServer.data("users.json").getAsJsonArray()) {
                    USERS.put(user.getAsJsonObject().get("user_id").getAsString(), user.getAsJsonObject());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        context("/api/newslist.ashx", AppEndpoints::newsList);
        context("/api/ChannelList.ashx", (ex, p) -> StubServer.reply(ex, 1, "ok", StubServer.data("channels.json")));
        context("/api/v2/GetHomeSite.ashx", (ex, p) -> StubServer.reply(ex, 1, "ok", StubServer.data("homesites.json")));
        context("/api/GetVersionsData.ashx", AppEndpoints::version);
        context("/api/GetPopNotice.ashx", AppEndpoints::popNotice);
        context("/api/urllog.ashx", AppEndpoints::urlLog);
        context("/api/GetTicket.ashx", AppEndpoints::ticket);
        context("/api/TicketVerify.ashx", AppEndpoints::verifyTicket);
        context("/api/getuserinfo.ashx", AppEndpoints::userInfo);
        context("/api/score/UserSignV2.ashx", AppEndpoints::signIn);
        context("/api/SystemMessageRead.ashx", AppEndpoints::messagesRead);
        StubServer.context("/api/uploadimage.ashx", AppEndpoints::upload);
        for (String task : new String[]{"CheckReadAction", "CheckShakeAction", "CheckADAction", "CheckActivityAction"}) {
            context("/api/score/" + task + ".ashx", AppEndpoints::award);
        }
        // reports whose answer the app does not read
        for (String report : new String[]{"loginlog", "ShareLog", "ShareLogV2", "v2/Apkelog", "UpStep", "score/CheckADScreen"}) {
            context("/api/" + report + ".ashx", (ex, p) -> StubServer.reply(ex, 1, "ok", new JsonArray()));
        }
        for (String folder : new String[]{"/browser/", "/ver/", "/task/js/", "/files/"}) {
            StubServer.context(folder, AppEndpoints::file);
        }
    }

    /** Registers an endpoint; a request it cannot read (a missing or malformed parameter) is answered Result 0. */
    private static void context(String path, Endpoint endpoint) {
        StubServer.context(path, exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            try {
                endpoint.answer(exchange, params);
            } catch (RuntimeException e) {
                StubServer.fail(exchange, 0, "bad request");
            }
        });
    }

    /**
     * The recommend feed, newest first. Without a cursor (a refresh) it is the newest page; with
     * {@code lastdoctime}/{@code lastdocid} (load more) the page of the items that follow that one.
     */
    private static void newsList(HttpExchange exchange, Map<String, String> p) throws IOException {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : StubServer.data("news.json").getAsJsonArray()) {
            items.add(item.getAsJsonObject());
        }
        items.sort((a, b) -> order(b, a.get("date").getAsString(), a.get("docid").getAsString()));
        String lastTime = p.get("lastdoctime");
        String lastId = p.get("lastdocid");
        JsonArray page = new JsonArray();
        for (JsonObject item : items) {
            if (page.size() < PAGE && (lastId == null || order(item, lastTime, lastId) < 0)) {
                page.add(item);
            }
        }
        StubServer.reply(exchange, 1, "ok", page);
    }

    /** Orders an item against a date and docid: by date, then by docid. */
    private static int order(JsonObject item, String date, String docid) {
        int byDate = item.get("date").getAsString().compareTo(date);
        return byDate != 0 ? byDate : item.get("docid").getAsString().compareTo(docid);
    }

    /**
     * The update check: an app older than the newest version gets it (ApkType 1), forced (VerType 3) when a version
     * between them is forced, else optional (VerType 2); an up-to-date app gets the patch of its version when its
     * {@code verPatch} is older (ApkType 2), else Result 0.
     */
    private static void version(HttpExchange exchange, Map<String, String> p) throws IOException {
        String ver = p.get("ver");
        JsonObject versions = StubServer.data("versions.json").getAsJsonObject();
        JsonObject latest = null;
        boolean forced = false;
        for (JsonElement element : versions.getAsJsonArray("versions")) {
            JsonObject v = element.getAsJsonObject();
            if (newer(v.get("VerName").getAsString(), ver)) {
                forced |= v.get("VerType").getAsInt() == 3;
                if (latest == null || newer(v.get("VerName").getAsString(), latest.get("VerName").getAsString())) {
                    latest = v;
                }
            }
        }
        if (latest != null) {
            JsonObject data = latest.deepCopy();
            data.addProperty("ApkType", 1);
            data.addProperty("VerType", forced ? 3 : 2);
            StubServer.reply(exchange, 1, "new version", data);
            return;
        }
        for (JsonElement element : versions.getAsJsonArray("patches")) {
            JsonObject patch = element.getAsJsonObject();
            if (patch.get("ver").getAsString().equals(ver) && newer(patch.get("patch").getAsString(), p.get("verPatch"))) {
                JsonObject data = patch.deepCopy();
                data.addProperty("ApkType", 2);
                data.addProperty("VerName", patch.get("patch").getAsString());
                StubServer.reply(exchange, 1, "new patch", data);
                return;
            }
        }
        StubServer.fail(exchange, 0, "up to date");
    }

    /** Whether dotted version a is newer than b. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    /** The notices of the app's channel, or Result 0 when it has none. */
    private static void popNotice(HttpExchange exchange, Map<String, String> p) throws IOException {
        JsonArray notices = new JsonArray();
        for (JsonElement element : StubServer.data("popnotice.json").getAsJsonArray()) {
            JsonObject notice = element.getAsJsonObject().deepCopy();
            JsonArray channels = (JsonArray) notice.remove("channels");
            if (channels.contains(new JsonPrimitive(p.get("appchannel")))) {
                notices.add(notice);
            }
        }
        if (notices.size() == 0) {
            StubServer.fail(exchange, 0, "no notice");
        } else {
            StubServer.reply(exchange, 1, "ok", notices);
        }
    }

    /** Keeps the browsing log it is sent; an empty one is refused. */
    private static void urlLog(HttpExchange exchange, Map<String, String> p) throws IOException {
        String data = p.get("data");
        if (data == null || data.isEmpty()) {
            StubServer.fail(exchange, 0, "no data");
            return;
        }
        URL_LOG.add(data);
        StubServer.reply(exchange, 1, "ok", new JsonArray());
    }

    /** A one-time ticket for the user of a session id. */
    private static void ticket(HttpExchange exchange, Map<String, String> p) throws IOException {
        synchronized (USERS) {
            for (JsonObject user : USERS.values()) {
                if (user.get("sid").getAsString().equals(p.get("sid"))) {
                    String ticket = UUID.randomUUID().toString();
                    TICKETS.put(ticket, user.get("user_id").getAsString());
                    JsonObject data = new JsonObject();
                    data.addProperty("Ticket", ticket);
                    StubServer.reply(exchange, 1, "ok", array(data));
                    return;
                }
            }
        }
        StubServer.fail(exchange, UNKNOWN_USER, "unknown session");
    }

    /** The user a ticket was given for; the ticket is used up. */
    private static void verifyTicket(HttpExchange exchange, Map<String, String> p) throws IOException {
        JsonObject user;
        synchronized (USERS) {
            user = USERS.get(TICKETS.remove(p.get("Ticket")));
        }
        if (user == null) {
            StubServer.fail(exchange, UNKNOWN_USER, "invalid ticket");
            return;
        }
        JsonObject data = new JsonObject();
        for (String field : new String[]{"Name", "Mobile", "HeadImg", "Sex", "user_id"}) {
            data.add(field, user.get(field));
        }
        StubServer.reply(exchange, 1, "ok", array(data));
    }

    /** The user a user id names; without one, the user of the device, made the first time that device asks. */
    private static void userInfo(HttpExchange exchange, Map<String, String> p) throws IOException {
        synchronized (USERS) {
            JsonObject user = p.get("userid").isEmpty() ? deviceUser(exchange, p.get("deviceid")) : user(exchange, p);
            if (user != null) {
                JsonObject data = new JsonObject();
                data.add("userid", user.get("user_id"));
                data.add("nicekname", user.get("Name"));
                data.add("score", user.get("score"));
                data.add("amount", user.get("amount"));
                data.add("msgcount", user.get("msgcount"));
                StubServer.reply(exchange, 1, "ok", array(data));
            }
        }
    }

    /**
     * The daily sign-in: once a day (the day of {@code time}), counting the days in a row; each adds the sign-in score
     * to the user's, and every seventh day in a row the weekly extra score.
     */
    private static void signIn(HttpExchange exchange, Map<String, String> p) throws IOException {
        long day = Instant.ofEpochMilli(Long.parseLong(p.get("time"))).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
        JsonObject rule = StubServer.data("awards.json").getAsJsonObject().getAsJsonObject("sign");
        synchronized (USERS) {
            JsonObject user = user(exchange, p);
            if (user == null) {
                return;
            }
            long last = user.has("signday") ? user.get("signday").getAsLong() : Long.MIN_VALUE;
            if (last == day) {
                StubServer.fail(exchange, 0, "signed in today already");
                return;
            }
            int days = last == day - 1 ? user.get("signdays").getAsInt() + 1 : 1;
            int score = rule.get("score").getAsInt();
            int extscore = days % 7 == 0 ? rule.get("weekly").getAsInt() : 0;
            user.addProperty("signday", day);
            user.addProperty("signdays", days);
            user.addProperty("score", user.get("score").getAsInt() + score + extscore);
            JsonObject data = new JsonObject();
            data.addProperty("signdays", days);
            data.addProperty("score", score);
            data.addProperty("extscore", extscore);
            StubServer.reply(exchange, 1, "ok", array(data));
        }
    }

    private static void messagesRead(HttpExchange exchange, Map<String, String> p) throws IOException {
        synchronized (USERS) {
            JsonObject user = user(exchange, p);
            if (user != null) {
                user.addProperty("msgcount", 0);
                StubServer.reply(exchange, 1, "ok", new JsonArray());
            }
        }
    }

    /** An image upload of a user (multipart form: userid, phonedid, width, height, folder, index, file): kept. */
    private static void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(StubServer.read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        JsonObject upload = new JsonObject();
        Map<String, String> form = new HashMap<>();
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + "boundary=".length()))) {
            Matcher m = PART.matcher(part);
            if (m.find()) {
                String value = m.group(2) != null ? m.group(2) : new String(m.group(3).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                form.put(m.group(1), value);
                upload.addProperty(m.group(1), value);
                if (m.group(2) != null) {
                    upload.addProperty("size", m.group(3).length());
                }
            }
        }
        synchronized (USERS) {
            if (user(exchange, form) != null) {
                UPLOADS.add(upload);
                StubServer.reply(exchange, 1, "ok", upload);
            }
        }
    }

    /** The award of the task the request was sent to, added to the user's score. */
    private static void award(HttpExchange exchange, Map<String, String> p) throws IOException {
        JsonObject task = StubServer.data("awards.json").getAsJsonObject().getAsJsonObject("tasks")
                .getAsJsonObject(exchange.getHttpContext().getPath());
        AWARDS.add(p);
        synchronized (USERS) {
            JsonObject user = user(exchange, p);
            if (user != null) {
                user.addProperty("score", user.get("score").getAsInt() + task.get("score").getAsInt());
                StubServer.reply(exchange, 1, "ok", array(task));
            }
        }
    }

    /** The user of a device id, made with no score the first time; null once an empty id is answered as unknown. */
    private static JsonObject deviceUser(HttpExchange exchange, String deviceId) throws IOException {
        if (deviceId.isEmpty()) {
            StubServer.fail(exchange, UNKNOWN_USER, "unknown device");
            return null;
        }
        for (JsonObject user : USERS.values()) {
            if (user.has("deviceid") && user.get("deviceid").getAsString().equals(deviceId)) {
                return user;
            }
        }
        JsonObject user = new JsonObject();
        String userId = String.valueOf(10001 + USERS.size());
        user.addProperty("user_id", userId);
        user.addProperty("sid", "sid-" + userId);
        user.addProperty("deviceid", deviceId);
        user.addProperty("Name", "");
        user.addProperty("score", 0);
        user.addProperty("amount", 0);
        user.addProperty("msgcount", 0);
        USERS.put(userId, user);
        return user;
    }

    /** The user the request names, or null once it is answered as an unknown user. */
    private static JsonObject user(HttpExchange exchange, Map<String, String> p) throws IOException {
        JsonObject user = USERS.get(p.get("userid"));
        if (user == null) {
            StubServer.fail(exchange, UNKNOWN_USER, "unknown user");
        }
        return user;
    }

    private static JsonArray array(JsonObject element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    /** Scripts and images, from stubs/data/www under the request's path. */
    private static void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(StubServer.DATA, "www" + path);
        if (path.contains("..") || !file.isFile()) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = path.endsWith(".js") ? "application/javascript" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
        StubServer.send(exchange, 200, type, StubServer.read(new FileInputStream(file)));
    }
}
