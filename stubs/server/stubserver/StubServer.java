package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app and its SDKs call, which cannot be reached here. One in-process HTTP server on
 * 127.0.0.1:80, and an HTTPS one on 443 for the https hosts, answer every host name that stubs/hosts maps to this
 * machine. Its key is made at build time (pom.xml) in the keystore that javax.net.ssl.trustStore names. Tests and the
 * start call {@link #start()}; the endpoints register themselves through {@link #context(String, HttpHandler)}.
 */
public final class StubServer {

    /** The data files the answers are computed from. */
    static final File DATA = new File("stubs/data");

    /** Key of the running listeners in the system properties, so that a second class loader reuses them. */
    private static final String SERVERS = "stubserver.servers";
    /** Key of the class whose endpoints are registered. */
    private static final String OWNER = "stubserver.owner";

    private static HttpServer[] servers;

    private StubServer() {
    }

    /**
     * Starts the listeners once per JVM, and registers the endpoints of this class loader on them unless they are
     * registered already (each Robolectric sandbox loads this class anew; the last one to start answers).
     */
    public static synchronized void start() {
        synchronized (System.class) {
            try {
                servers = (HttpServer[]) System.getProperties().get(SERVERS);
                if (servers == null) {
                    HttpServer http = listen(HttpServer.create(address(80), 0));
                    try {
                        servers = new HttpServer[]{http, listen(https())};
                    } catch (Exception e) {
                        http.stop(0);
                        throw e;
                    }
                    System.getProperties().put(SERVERS, servers);
                }
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            if (System.getProperties().get(OWNER) == StubServer.class) {
                return;
            }
            System.getProperties().put(OWNER, StubServer.class);
        }
        AppEndpoints.register();
        AdEndpoints.register();
        NovelEndpoints.register();
    }

    /** Registers a path on both listeners, replacing what was there. */
    public static void context(String path, HttpHandler handler) {
        for (HttpServer server : servers) {
            try {
                server.removeContext(path);
            } catch (IllegalArgumentException none) {
                // not registered yet
            }
            server.createContext(path, handler);
        }
    }

    private static InetSocketAddress address(int port) throws IOException {
        return new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port);
    }

    private static HttpServer listen(HttpServer server) {
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    private static HttpsServer https() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(address(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return server;
    }

    /** The query and form parameters of a request, decoded. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Reads a JSON data file of stubs/data. */
    public static JsonElement data(String name) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(DATA, name)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    /**
     * Answers in the envelope the app reads: {@code Result} (1 is success), {@code Message}, {@code Count} (the size
     * of an array {@code Data}) and {@code Data}, an array or an object.
     */
    public static void reply(HttpExchange exchange, int result, String message, JsonElement data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("Result", result);
        body.addProperty("Message", message);
        body.addProperty("Count", data.isJsonArray() ? data.getAsJsonArray().size() : 1);
        body.add("Data", data);
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An error answer: the result code and message, with an empty {@code Data}. */
    public static void fail(HttpExchange exchange, int result, String message) throws IOException {
        reply(exchange, result, message, new JsonArray());
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
