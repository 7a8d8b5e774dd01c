// Part of the stand-in for the company's backend (stubs/server): group C, going on and off duty
// (turn-out), listen settings, the home screen's messages and the driver's unfinished order.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Driver fields: turnoutStatus 1 off duty / 2 on duty, turnoutSince (ms) while on duty,
 * turnoutMillis + turnoutDay (time on duty today before the current stretch). Going on duty needs
 * validated 0 and, when the property SWITCH_RECOGNIZE_FACE is on, faceRecognizeStatus 1. A car
 * (plateNum) is on duty with one driver at a time: a plain turn-out fails with a "强制" message and
 * data = ForceDutyInfo as JSON text; a forced one takes the car and pushes type 9 to the other
 * driver. Order status: 1 waiting, 2..5 in hand (2 taken, 3 to pickup, 4 on trip, 5 arrived,
 * unpaid), 10 paid, 11 done, 21/22/25 cancelled; type "0" immediate, "1" reserved.
 */
public final class DutyApi implements Router.Group {
    static final List<String> IN_HAND = Arrays.asList("2", "3", "4", "5");
    static final List<String> FINISHED = Arrays.asList("10", "11");

    @Override
    public void register(Router r) {
        r.add("/api/driver/getDriverTurnoutStatus", c -> {
            JsonObject order = orderInHand(c.state, c.driver());
            return Call.obj("status", (int) State.num(c.driver(), "turnoutStatus"),
                    "payWayChoosed", (int) State.num(order, "payWayChoosed"));
        });
        r.add("/api/driver/turnoutVehicle", c -> turnOut(c, false));
        r.add("/api/driver/forceTurnoutVehicle", c -> turnOut(c, true));
        r.add("/api/driver/turnoutConfirm", c -> turnOut(c, true));
        r.add("/api/driver/forceTurninVehicle", c -> {
            JsonObject d = c.driver();
            position(c, d);
            turnIn(d);
            c.message = "收车成功";
            return null;
        });
        r.add("/api/driver/getCurTurnoutInfo", c -> {
            JsonObject d = c.driver();
            return Call.obj("driverId", Integer.parseInt(State.str(d, "id")), "orderCount", ordersToday(c.state, d),
                    "orderIncome", incomeToday(c.state, d));
        });
        r.add("/api/driver/getStatuById", c -> {
            JsonObject order = orderInHand(c.state, c.driver());
            if (order == null) return Call.obj("payWayChoosed", 0);
            return Call.obj("status", State.str(order, "status"), "payWayChoosed", (int) State.num(order, "payWayChoosed"),
                    "order", order);
        });
        r.add("/api/driver/setListenMode", c -> {
            JsonObject d = c.driver();
            d.addProperty("remindImme", flag(c.need("imme")));
            d.addProperty("remindPre", flag(c.need("pre")));
            d.addProperty("scope", Integer.parseInt(c.need("scope")));
            c.message = "设置成功";
            return null;
        });
        r.add("/api/driver/orderListenModel", c -> {
            c.driver().addProperty("listenModel", flag(c.need("model")));
            c.message = "设置成功";
            return null;
        });
        r.add("/api/driver/homePageMessage", this::homeMessages);
    }

    private static int flag(String v) {
        if (!v.equals("0") && !v.equals("1")) throw Call.fail(1, "参数错误");
        return Integer.parseInt(v);
    }

    private Object turnOut(Call c, boolean force) {
        JsonObject d = c.driver();
        if (State.num(d, "validated") != 0) throw Call.fail(1, "您的注册信息尚未审核通过，暂不能出车");
        JsonObject props = c.state.config().getAsJsonObject("properties");
        if (State.bool(props, "SWITCH_RECOGNIZE_FACE") && State.num(d, "faceRecognizeStatus") != 1) {
            throw Call.fail(1, "请先完成人脸识别再出车");
        }
        position(c, d);
        String plate = State.str(d, "plateNum", "");
        for (JsonObject other : c.state.table("drivers")) {
            if (other == d || plate.isEmpty() || !plate.equals(State.str(other, "plateNum")) || State.num(other, "turnoutStatus") != 2) {
                continue;
            }
            if (!force) {
                String msg = "车辆" + plate + "已由司机" + State.str(other, "name") + "出车，是否强制出车？";
                throw Call.fail(1, msg, Router.GSON.toJson(Call.obj("message", msg, "name", State.str(other, "name"), "plateNum", plate)));
            }
            turnIn(other);
            c.sockets.push(State.str(other, "id"), "9", "您已被强制收车", Call.obj("message",
                    "车辆" + plate + "已由司机" + State.str(d, "name") + "强制出车", "name", State.str(d, "name"), "plateNum", plate));
        }
        if (State.num(d, "turnoutStatus") != 2) {
            d.addProperty("turnoutStatus", 2);
            d.addProperty("turnoutSince", System.currentTimeMillis());
        }
        c.message = "出车成功";
        return null;
    }

