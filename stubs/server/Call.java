// Part of the stand-in for the company's backend (stubs/server): what a handler gets for one
// request (the request, the state, the websocket hub) and the helpers every group uses.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Call {
    public final Request req;
    public final State state;
    public final WebSockets sockets;
    /** The envelope's message on success; a handler may change it. */
    public String message = "操作成功";

    Call(Request req, State state, WebSockets sockets) {
        this.req = req;
        this.state = state;
        this.sockets = sockets;
    }

    /** A failure answer: errCode (not 0), a Chinese message the app shows, and optional data. */
    public static final class ApiError extends RuntimeException {
        final int code;
        final Object data;

        ApiError(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    public static ApiError fail(int code, String message) {
        return new ApiError(code, message, null);
    }

    public static ApiError fail(int code, String message, Object data) {
        return new ApiError(code, message, data);
    }

    public String param(String name) {
        return req.params.get(name);
    }

    public String param(String name, String def) {
        String v = req.params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** A parameter that must be present and not empty (errCode 1 otherwise). */
    public String need(String name) {
        String v = req.params.get(name);
        if (v == null || v.trim().isEmpty()) throw fail(1, "缺少参数" + name);
        return v.trim();
    }

    /** The token the request carries: header "token", else a "token" parameter. */
    public String token() {
        String t = req.header("token");
        return t == null || t.isEmpty() ? param("token") : t;
    }

    /** The logged-in driver the token belongs to; errCode 2000 when the token is missing or old. */
    public JsonObject driver() {
        JsonObject d = state.driverByToken(token());
        if (d == null) throw fail(2000, "登录信息已失效，请重新登录");
        return d;
    }

    /** "https://" + the host the client asked for (host.example when it named none). */
    public String baseUrl() {
        return "https://" + (req.host.isEmpty() ? "host.example" : req.host);
    }

    /** Builds a JSON object from name/value pairs: obj("a", 1, "b", "x"). */
    public static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : Router.GSON.toJsonTree(v));
        }
        return o;
    }
}
