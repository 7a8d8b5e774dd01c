// Part of the stand-in for the company's backend (stubs/server): orders offered to drivers (group
// D in part): an order as a driver sees it, grabbing a waiting order (the first driver to grab it
// gets it), and the JPush custom message that offers an order to a driver's phone, with the
// queue the JPush client stand-in (stubs/cn/jpush/android/api/JPushInterface) fetches.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * POST /api/order/orderDetail orderId [, driverId, isGetOriginDistance] -> OrderInfo of the order;
 *      with isGetOriginDistance=true, realDiatance is the metres from the driver's last position
 *      to the pickup
 * POST /api/order/grabSingle orderId [, lng, lat] -> a waiting order (status 1) becomes the
 *      driver's (driverId, status 2, driver, grabbedOn) and is answered as OrderInfo; every other
 *      driver on duty gets socket type 1004 {id, status "2"} (the order is gone). An order already
 *      taken fails with 5001 "订单已被抢", a cancelled one (21..25) with 5001 "订单已取消", each
 *      with the order as data.
 * POST /admin/jpush driverId, orderId -> a JPush custom message (task 1: a new order) for the
 *      registration id the driver's app sent: title "新订单", message the order's report, extras
 *      {"task":"1","orderId":"<id>"} -> {queued: messages waiting for that id}
 * GET  /jpush/pull registrationId -> the messages waiting for that id [{title, message, extras}],
 *      oldest first; they are handed out once
 */
public final class GrabApi implements Router.Group {

    @Override
    public void register(Router r) {
        r.add("/api/order/orderDetail", c -> {
            JsonObject d = c.driver();
            JsonObject order = order(c);
            JsonObject o = order.deepCopy();
            if ("true".equals(c.param("isGetOriginDistance")) && order.has("origin")) {
                o.addProperty("realDiatance", Math.round(ConfigApi.distance(d, order.getAsJsonObject("origin"))));
            }
            return o;
        });
        r.add("/api/order/grabSingle", c -> {
            JsonObject d = c.driver();
            JsonObject order = order(c);
            int status = (int) State.num(order, "status");
            if (status >= 21 && status <= 25) throw Call.fail(5001, "订单已取消", order);
            if (status != 1) throw Call.fail(5001, "订单已被抢", order);
            DutyApi.position(c, d);
            String id = State.str(d, "id");
            order.addProperty("driverId", id);
            order.addProperty("status", 2);
            order.add("driver", ProfileApi.info(d, false));
            order.addProperty("grabbedOn", System.currentTimeMillis());
            for (JsonObject other : c.state.table("drivers")) {
                if (!id.equals(State.str(other, "id")) && State.num(other, "turnoutStatus") == 2) {
                    c.sockets.push(State.str(other, "id"), "1004", "订单已被抢",
                            Call.obj("id", State.str(order, "id"), "status", "2"));
                }
            }
            c.message = "抢单成功";
            return order;
        });
        r.add("/admin/jpush", c -> {
            JsonObject d = c.state.byId("drivers", c.need("driverId"));
            if (d == null) throw Call.fail(1, "司机不存在");
            String rid = State.str(d, "registrationId", "");
            if (rid.isEmpty()) throw Call.fail(1, "司机未注册推送");
            JsonObject order = order(c);
            String report = ("0".equals(State.str(order, "type")) ? "实时，" : "预约，") + "从"
                    + State.str(order.getAsJsonObject("origin"), "address") + "到" + State.str(order.getAsJsonObject("dest"), "address");
            c.state.add("jpush", Call.obj("registrationId", rid, "title", "新订单", "message", report,
                    "extras", Router.GSON.toJson(Call.obj("task", "1", "orderId", State.str(order, "id")))));
            return Call.obj("queued", waiting(c.state, rid).size());
        });
        r.add("/jpush/pull", c -> {
            String rid = c.need("registrationId");
            JsonArray out = waiting(c.state, rid);
            c.state.table("jpush").removeIf(m -> rid.equals(State.str(m, "registrationId")));
            return out;
        });
    }

    private static JsonObject order(Call c) {
        JsonObject order = c.state.byId("orders", c.need("orderId"));
        if (order == null) throw Call.fail(1, "订单不存在");
        return order;
    }

    private static JsonArray waiting(State s, String rid) {
        JsonArray a = new JsonArray();
        for (JsonObject m : s.table("jpush")) {
            if (rid.equals(State.str(m, "registrationId"))) {
                a.add(Call.obj("title", State.str(m, "title"), "message", State.str(m, "message"), "extras", State.str(m, "extras")));
            }
        }
        return a;
    }
}
