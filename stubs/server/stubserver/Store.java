// Stand-in for the Nanan backend server: its state in memory, seeded from stubs/server/data.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One top-level key of data.json per kind of data (users, news, questions, ...), each a JSON array of objects
 * with an "id". Every endpoint runs under this class's lock (see StubServer), so endpoints need no locking.
 */
public final class Store {
    /** The seed file, relative to the working directory (the project root); -Dstubserver.data overrides it. */
    static final String DATA = System.getProperty("stubserver.data", "stubs/server/data.json");

    private static JsonObject data;
    private static long lastId;
    private static final Map<String, String> deviceBySession = new HashMap<>();
    private static final Map<String, String> sessionByDevice = new HashMap<>();
    private static final Map<String, JsonObject> userByToken = new HashMap<>();

    private Store() {
    }

    /** Back to the seed: data.json again, no sessions, no tokens. */
    static synchronized void load() {
        try (Reader in = Files.newBufferedReader(Path.of(DATA), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot read " + Path.of(DATA).toAbsolutePath(), e);
        }
        lastId = maxId(data);
        deviceBySession.clear();
        sessionByDevice.clear();
        userByToken.clear();
    }

    /** The live array under key (created empty when data.json has none): add, change and remove items in it. */
    public static synchronized JsonArray list(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    /** The objects of list(key), in order (the objects are live; the list is a copy). */
    public static synchronized List<JsonObject> objects(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(key)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The item of list(key) whose "id" equals id (number or string), or null. */
    public static synchronized JsonObject byId(String key, String id) {
        for (JsonObject o : objects(key)) if (o.has("id") && o.get("id").getAsString().equals(id)) return o;
        return null;
    }

    /** A new id, larger than every "id" in the data. */
    public static synchronized long nextId() {
        return ++lastId;
    }

    /**
     * The next page of items after the one whose "id" is lastId (from the start when lastId is null or empty,
     * nothing when lastId is not among them).
     */
    public static List<JsonObject> pageAfter(List<JsonObject> items, String lastId, int size) {
        int from = 0;
        if (lastId != null && !lastId.isEmpty()) {
            from = items.size();
            for (int i = 0; i < items.size(); i++) {
                JsonElement id = items.get(i).get("id");
                if (id != null && id.getAsString().equals(lastId)) from = i + 1;
            }
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    /** The current time as the app's beans show it, "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * The device's session: sessionId itself when the server handed it out, else the session of phoneCode
     * when that device has one, else a new session for that device.
     */
    public static synchronized String session(String sessionId, String phoneCode) {
        String device = phoneCode == null ? "" : phoneCode;
        String session = sessionId != null && deviceBySession.containsKey(sessionId)
                ? sessionId : sessionByDevice.get(device);
        if (session == null) session = UUID.randomUUID().toString().replace("-", "");
        deviceBySession.put(session, device);
        sessionByDevice.put(device, session);
        return session;
    }

    /** Whether the server handed out this sessionId. */
    public static synchronized boolean knownSession(String sessionId) {
        return sessionId != null && deviceBySession.containsKey(sessionId);
    }

    /** The user whose "phone" is phone, or null. */
    public static synchronized JsonObject userByPhone(String phone) {
        for (JsonObject u : objects("users")) if (u.get("phone").getAsString().equals(phone)) return u;
        return null;
    }

    /** The user the token was issued to at login, or null (none given, unknown, or logged out). */
    public static synchronized JsonObject userByToken(String token) {
        return token == null ? null : userByToken.get(token);
    }

    /** The user logged in on this request (its "token" parameter), or null: answer Reply.needLogin() then. */
    public static JsonObject user(Request r) {
        return userByToken(r.param("token"));
    }

    /** Logs the user in: a new token for it. */
    public static synchronized String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        userByToken.put(token, user);
        return token;
    }

    /** Logs the token out. */
    public static synchronized void dropToken(String token) {
        if (token != null) userByToken.remove(token);
    }

    private static long maxId(JsonElement e) {
        long max = 0;
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) max = Math.max(max, maxId(c));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                if (c.getKey().equals("id") && c.getValue().isJsonPrimitive()) {
                    try {
                        max = Math.max(max, Long.parseLong(c.getValue().getAsString()));
                    } catch (NumberFormatException ignored) {
                        // a non-numeric id takes no part in nextId()
                    }
                } else {
                    max = Math.max(max, maxId(c.getValue()));
                }
            }
        }
        return max;
    }
}
