// Stand-in for Firebase Realtime Database's Query (firebase-database): a single-value read is an HTTP GET
// of <firebase_database_url>/<path>.json with the query's orderBy/endAt/limitToLast parameters, run on a
// worker thread; the answer (JSON) becomes a DataSnapshot tree handed to the listener on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Query {
    private static final ExecutorService network = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "FirebaseDatabase");
        t.setDaemon(true);
        return t;
    });

    final FirebaseDatabase database;
    final String path;
    final Map<String, String> params;

    Query(FirebaseDatabase database, String path, Map<String, String> params) {
        this.database = database;
        this.path = path;
        this.params = params == null ? new LinkedHashMap<>() : params;
    }

    private Query with(String name, String value) {
        Map<String, String> copy = new LinkedHashMap<>(params);
        copy.put(name, value);
        return new Query(database, path, copy);
    }

    public Query orderByKey() {
        return with("orderBy", "\"$key\"");
    }

    public Query endAt(String value) {
        return with("endAt", new JsonPrimitive(value).toString());
    }

    public Query limitToLast(int limit) {
        return with("limitToLast", String.valueOf(limit));
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
        final Handler main = new Handler(Looper.getMainLooper());
        network.execute(() -> {
            try {
                // No auth token goes into the URL, so a read succeeds only where the database
                // rules allow it without sign-in.
                JsonElement json = JsonParser.parseString(get(url()));
                main.post(() -> listener.onDataChange(new DataSnapshot(key, json)));
            } catch (Exception e) {
                // Every failure ends here, including no network and the 15-second timeouts.
                // Firebase's own client instead waits for a connection and calls onCancelled only
                // when the server refuses the read.
                main.post(() -> listener.onCancelled(DatabaseError.fromException(e)));
            }
        });
    }

    String url() throws IOException {
        StringBuilder url = new StringBuilder(database.url).append('/');
        String[] segments = path.split("/");
        for (int i = 0; i < segments.length; i++) {
            url.append(i == 0 ? "" : "/").append(encode(segments[i]));
        }
        url.append(".json");
        char sep = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(sep).append(param.getKey()).append('=').append(encode(param.getValue()));
            sep = '&';
        }
        return url.toString();
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
            }
            String body = out.toString(StandardCharsets.UTF_8.name());
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url + ": " + body);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }
}
