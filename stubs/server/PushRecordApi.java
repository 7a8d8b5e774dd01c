// Part of the stand-in for the company's backend (stubs/server): group J, what became of each
// pushed order on the driver's phone (drivercommon.util.HttpUtil), and the number the driver
// calls the passenger on when the privacy-number switch is on.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * POST /api/push_record/submit_info orderId, channel (1 socket, 2 push), distance, distanceInfo,
 *      distanceReport, tripDistance, passengerToDriverDistant -> the row of table pushRecords
 *      {orderId, driverId, ...} for the order and the driver is made or updated
 * POST /api/push_record/submit_status orderId, status, channel -> status appended to the row's
 *      statuses [{status, time}] (2 shown, 3 grab tapped, 4 grabbed, 5 grab failed, 6 closed,
 *      7 driver cancelled, 8 passenger cancelled, 9 gone, 12 listed)
 * POST /api/order/getPrivacyNumber orderId -> for the driver's order in hand (status 2..5), the
 *      number bound to it (table privacyNumbers {orderId, driverId, number, driverMobile,
 *      passengerMobile}); the same number for the same order
 */
public final class PushRecordApi implements Router.Group {
    private static final List<String> STATUSES = Arrays.asList("2", "3", "4", "5", "6", "7", "8", "9", "12");

    @Override
    public void register(Router r) {
        r.add("/api/push_record/submit_info", c -> {
            JsonObject row = record(c);
            for (String k : new String[]{"channel", "distance", "distanceInfo", "distanceReport", "tripDistance", "passengerToDriverDistant"}) {
                if (c.param(k) != null) row.addProperty(k, c.param(k));
            }
            return null;
        });
        r.add("/api/push_record/submit_status", c -> {
            String status = c.need("status");
            if (!STATUSES.contains(status)) throw Call.fail(1, "状态不正确");
            JsonObject row = record(c);
            if (!row.has("statuses")) row.add("statuses", new JsonArray());
            row.getAsJsonArray("statuses").add(Call.obj("status", status, "time", System.currentTimeMillis()));
            if (c.param("channel") != null) row.addProperty("channel", c.param("channel"));
            return null;
        });
        r.add("/api/order/getPrivacyNumber", c -> {
            JsonObject d = c.driver();
            JsonObject order = c.state.byId("orders", c.need("orderId"));
            if (order == null || !State.str(d, "id").equals(State.str(order, "driverId"))) throw Call.fail(1, "订单不存在");
            if (!DutyApi.IN_HAND.contains(State.str(order, "status"))) throw Call.fail(1, "订单已结束，不能联系乘客");
            JsonObject bound = c.state.find("privacyNumbers", "orderId", State.str(order, "id"));
            if (bound == null) {
                bound = c.state.add("privacyNumbers", Call.obj("orderId", State.str(order, "id"), "driverId", State.str(d, "id"),
                        "number", String.format("170%08d", c.state.random.nextInt(100000000)), "driverMobile", State.str(d, "mobile"),
                        "passengerMobile", State.str(order.getAsJsonObject("passenger"), "mobile")));
            }
            return State.str(bound, "number");
        });
    }

    /** The driver's record of the order, made on first use. */
    private static JsonObject record(Call c) {
        JsonObject d = c.driver();
        String orderId = c.need("orderId");
        if (c.state.byId("orders", orderId) == null) throw Call.fail(1, "订单不存在");
        for (JsonObject row : c.state.table("pushRecords")) {
            if (orderId.equals(State.str(row, "orderId")) && State.str(d, "id").equals(State.str(row, "driverId"))) return row;
        }
        return c.state.add("pushRecords", Call.obj("orderId", orderId, "driverId", State.str(d, "id")));
    }
}
