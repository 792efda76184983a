package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The API's data in memory, loaded from stubs/server/seed.json: one JSON object holding an array per kind
 * ("users" (teacher accounts), "schools", "grades", "classes", "students", "parents", ...) or an object
 * ("config"). Every record has a string "id"; references are ids ("sid", "gid", "cid", lists of ids).
 * Callers hold the lock on Db.class (the server takes it around each call).
 */
class Db {
    static JsonObject root;

    static void load(Path seed) throws IOException {
        root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static JsonObject obj(String kind) {
        return root.getAsJsonObject(kind);
    }

    static JsonArray list(String kind) {
        if (!root.has(kind)) {
            root.add(kind, new JsonArray());
        }
        return root.getAsJsonArray(kind);
    }

    /** A field as a string, or null when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static List<JsonObject> where(String kind, String key, String value) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : list(kind)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                r.add(e.getAsJsonObject());
            }
        }
        return r;
    }

    static JsonObject find(String kind, String key, String value) {
        List<JsonObject> r = where(kind, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    /** Adds a record with the next free id. */
    static JsonObject add(String kind, JsonObject o) {
        int max = 0;
        for (JsonElement e : list(kind)) {
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        }
        o.addProperty("id", String.valueOf(max + 1));
        list(kind).add(o);
        return o;
    }
}
