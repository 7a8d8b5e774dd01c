// Part of the stand-in for the company's backend (stubs/server): group D, the trip of an order in
// the driver's hand (detail, status steps, fare, cancellations, closing) and the driver's order
// history.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Order status: 1 waiting, 2 taken, 3 at the pickup, 4 passenger on board, 5 arrived (unpaid),
 * 10 paid, 11 done, 21 cancelled while waiting, 22 cancelled by the passenger, 23 closed by the
 * company, 25 cancelled by the driver.
 * POST /api/order/orderDetail orderId [, driverId, isGetOriginDistance] -> OrderInfo of a waiting
 *      order or of the driver's own; "driver" is the assigned driver with his last position, and
 *      with isGetOriginDistance=true realDiatance is the metres from the asking driver to the pickup
 * Calls on an order that has left the driver's hand (paid, cancelled, closed) fail with the message
 * "该订单已结束", which the order screen answers by closing.
 * POST /api/order/setStatus orderId, status, lng, lat -> the driver's order in hand moves one step
 *      (2 -> 3 -> 4 -> 5; the time of each step is kept as arrivedPickupOn, startedOn, arrivedOn);
 *      the status it already has changes nothing; the position sent is the driver's
 * POST /api/order/driverCancel orderId, cancelMsg, type=1 -> the driver cancels his order before
 *      the destination (2..4): status 25, cancelmsg
 * POST /api/order/cancel orderId, cancelMsg, type=0 -> the passenger cancels (the passenger's app
 *      has no token here): a waiting order becomes 21, a taken one before the destination 22, and
 *      its driver gets socket type 2 {orderId, cancelMsg}
 * POST /api/carPort/getOffCarMessage token, orderId, fee -> the fare of the driver's arrived order
 *      (status 5): fare = fee, price = fee + surcharge; data CarOffInfo {status, errCode, message,
 *      data = the price}
 * POST /api/order/list nowPage, isDriver=1 -> the driver's ended orders (10, 11, 22, 23, 25), each
 *      with "driver", newest created first, 10 a page (nowPage from 1)
 * POST /admin/closeOrder orderId [, companyPhone] -> the company closes an order in hand: status
 *      23, its driver gets socket type 12 {orderId, companyPhone}
 */
public final class TripApi implements Router.Group {
    static final List<String> ENDED = Arrays.asList("10", "11", "22", "23", "25");
    private static final int PAGE = 10;

