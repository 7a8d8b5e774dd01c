// Part of the stand-in for the company's backend (stubs/server): admin calls for tests and the
// README, under /admin/ (the app never calls them).
package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters as query, form or a JSON object body; answers are envelopes.
 * POST /admin/reset                              state back to the data file
 * GET  /admin/sms?mobile=                        last code sent to the phone {mobile, code, sentOn, used}
 * POST /admin/push {driverId, type, report, data} socket message to the driver -> {sent: connections}
 * POST /admin/set {table, id, field: value...}   sets fields of a row (drivers, orders, ...) -> row
 * POST /admin/add {table, field: value...}       adds a row (id and createdOn filled in) -> row
 * POST /admin/dispatch {orderId[, driverId]}     with driverId: assigns the order (status 2) and
 *      pushes type 101; without: pushes type 1 to every driver on duty whose settings take
 *      the order (remindImme for immediate, remindPre for reserved), with realDiatance the
 *      metres from that driver to the pickup -> {sent: drivers}
 * GET  /admin/list[?table=]                      a table's rows (positions, uploads, feedback,
 *      sms, driverVersions, ...), or every table's size
 */
public final class AdminApi implements Router.Group {
    @Override
    public void register(Router r) {
        r.add("/admin/reset", c -> {
            c.state.reset();
            System.out.println("[admin] state reset to the data file");
            return null;
        });
        r.add("/admin/sms", c -> {
            String mobile = c.need("mobile");
            JsonObject last = null;
            for (JsonObject s : c.state.table("sms")) {
                if (mobile.equals(State.str(s, "mobile"))) last = s;
            }
            if (last == null) throw Call.fail(1, "没有发给" + mobile + "的验证码");
            return last;
        });
        r.add("/admin/push", c -> Call.obj("sent", c.sockets.push(c.need("driverId"), c.need("type"),
                c.param("report", ""), c.param("data", "{}"))));
        r.add("/admin/set", c -> {
            JsonObject row = c.state.byId(c.need("table"), c.need("id"));
            if (row == null) throw Call.fail(1, "没有这一行");
            return fill(c, row);
        });
        r.add("/admin/add", c -> c.state.add(c.need("table"), fill(c, new JsonObject())));
        r.add("/admin/dispatch", this::dispatch);
        r.add("/admin/list", c -> {
            if (c.param("table") != null) return State.array(c.state.table(c.param("table")));
            Map<String, Integer> sizes = new HashMap<>();
            for (String t : c.state.tableNames()) sizes.put(t, c.state.table(t).size());
            return sizes;
        });
    }

    private static JsonObject fill(Call c, JsonObject row) {
        for (Map.Entry<String, String> p : c.req.params.entrySet()) {
            if (p.getKey().equals("table")) continue;
            if (c.req.json != null && c.req.json.has(p.getKey())) row.add(p.getKey(), c.req.json.get(p.getKey()));
            else State.set(row, p.getKey(), p.getValue());
        }
        return row;
    }

    private Object dispatch(Call c) {
        JsonObject order = c.state.byId("orders", c.need("orderId"));
        if (order == null) throw Call.fail(1, "订单不存在");
        boolean imme = "0".equals(State.str(order, "type"));
        String report = (imme ? "实时" : "预约") + ",从" + State.str(order.getAsJsonObject("origin"), "address")
                + "到" + State.str(order.getAsJsonObject("dest"), "address");
        String driverId = c.param("driverId");
        if (driverId != null) {
            JsonObject d = c.state.byId("drivers", driverId);
            if (d == null) throw Call.fail(1, "司机不存在");
            order.addProperty("driverId", driverId);
            order.addProperty("status", 2);
            order.add("driver", ProfileApi.info(d, false));
            return Call.obj("sent", c.sockets.push(driverId, "101", "您有一个指派订单," + report, order));
        }
        int sent = 0;
        for (JsonObject d : c.state.table("drivers")) {
            JsonObject offer = order.deepCopy();
            offer.addProperty("realDiatance", Math.round(ConfigApi.distance(d, order.getAsJsonObject("origin"))));
            if (State.num(d, "turnoutStatus") == 2 && State.num(d, imme ? "remindImme" : "remindPre") != 0
                    && c.sockets.push(State.str(d, "id"), "1", report, offer) > 0) sent++;
        }
        return Call.obj("sent", sent);
    }
}
