// Stand-in for the Nanan backend server: the app's answer convention {"code", "message", "msg", "data"}, and raw bodies.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Reply {
    public static final int OK = 0;
    /** Configs.WANT_LOGIN_CODE: the token is missing or unknown to the server. */
    public static final int NEED_LOGIN = 999992;
    public static final Gson GSON = new Gson();

    private Reply() {
    }

    /** code 0 with data (any object, turned into JSON; null leaves "data" out). */
    public static JsonObject ok(Object data) {
        return ok(data, "操作成功");
    }

    public static JsonObject ok(Object data, String message) {
        JsonObject o = fail(OK, message);
        if (data != null) o.add("data", json(data));
        return o;
    }

    /** A failure: another code, its text in both "message" and "msg" (beans read one or the other). */
    public static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        return o;
    }

    public static JsonObject needLogin() {
        return fail(NEED_LOGIN, "请先登录");
    }

    public static JsonElement json(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    /** 503, as an unreachable backend answers (the tests' stubserver.*Down switches). */
    public static Raw unavailable() {
        Raw down = raw("text/plain; charset=UTF-8", "service unavailable".getBytes(StandardCharsets.UTF_8));
        down.status = 503;
        return down;
    }

    public static Raw raw(String contentType, byte[] body) {
        return new Raw(contentType, body);
    }

    /** A body sent as it is (images). */
    public static final class Raw {
        int status = 200;
        public final String contentType;
        public final byte[] body;

        Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }
}
