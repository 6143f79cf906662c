// Stand-in for Firebase Realtime Database's DataSnapshot (firebase-database): one node of the JSON tree a
// read returned; children come in Firebase's key order, getValue(Class) maps the node with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson gson = new Gson();

    private final String key;
    private final JsonElement json;

    DataSnapshot(String key, JsonElement json) {
        this.key = key;
        this.json = json == null || json.isJsonNull() ? null : json;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return json != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // A JSON array, which the REST interface can return for a node with integer keys, gives no
        // children here, while Firebase's own snapshot lists each element as a child.
        if (json instanceof JsonObject) {
            List<String> keys = new ArrayList<>(((JsonObject) json).keySet());
            keys.sort(DataSnapshot::compareKeys);
            for (String k : keys) {
                children.add(new DataSnapshot(k, ((JsonObject) json).get(k)));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        // Gson fills fields by name, unlike Firebase's own mapper, which works through public
        // fields and getters and setters.
        return json == null ? null : gson.fromJson(json, valueType);
    }

    /** String, Long, Double, Boolean or Map<String, Object>; null when there is no data. */
    public Object getValue() {
        return toValue(json);
    }

    private static Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toValue(entry.getValue()));
            }
            return map;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double d = primitive.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < 9.2e18 ? (Object) primitive.getAsLong() : (Object) d;
        }
        return primitive.getAsString();
    }

    /** Firebase's key order: keys that are 32-bit integers first, by value, then the others as strings. */
    static int compareKeys(String a, String b) {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) {
            return Integer.compare(ia, ib);
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String s) {
        if (!s.matches("-?(0|[1-9][0-9]{0,9})") || s.equals("-0")) {
            return null;
        }
        long v = Long.parseLong(s);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }
}
