// Stand-in for the app's own backend, which cannot be had here (see BackendServer).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's own backend (the server behind api.example, app.example, isay.example and the
 * other placeholder hosts, and the upload host cos.example). It listens on 127.0.0.1 port 80 (http) and
 * 443 (https, keystore target/backend.jks made by tools/backend-keystore.sh), routes every
 * /index/&lt;Controller&gt;/&lt;action&gt; by path whatever the host, reads params from the query and the form,
 * and answers {"header":{"code","msg","status"},"body":{...}}. State lives in memory ({@link Store});
 * the routes are in {@link AccountRoutes}, {@link ContentRoutes} and {@link PlanetRoutes}.
 * Uploaded and seeded files are served at GET /files/&lt;bucket&gt;/&lt;path&gt;.
 */
public class BackendServer {
    static final String KEYSTORE_PASSWORD = "changeit";

    /** One route: reads the request, changes or reads the store, answers the body. */
    interface Action {
        Object run(Req request);
    }

    /** A refused request: answered with status "error", its code and message. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: the path after the action (e.g. the id of /index/Planets/planetsUser/{id}), params, raw body. */
    static final class Req {
        final String arg;
        final Map<String, String> params;
        final byte[] body;

        Req(String arg, Map<String, String> params, byte[] body) {
            this.arg = arg;
            this.params = params;
            this.body = body;
        }

        /** The value, or null when missing, empty or "null" (the app sends null extras that way). */
        String str(String key) {
            String value = params.get(key);
            return value == null || value.trim().isEmpty() || value.equals("null") ? null : value.trim();
        }

        String need(String key) {
            String value = str(key);
            if (value == null) throw new Fail("400", "缺少参数 " + key);
            return value;
        }

        int num(String key) {
            try {
                return Integer.parseInt(need(key));
            } catch (NumberFormatException e) {
                throw new Fail("400", "参数错误 " + key);
            }
        }

        int num(String key, int missing) {
            return str(key) == null ? missing : num(key);
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Action> ROUTES = new HashMap<>();
    static Store store;
    private static HttpServer http;

    /** Starts the server once per JVM: seeds the store and binds 127.0.0.1:80 and :443. */
    public static synchronized void start() {
        // Robolectric may load this class again in another sandbox; the property is JVM-wide.
        if (http != null || System.getProperty("backend.started") != null) return;
        try {
            store = new Store();
            AccountRoutes.register(ROUTES, store);
            ContentRoutes.register(ROUTES, store);
            PlanetRoutes.register(ROUTES, store);
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", BackendServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable, "backend");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
            }
            System.setProperty("backend.started", "true");
        } catch (Exception e) {
            http = null;
            throw new IllegalStateException("backend could not start: " + e, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:80 and https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.jks"))) {
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(path.substring("/files/".length()));
                }
                String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
                        : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
                send(exchange, file == null ? 404 : 200, type, file == null ? new byte[0] : file);
                return;
            }
            String[] parts = path.split("/");
            Action action = parts.length >= 4 && parts[1].equals("index") ? ROUTES.get(parts[2] + "/" + parts[3]) : null;
            if (action == null) {
                send(exchange, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, Object> header = new LinkedHashMap<>();
            Object answer;
            try {
                // Like a server that takes sessions only over TLS: a uid, token or phone over plain http is refused.
                if (!(exchange instanceof HttpsExchange) && (params.containsKey("uid") || params.containsKey("token") || params.containsKey("phone"))) {
                    throw new Fail("403", "请使用https");
                }
                synchronized (store) {
                    answer = action.run(new Req(parts.length > 4 ? parts[4] : null, params, body));
                }
                header.put("code", "200");
                header.put("msg", "ok");
                header.put("status", "success");
            } catch (RuntimeException e) {
                if (!(e instanceof Fail)) e.printStackTrace();
                answer = new LinkedHashMap<>();
                header.put("code", e instanceof Fail ? ((Fail) e).code : "500");
                header.put("msg", e instanceof Fail ? e.getMessage() : "服务器错误 " + e);
                header.put("status", "error");
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("header", header);
            envelope.put("body", answer == null ? new LinkedHashMap<>() : answer);
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Query or form text into params. */
    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
