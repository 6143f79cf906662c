// Stands in for the app's Firebase Realtime Database REST reads and its file hosting: serves the sample
// JSON tree stubs/sample/db.json at /<path>.json (Firebase REST query parameters orderBy="$key",
// startAt, endAt, limitToFirst, limitToLast) and the files of stubs/sample/files at /files/<path>.
package contentserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {
    /** The one port setting; res string firebase_database_url and remote_config_defaults.xml name it too. */
    public static final int PORT = 8765;
    /** Sample folder, relative to the project directory (the working directory of tests and of main). */
    public static final Path SAMPLE = Paths.get("stubs", "sample");
    /** Written in db.json where a URL of this server goes; replaced by http://localhost:<port>. */
    public static final String BASE = "${BASE}";

    private final HttpServer server;
    private final JsonElement root;
    private final Path files = SAMPLE.resolve("files").toAbsolutePath().normalize();

    private ContentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        String base = "http://localhost:" + server.getAddress().getPort();
        String db = new String(Files.readAllBytes(SAMPLE.resolve("db.json")), StandardCharsets.UTF_8);
        root = JsonParser.parseString(db.replace(BASE, base));
        server.createContext("/", this::handle);
        server.start();
    }

    public static ContentServer start() throws IOException {
        return start(PORT);
    }

    public static ContentServer start(int port) throws IOException {
        return new ContentServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            // Firebase's REST API also takes PUT, POST, PATCH and DELETE for writes, which get 405
            // here.
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                Path file = files.resolve(path.substring(7)).normalize();
                if (file.startsWith(files) && Files.isRegularFile(file)) {
                    String type = URLConnection.guessContentTypeFromName(file.toString());
                    send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.endsWith(".json")) {
                JsonElement node = root;
                for (String key : path.substring(0, path.length() - 5).split("/")) {
                    if (key.isEmpty()) continue;
                    node = node.isJsonObject() && node.getAsJsonObject().has(key) ? node.getAsJsonObject().get(key) : JsonNull.INSTANCE;
                }
                // Other Firebase REST parameters, such as shallow and print, are ignored here and
                // the full node is returned.
                sendJson(ex, 200, query(node, params(ex.getRequestURI().getRawQuery())).toString());
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            sendJson(ex, 400, error.toString());
        }
    }

    /** Firebase REST filtering by key: keys that are 32-bit integers first (numerically), then the rest as strings. */
    private static JsonElement query(JsonElement node, Map<String, String> params) {
        String orderBy = params.get("orderBy");
        if (orderBy == null) {
            // equalTo is neither checked nor applied here, so a request with only equalTo returns
            // the whole node, and with orderBy it does not narrow the keys, while Firebase filters
            // by it.
            if (params.containsKey("startAt") || params.containsKey("endAt") || params.containsKey("limitToFirst") || params.containsKey("limitToLast"))
                throw new IllegalArgumentException("orderBy must be defined when other query parameters are defined");
            return node;
        }
        // Firebase also orders by $value, $priority or a child key.
        if (!"$key".equals(jsonString(orderBy)))
            throw new IllegalArgumentException("only orderBy=\"$key\" is served here");
        if (params.containsKey("limitToFirst") && params.containsKey("limitToLast"))
            throw new IllegalArgumentException("limitToFirst and limitToLast cannot both be set");
        if (!node.isJsonObject()) return node;
        Comparator<String> order = Comparator.comparing((String k) -> intKey(k) == null)
                .thenComparing((a, b) -> intKey(a) != null ? intKey(a).compareTo(intKey(b)) : a.compareTo(b));
        String startAt = params.containsKey("startAt") ? jsonString(params.get("startAt")) : null;
        String endAt = params.containsKey("endAt") ? jsonString(params.get("endAt")) : null;
        List<String> keys = new ArrayList<>();
        for (String k : node.getAsJsonObject().keySet()) {
            if ((startAt == null || order.compare(k, startAt) >= 0) && (endAt == null || order.compare(k, endAt) <= 0)) keys.add(k);
        }
        keys.sort(order);
        if (params.containsKey("limitToFirst")) keys = keys.subList(0, Math.min(keys.size(), Integer.parseInt(params.get("limitToFirst"))));
        if (params.containsKey("limitToLast")) keys = keys.subList(Math.max(0, keys.size() - Integer.parseInt(params.get("limitToLast"))), keys.size());
        JsonObject out = new JsonObject();
        for (String k : keys) out.add(k, node.getAsJsonObject().get(k));
        return out;
    }

    private static Integer intKey(String k) {
        try {
            return k.matches("-?[0-9]+") ? Integer.valueOf(k) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Query values are JSON, as in Firebase's REST API: "abc" for a key; a bare number is taken as its text. */
    private static String jsonString(String value) {
        try {
            JsonElement element = JsonParser.parseString(value);
            if (element.isJsonPrimitive()) return element.getAsString();
        } catch (RuntimeException ignored) {
        }
        throw new IllegalArgumentException("constraint index field must be a JSON primitive: " + value);
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Content server on http://localhost:" + port + "/ (sample: " + SAMPLE.toAbsolutePath() + ")");
    }
}