    @Override
    public void register(Router r) {
        r.add("/api/order/setStatus", this::setStatus);
        r.add("/api/order/driverCancel", c -> {
            JsonObject order = inHand(own(c));
            if ("5".equals(State.str(order, "status"))) throw Call.fail(1, "已到达目的地，不能取消");
            order.addProperty("status", 25);
            order.addProperty("cancelmsg", c.need("cancelMsg"));
            order.addProperty("finishedOn", System.currentTimeMillis());
            c.message = "行程已取消";
            return null;
        });
        r.add("/api/order/cancel", c -> {
            JsonObject order = c.state.byId("orders", c.need("orderId"));
            if (order == null) throw Call.fail(1, "订单不存在");
            String status = State.str(order, "status");
            String msg = c.param("cancelMsg", "乘客取消订单");
            if (status.equals("1")) {
                order.addProperty("status", 21);
            } else if (Arrays.asList("2", "3", "4").contains(status)) {
                order.addProperty("status", 22);
                c.sockets.push(State.str(order, "driverId"), "2", "乘客已取消订单",
                        Call.obj("orderId", State.str(order, "id"), "cancelMsg", msg));
            } else {
                throw Call.fail(1, "订单当前状态不能取消");
            }
            order.addProperty("cancelmsg", msg);
            order.addProperty("finishedOn", System.currentTimeMillis());
            c.message = "订单已取消";
            return null;
        });
        r.add("/api/carPort/getOffCarMessage", c -> {
            JsonObject order = own(c);
            if (!"5".equals(State.str(order, "status"))) throw Call.fail(1, "尚未到达目的地");
            double fee;
            try {
                fee = Double.parseDouble(c.need("fee"));
            } catch (NumberFormatException e) {
                throw Call.fail(1, "请输入正确金额");
            }
            if (fee <= 0) throw Call.fail(1, "请输入正确金额");
            double price = Math.round((fee + State.num(order, "surcharge")) * 100) / 100.0;
            order.addProperty("fare", fee);
            order.addProperty("price", price);
            c.message = "车费已提交";
            return Call.obj("status", 1, "errCode", 0, "message", c.message, "data", String.valueOf(price));
        });
        r.add("/api/order/list", c -> {
            JsonObject d = c.driver();
            String id = State.str(d, "id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : c.state.table("orders")) {
                if (id.equals(State.str(o, "driverId")) && ENDED.contains(State.str(o, "status"))) rows.add(o);
            }
            rows.sort((a, b) -> Long.compare(State.lng(b, "createdOn"), State.lng(a, "createdOn")));
            int from = Math.max(Integer.parseInt(c.param("nowPage", "1")) - 1, 0) * PAGE;
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject o : rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()))) {
                JsonObject row = o.deepCopy();
                row.add("driver", ProfileApi.info(d, false));
                page.add(row);
            }
            return State.array(page);
        });
        r.add("/admin/closeOrder", c -> {
            JsonObject order = c.state.byId("orders", c.need("orderId"));
            if (order == null || !DutyApi.IN_HAND.contains(State.str(order, "status"))) throw Call.fail(1, "订单不在行程中");
            order.addProperty("status", 23);
            order.addProperty("finishedOn", System.currentTimeMillis());
            JsonObject d = c.state.byId("drivers", State.str(order, "driverId"));
            String phone = c.param("companyPhone", State.str(d, "companyPhone", ""));
            c.sockets.push(State.str(order, "driverId"), "12", "订单已被关闭", Call.obj("orderId", State.str(order, "id"), "companyPhone", phone));
            return order;
        });
    }

    private Object detail(Call c) {
        JsonObject d = c.driver();
        JsonObject order = c.state.byId("orders", c.need("orderId"));
        String owner = State.str(order, "driverId", "");
        if (order == null || !(owner.equals(State.str(d, "id")) || owner.isEmpty() && "1".equals(State.str(order, "status")))) {
            throw Call.fail(1, "订单不存在");
        }
        JsonObject o = order.deepCopy();
        JsonObject driver = c.state.byId("drivers", owner);
        if (driver != null) o.add("driver", ProfileApi.info(driver, false));
        if ("true".equals(c.param("isGetOriginDistance")) && d.has("lat") && order.has("origin")) {
            JsonObject origin = order.getAsJsonObject("origin");
            o.addProperty("realDiatance", Math.round(metres(State.num(d, "lat"), State.num(d, "lng"),
                    State.num(origin, "lat"), State.num(origin, "lng"))));
        }
        return o;
    }

    private Object setStatus(Call c) {
        JsonObject order = inHand(own(c));
        int now = (int) State.num(order, "status");
        int to;
        try {
            to = Integer.parseInt(c.need("status"));
        } catch (NumberFormatException e) {
            throw Call.fail(1, "状态不正确");
        }
        if ((to != now && to != now + 1) || to > 5) {
            throw Call.fail(1, "订单状态已变更，请刷新");
        }
        DutyApi.position(c, c.driver());
        if (to != now) {
            order.addProperty("status", to);
            order.addProperty(to == 3 ? "arrivedPickupOn" : to == 4 ? "startedOn" : "arrivedOn", System.currentTimeMillis());
        }
        return null;
    }

    /** The logged-in driver's order named by orderId; errCode 1 when there is none. */
    static JsonObject own(Call c) {
        JsonObject d = c.driver();
        JsonObject order = c.state.byId("orders", c.need("orderId"));
        if (order == null || !State.str(d, "id").equals(State.str(order, "driverId"))) throw Call.fail(1, "订单不存在");
        return order;
    }

    /** The order when it is still in the driver's hand (2..5); "该订单已结束" once it has ended. */
    static JsonObject inHand(JsonObject order) {
        if (!DutyApi.IN_HAND.contains(State.str(order, "status"))) throw Call.fail(1, "该订单已结束");
        return order;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }
}
