// Part of the stand-in for the company's backend (stubs/server): group F, the passengers'
// free-ride coupons ("1-yuan activity") a driver scans to collect the fare.
package server;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Locale;

/**
 * Tables: luckyCoupons {id (the text of the passenger's QR code), openid, nickname, headimgurl,
 * money, is_used "0"/"1", expired_time, used_time, driverId}, luckyOrders {id, driverId, luckyId,
 * order_money, receive_money, remain_money, reward_money, status "1" rest unpaid / "2" done}.
 * Each call needs the driver's token and the property switch_lucky.
 * POST /api/lucky/check lucky_id -> CodeInfo of a coupon that is neither used nor expired
 * POST /api/lucky/reward lucky_id, order_money (the meter fare) -> the coupon is used, its money
 *      goes to the driver's balance (an income record, payCode 19) and a scan order is made (at
 *      most max_pay_count_day a day per driver). Fare at most the coupon: success, the rest of the
 *      coupon is the driver's reward (socket 1006 when more than 0). Fare above the coupon: the
 *      failure answer with status 2 whose data says what the passenger still owes (remain_money).
 *      data = QrCodeInfo {order_id, order_money, receive_money, remain_money, reward_money}.
 * POST /api/lucky/payRemain order_money, pay_money, order_id, lucky_id -> the owed rest (pay_money
 *      must be it) is paid and the scan order done; data = the order id
 */
public final class LuckyApi implements Router.Group {
    @Override
    public void register(Router r) {
        r.add("/api/lucky/check", c -> coupon(c, luckyDriver(c)).deepCopy());
        r.add("/api/lucky/reward", this::reward);
        r.add("/api/lucky/payRemain", c -> {
            JsonObject d = luckyDriver(c);
            JsonObject o = c.state.byId("luckyOrders", c.need("order_id"));
            if (o == null || !State.str(d, "id").equals(State.str(o, "driverId"))
                    || !c.need("lucky_id").equals(State.str(o, "luckyId"))) throw Call.fail(1, "订单不存在");
            if (!"1".equals(State.str(o, "status"))) throw Call.fail(1, "该订单已完成");
            double pay;
            try {
                pay = Double.parseDouble(c.need("pay_money"));
            } catch (NumberFormatException e) {
                throw Call.fail(1, "支付金额不正确");
            }
            if (Math.abs(pay - State.num(o, "remain_money")) > 0.005) throw Call.fail(1, "支付金额不正确");
            o.addProperty("status", "2");
            o.addProperty("paidOn", System.currentTimeMillis());
            c.message = "支付成功";
            return State.str(o, "id");
        });
    }

    private Object reward(Call c) {
        JsonObject d = luckyDriver(c);
        JsonObject coupon = coupon(c, d);
        double fare;
        try {
            fare = Double.parseDouble(c.need("order_money"));
        } catch (NumberFormatException e) {
            throw Call.fail(1, "请输入正确金额");
        }
        if (fare <= 0) throw Call.fail(1, "金额不能为零");
        JsonObject props = c.state.config().getAsJsonObject("properties");
        int max = (int) State.num(props, "max_pay_count_day");
        if (max > 0 && ordersToday(c, d) >= max) throw Call.fail(1, "今日扫码收款次数已达上限");

        double money = State.num(coupon, "money");
        double remain = fare > money ? round(fare - money) : 0;
        double reward = fare < money ? round(money - fare) : 0;
        long now = System.currentTimeMillis();
        coupon.addProperty("is_used", "1");
        coupon.addProperty("used_time", now);
        coupon.addProperty("driverId", State.str(d, "id"));
        JsonObject o = c.state.add("luckyOrders", Call.obj("driverId", State.str(d, "id"), "luckyId", State.str(coupon, "id"),
                "order_money", fare, "receive_money", money, "remain_money", remain, "reward_money", reward,
                "status", remain > 0 ? "1" : "2"));
        d.addProperty("balance", round(State.num(d, "balance") + money));
        d.addProperty("income", round(State.num(d, "income") + money));
        c.state.add("incomes", Call.obj("userId", State.str(d, "id"), "cashInId", 0, "orderId", Long.parseLong(State.str(o, "id")),
                "typeName", "免单券收款", "message", "免单券收款" + String.format(Locale.US, "%.2f", money) + "元",
                "money", money, "moneyStr", String.format(Locale.US, "%.2f", money), "payCode", 19, "read", false));

        JsonObject info = Call.obj("order_id", State.str(o, "id"), "order_money", State.str(o, "order_money"),
                "receive_money", money, "remain_money", remain, "reward_money", String.valueOf(reward));
        if (remain > 0) {
            JsonObject body = Call.obj("status", 2, "errCode", 1,
                    "message", "免单券不足以抵扣车费，请向乘客收取剩余" + String.format(Locale.US, "%.2f", remain) + "元", "data", info);
            return Response.json(200, Router.GSON.toJson(body));
        }
        if (reward > 0) {
            String text = "您获得" + String.format(Locale.US, "%.2f", reward) + "元扫码奖励";
            c.sockets.push(State.str(d, "id"), "1006", text, Call.obj("reward_value", reward, "message", text));
        }
        c.message = "收款成功";
        return info;
    }

    private static JsonObject luckyDriver(Call c) {
        JsonObject d = c.driver();
        if (!State.bool(c.state.config().getAsJsonObject("properties"), "switch_lucky")) throw Call.fail(1, "活动未开启");
        return d;
    }

    /** The coupon of lucky_id; errCode 1 when there is none, or it is used or past its time. */
    private static JsonObject coupon(Call c, JsonObject d) {
        JsonObject coupon = c.state.byId("luckyCoupons", c.need("lucky_id"));
        if (coupon == null) throw Call.fail(1, "无效的免单券");
        if ("1".equals(State.str(coupon, "is_used"))) throw Call.fail(1, "该免单券已使用");
        if (State.lng(coupon, "expired_time") < System.currentTimeMillis()) throw Call.fail(1, "该免单券已过期");
        return coupon;
    }

    private static int ordersToday(Call c, JsonObject d) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int n = 0;
        for (JsonObject o : c.state.table("luckyOrders")) {
            if (State.str(d, "id").equals(State.str(o, "driverId")) && State.lng(o, "createdOn") >= cal.getTimeInMillis()) n++;
        }
        return n;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
