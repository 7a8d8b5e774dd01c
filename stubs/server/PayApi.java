// Part of the stand-in for the company's backend (stubs/server): group E, collecting the fare of
// an arrived order, in cash or online (the passenger pays in his own app).
package server;

import com.google.gson.JsonObject;

/**
 * An arrived order (status 5) is paid once: status 10, payType ("0" cash, "2" WeChat), finishedOn,
 * and the fare (price) becomes an income record of the driver (table incomes); money paid online
 * also goes to the driver's balance.
 * POST /api/order/cashPayOrder orderId -> the driver's arrived order is paid in cash
 * POST /api/order/onlinePayOrder orderId [, money] -> the driver asks the passenger to pay online:
 *      money, when sent, is the fare (price = money + surcharge); the order waits for the passenger
 *      (payWayChoosed 2)
 * POST /api/driver/checkOnlinePayValid passengerId -> true when the passenger can pay online (his
 *      record on his latest order carries a WeChat binding, wxOpenId)
 * POST /admin/passengerPay orderId -> the passenger pays an order that waits for him: paid online,
 *      and the driver gets socket type 5 {orderId, message, money, type "1"}
 */
public final class PayApi implements Router.Group {
    @Override
    public void register(Router r) {
        r.add("/api/order/cashPayOrder", c -> {
            JsonObject order = arrived(TripApi.own(c));
            paid(c.state, order, "0", "现金收款");
            c.message = "收款成功";
            return null;
        });
        r.add("/api/order/onlinePayOrder", c -> {
            JsonObject order = arrived(TripApi.own(c));
            if (c.param("money") != null) {
                double money;
                try {
                    money = Double.parseDouble(c.need("money"));
                } catch (NumberFormatException e) {
                    throw Call.fail(1, "请输入正确金额");
                }
                order.addProperty("fare", money);
                order.addProperty("price", Math.round((money + State.num(order, "surcharge")) * 100) / 100.0);
            }
            if (State.num(order, "price") <= 0) throw Call.fail(1, "请先输入车费");
            order.addProperty("payWayChoosed", 2);
            c.message = "已通知乘客支付";
            return null;
        });
        r.add("/api/driver/checkOnlinePayValid", c -> {
            c.driver();
            String passengerId = c.need("passengerId");
            JsonObject passenger = null;
            for (JsonObject o : c.state.table("orders")) {
                JsonObject p = o.getAsJsonObject("passenger");
                if (passengerId.equals(State.str(p, "id"))) passenger = p;
            }
            if (passenger == null) throw Call.fail(1, "乘客不存在");
            boolean valid = !State.str(passenger, "wxOpenId", "").isEmpty();
            c.message = valid ? "可以在线支付" : "乘客未绑定微信，请选择现金收款";
            return valid;
        });
        r.add("/admin/passengerPay", c -> {
            JsonObject order = c.state.byId("orders", c.need("orderId"));
            if (order == null || !"5".equals(State.str(order, "status")) || State.num(order, "payWayChoosed") != 2) {
                throw Call.fail(1, "订单不在等待乘客支付");
            }
            double money = paid(c.state, order, "2", "微信收款");
            String report = "乘客已支付车费" + String.format("%.2f", money) + "元";
            c.sockets.push(State.str(order, "driverId"), "5", report, Call.obj("orderId", State.str(order, "id"),
                    "message", report, "money", money, "type", "1"));
            return order;
        });
    }

    private static JsonObject arrived(JsonObject order) {
        if (!"5".equals(State.str(TripApi.inHand(order), "status"))) throw Call.fail(1, "尚未到达目的地，不能收款");
        return order;
    }

    /** Marks the order paid and books its price as the driver's income; returns the price. */
    static double paid(State state, JsonObject order, String payType, String typeName) {
        double money = State.num(order, "price");
        String id = State.str(order, "id");
        order.addProperty("status", 10);
        order.addProperty("payType", payType);
        order.addProperty("finishedOn", System.currentTimeMillis());
        state.add("incomes", Call.obj("userId", State.str(order, "driverId"), "cashInId", 0, "orderId", Long.parseLong(id),
                "typeName", typeName, "message", "订单" + id + "收入" + String.format("%.2f", money) + "元",
                "money", money, "moneyStr", String.format("%.2f", money), "payCode", payType.equals("0") ? 0 : 2, "read", false));
        JsonObject d = state.byId("drivers", State.str(order, "driverId"));
        d.addProperty("income", Math.round((State.num(d, "income") + money) * 100) / 100.0);
        if (!payType.equals("0")) d.addProperty("balance", Math.round((State.num(d, "balance") + money) * 100) / 100.0);
        return money;
    }
}
