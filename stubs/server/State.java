// Part of the stand-in for the company's backend (stubs/server): the state, in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server knows, seeded from the data file the run names. Each top-level array of
 * the data file is a table of JSON objects (drivers, orders, incomes, messages, ...); "config"
 * holds single values (properties, version on offer, ...). A group may use any table name: a
 * table the seed lacks starts empty. Rows are JsonObjects whose field names are the names the
 * app's beans read; a row's "id" is a numeric string. Handlers run one at a time (the router
 * holds this object's lock), so nothing here locks on its own.
 */
public final class State {
    private final Path seedFile;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private JsonObject config = new JsonObject();
    /** Bytes stored by object-storage PUTs and uploads, by path "/oss/<bucket>/<key>". */
    public final Map<String, byte[]> objects = new LinkedHashMap<>();
    /** The RSA key pair whose public half /api/common/publicKey hands out; kept across resets. */
    public final KeyPair rsa;
    public final SecureRandom random = new SecureRandom();

    public State(Path seedFile) throws IOException {
        this.seedFile = seedFile;
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsa = g.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        reset();
    }

    /** Drops everything and loads the data file again. */
    public void reset() throws IOException {
        JsonObject seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(seedFile), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        tables.clear();
        objects.clear();
        config = seed.has("config") ? seed.getAsJsonObject("config") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
    }

    public JsonObject config() {
        return config;
    }

    /** The folder of the data file; files the data names (drivers' face photos) lie there. */
    public Path dataDir() {
        return seedFile.toAbsolutePath().getParent();
    }

    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    public Iterable<String> tableNames() {
        return tables.keySet();
    }

    /** The first row of the table whose field equals value (compared as text), or null. */
    public JsonObject find(String table, String field, String value) {
        if (value == null) return null;
        for (JsonObject row : table(table)) {
            if (value.equals(str(row, field))) return row;
        }
        return null;
    }

    public JsonObject byId(String table, String id) {
        return find(table, "id", id);
    }

    /** Adds a row; a row without an id gets the next free number, and createdOn defaults to now. */
    public JsonObject add(String table, JsonObject row) {
        if (!row.has("id")) {
            long max = 0;
            for (JsonObject r : table(table)) {
                try {
                    max = Math.max(max, Long.parseLong(str(r, "id")));
                } catch (NumberFormatException ignored) {
                    // ids that aren't numbers don't count
                }
            }
            row.addProperty("id", String.valueOf(max + 1));
        }
        if (!row.has("createdOn")) row.addProperty("createdOn", System.currentTimeMillis());
        table(table).add(row);
        return row;
    }

    /** The driver whose current token this is, or null (an empty token never matches). */
    public JsonObject driverByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        return find("drivers", "userToken", token);
    }

    /** A new random hexadecimal token. */
    public String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // Field helpers: rows keep the JSON types of the data file; these read them as the code needs.

    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static String str(JsonObject o, String field, String def) {
        String s = str(o, field);
        return s == null ? def : s;
    }

    public static double num(JsonObject o, String field) {
        String s = str(o, field);
        try {
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long lng(JsonObject o, String field) {
        return (long) num(o, field);
    }

    public static boolean bool(JsonObject o, String field) {
        String s = str(o, field);
        return "true".equals(s) || "1".equals(s);
    }

    /**
     * Sets a field from text, keeping the JSON type the field already has (number, boolean or
     * text); a new field is a number when the text is one, else text. JSON text that starts with
     * { or [ is stored as that object or array.
     */
    public static void set(JsonObject o, String field, String value) {
        JsonElement old = o.get(field);
        if (value != null && (value.startsWith("{") || value.startsWith("["))) {
            o.add(field, JsonParser.parseString(value));
        } else if (value == null) {
            o.add(field, null);
        } else if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isBoolean()) {
            o.addProperty(field, "true".equals(value) || "1".equals(value));
        } else if ((old == null || (old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()))
                && value.matches("-?\\d{1,15}(\\.\\d+)?")) {
            o.add(field, value.contains(".") ? new JsonPrimitive(Double.parseDouble(value))
                    : new JsonPrimitive(Long.parseLong(value)));
        } else {
            o.addProperty(field, value);
        }
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }
}