    /** Takes the driver off duty and adds the stretch to today's time on duty. */
    static void turnIn(JsonObject d) {
        if (State.num(d, "turnoutStatus") == 2) {
            d.addProperty("turnoutMillis", dutyMillisToday(d));
            d.addProperty("turnoutDay", startOfToday());
        }
        d.addProperty("turnoutStatus", 1);
        d.remove("turnoutSince");
    }

    static long dutyMillisToday(JsonObject d) {
        long today = startOfToday();
        long before = State.lng(d, "turnoutDay") == today ? State.lng(d, "turnoutMillis") : 0;
        long since = State.lng(d, "turnoutSince");
        return before + (since > 0 ? System.currentTimeMillis() - Math.max(since, today) : 0);
    }

    static long startOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** Records lng/lat parameters as the driver's position, when sent and not 0. */
    static void position(Call c, JsonObject d) {
        try {
            double lat = Double.parseDouble(c.param("lat", "0")), lng = Double.parseDouble(c.param("lng", "0"));
            if (lat != 0 && lng != 0) {
                d.addProperty("lat", lat);
                d.addProperty("lng", lng);
            }
        } catch (NumberFormatException ignored) {
            // no usable position sent
        }
    }

    static JsonObject orderInHand(State s, JsonObject d) {
        for (JsonObject o : s.table("orders")) {
            if (State.str(d, "id", "").equals(State.str(o, "driverId")) && IN_HAND.contains(State.str(o, "status"))) return o;
        }
        return null;
    }

    static int ordersToday(State s, JsonObject d) {
        int n = 0;
        for (JsonObject o : s.table("orders")) {
            if (State.str(d, "id", "").equals(State.str(o, "driverId")) && FINISHED.contains(State.str(o, "status"))
                    && State.lng(o, "finishedOn") >= startOfToday()) n++;
        }
        return n;
    }

    static double incomeToday(State s, JsonObject d) {
        double sum = 0;
        for (JsonObject i : s.table("incomes")) {
            if (State.str(d, "id", "").equals(State.str(i, "userId")) && State.lng(i, "createdOn") >= startOfToday()) {
                sum += State.num(i, "money");
            }
        }
        return Math.round(sum * 100) / 100.0;
    }

    private Object homeMessages(Call c) {
        JsonObject d = c.driver();
        String id = State.str(d, "id");
        JsonArray newOrders = new JsonArray(), appointments = new JsonArray(), pays = new JsonArray(),
                losts = new JsonArray(), sys = new JsonArray();
        JsonObject last = null;
        for (JsonObject o : c.state.table("orders")) {
            String status = State.str(o, "status", "");
            if (status.equals("1") && State.str(o, "driverId", "").isEmpty()) {
                newOrders.add(Router.GSON.toJson(o));
            } else if (id.equals(State.str(o, "driverId")) && "1".equals(State.str(o, "type")) && (status.equals("2") || status.equals("3"))) {
                appointments.add(Router.GSON.toJson(o));
            } else if (id.equals(State.str(o, "driverId")) && FINISHED.contains(status)
                    && (last == null || State.lng(o, "finishedOn") > State.lng(last, "finishedOn"))) {
                last = o;
            }
        }
        for (JsonObject i : c.state.table("incomes")) {
            if (id.equals(State.str(i, "userId")) && !State.bool(i, "read")) pays.add(Router.GSON.toJson(i));
        }
        for (JsonObject l : c.state.table("lostArticles")) {
            if (id.equals(State.str(l, "driverId")) && !State.bool(l, "read")) losts.add(Router.GSON.toJson(l));
        }
        for (JsonObject m : c.state.table("messages")) {
            if (id.equals(State.str(m, "ownerId")) && "0".equals(State.str(m, "msgType")) && "0".equals(State.str(m, "status"))) {
                sys.add(Router.GSON.toJson(Call.obj("id", State.str(m, "id"), "message", State.str(m, "message"),
                        "url", State.str(m, "url"), "createdOn", State.lng(m, "createdOn"))));
            }
        }
        String lastRecord = last == null ? "" : "最近一单：" + State.str(last.getAsJsonObject("origin"), "address")
                + " 到 " + State.str(last.getAsJsonObject("dest"), "address") + "，" + State.str(last, "price") + "元";
        double hours = Math.round(dutyMillisToday(d) / 360000.0) / 10.0;
        return Call.obj("newOrderList", newOrders, "appointmentList", appointments, "payMsgList", pays,
                "lostArticleList", losts, "sysMsgList", sys, "lastDrivingRecord", lastRecord,
                "brief", Call.obj("orders", ordersToday(c.state, d), "income", incomeToday(c.state, d), "turnout", hours));
    }
}
