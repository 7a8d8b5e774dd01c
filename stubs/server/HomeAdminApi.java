// Part of the stand-in for the company's backend (stubs/server): admin calls for the home screen's
// server side: the company changes a setting the app reads (getProperty, the version on offer) and
// takes a driver off duty.
package server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * POST /admin/config {path: value...}   sets config values; a path is dotted
 *      ("properties.SWITCH_RECOGNIZE_FACE", "version.versionCode") and the value keeps the JSON
 *      type the field has (State.set) -> config
 * POST /admin/turnin driverId [, report] the company takes the driver off duty (turnoutStatus 1,
 *      today's time on duty kept, as DutyApi's turn-in) and pushes type 102 to the driver
 *      -> {sent: connections}
 */
public final class HomeAdminApi implements Router.Group {
    @Override
    public void register(Router r) {
        r.add("/admin/config", c -> {
            for (Map.Entry<String, String> p : c.req.params.entrySet()) {
                String[] path = p.getKey().split("\\.");
                JsonObject o = c.state.config();
                for (int i = 0; i < path.length - 1; i++) {
                    if (!o.has(path[i]) || !o.get(path[i]).isJsonObject()) o.add(path[i], new JsonObject());
                    o = o.getAsJsonObject(path[i]);
                }
                State.set(o, path[path.length - 1], p.getValue());
            }
            return c.state.config();
        });
        r.add("/admin/turnin", c -> {
            JsonObject d = c.state.byId("drivers", c.need("driverId"));
            if (d == null) throw Call.fail(1, "司机不存在");
            DutyApi.turnIn(d);
            String id = State.str(d, "id");
            return Call.obj("sent", c.sockets.push(id, "102", c.param("report", "您已被收车"), Call.obj("driverId", id)));
        });
    }
}
