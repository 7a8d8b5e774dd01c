// Part of the stand-in for the company's backend (stubs/server): path -> handler, and the
// envelope the app's beans read.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each endpoint group is a Router.Group that adds its paths here (StandInServer lists the groups).
 * A handler returns the envelope's data (any object Gson can write, or null), or a Response for
 * an answer that is not an envelope (pages, files, raw beans); it fails by throwing
 * Call.fail(errCode, message[, data]). Handlers run one at a time under the state's lock.
 *
 * Envelope: {"status":1|0,"errCode":0|code,"message":"..","data":..}; errCode 0 = success,
 * 2000 = token invalid. Envelopes always come with HTTP 200 (an unknown path gets 404).
 */
public final class Router {
    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    public interface Group {
        void register(Router router);
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Handler> exact = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private Handler fallback;
    final State state;
    final WebSockets sockets;

    public Router(State state, WebSockets sockets) {
        this.state = state;
        this.sockets = sockets;
    }

    /** Adds a handler for a path; a path ending in "/*" takes every path under it. */
    public void add(String path, Handler handler) {
        Map<String, Handler> map = path.endsWith("/*") ? prefixes : exact;
        String key = path.endsWith("/*") ? path.substring(0, path.length() - 1) : path;
        if (map.put(key, handler) != null) throw new IllegalStateException("path registered twice: " + path);
    }

    /** The handler for paths no other handler takes. */
    public void fallback(Handler handler) {
        fallback = handler;
    }

    public Response dispatch(Request req) {
        Handler h = exact.get(req.path);
        for (Map.Entry<String, Handler> p : prefixes.entrySet()) {
            if (h == null && req.path.startsWith(p.getKey())) h = p.getValue();
        }
        if (h == null) h = fallback;
        Call c = new Call(req, state, sockets);
        Object data = null;
        int code = 0;
        String message;
        synchronized (state) {
            try {
                data = h == null ? null : h.handle(c);
                if (h == null) code = 404;
                message = h == null ? "接口不存在" : c.message;
            } catch (Call.ApiError e) {
                code = e.code;
                message = e.getMessage();
                data = e.data;
            } catch (Exception e) {
                e.printStackTrace(System.out);
                code = 500;
                message = "服务器内部错误";
            }
        }
        if (data instanceof Response) {
            Response r = (Response) data;
            System.out.println("[http] " + req.method + " " + req.host + req.path + " -> " + r.status);
            return r;
        }
        System.out.println("[http] " + req.method + " " + req.host + req.path + " " + req.params + " -> " + code
                + (code == 0 ? "" : " " + message));
        return Response.json(code == 404 ? 404 : 200, envelope(code, message, data));
    }

    public static String envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code == 0 ? 1 : 0);
        o.addProperty("errCode", code);
        o.addProperty("message", message);
        o.add("data", GSON.toJsonTree(data));
        return GSON.toJson(o);
    }
}
