// Stand-in for the app's server (the data side): the in-memory data of the replacement server, seeded from one file.
package com.norsavel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The server's data: users, neighbourhoods, interests, businesses, groups and posts (JSON objects by id, in seed
 * order), sign-in tokens and one-time codes, uploaded images and a log.
 */
final class Store {

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> neighborhoods = new LinkedHashMap<>();
    final Map<String, JsonObject> interests = new LinkedHashMap<>();
    final Map<String, JsonObject> businesses = new LinkedHashMap<>();
    final Map<String, JsonObject> groups = new LinkedHashMap<>();
    final Map<String, JsonObject> posts = new LinkedHashMap<>();
    final JsonObject inviteContent;

    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final List<String> log = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    Store(String seedPath) throws IOException {
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        }
        load(seed, "users", "id", users);
        load(seed, "neighborhoods", "id", neighborhoods);
        load(seed, "interests", "id", interests);
        load(seed, "businesses", "id", businesses);
        load(seed, "groups", "id", groups);
        load(seed, "posts", "post_id", posts);
        inviteContent = seed.getAsJsonObject("invite_content");
    }

    private static void load(JsonObject seed, String name, String idKey, Map<String, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(name)) {
            into.put(e.getAsJsonObject().get(idKey).getAsString(), e.getAsJsonObject());
        }
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    String newOtp() {
        return String.format("%06d", random.nextInt(1000000));
    }

    void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    JsonObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    JsonObject userBy(String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject u : users.values()) {
            if (value.equalsIgnoreCase(str(u, key))) {
                return u;
            }
        }
        return null;
    }

    /** The group's member entry of a user, or null. */
    static JsonObject member(JsonObject group, String userId) {
        for (JsonElement m : arr(group, "members")) {
            if (userId.equals(str(m.getAsJsonObject(), "user_id"))) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject request(JsonObject group, String userId) {
        for (JsonElement r : arr(group, "requests")) {
            if (userId.equals(str(r.getAsJsonObject(), "user_id"))) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    // JSON helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String str(JsonObject o, String key, String otherwise) {
        String s = str(o, key);
        return s == null ? otherwise : s;
    }

    /** The array under key, created empty when missing. */
    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    static boolean has(JsonArray a, String value) {
        return a.contains(new JsonPrimitive(value));
    }

    /** Adds value to the set-like array under key; false when it was there already. */
    static boolean addTo(JsonObject o, String key, String value) {
        JsonArray a = arr(o, key);
        if (has(a, value)) {
            return false;
        }
        a.add(new JsonPrimitive(value));
        return true;
    }

    static boolean removeFrom(JsonObject o, String key, String value) {
        return arr(o, key).remove(new JsonPrimitive(value));
    }

    static JsonArray strings(Iterable<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(new JsonPrimitive(v));
        }
        return a;
    }

    static JsonElement copy(JsonElement e) {
        if (e == null || e.isJsonNull() || e.isJsonPrimitive()) {
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(copy(x));
            }
            return a;
        }
        JsonObject o = new JsonObject();
        for (Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            o.add(x.getKey(), copy(x.getValue()));
        }
        return o;
    }
}
