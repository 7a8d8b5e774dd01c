// Part of the stand-in for the company's backend (stubs/server): group L, the safety centre: the
// emergency contacts kept for a phone number and the help requests (110 alarms) that notify them.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Table contacts {id, contacts, contactsmobile, passengermobile} (passengermobile is the owner's
 * phone; the driver app sends the driver's own), table seekHelps {orderId, type, passengerMobile,
 * position, notified}, table helpSms {mobile, text} (each text is also printed, "[sms] ...").
 * Every call needs a logged-in driver (errCode 2000 otherwise).
 * GET  /api/passenger/emergencycontact passengerMobile -> [ContactBean] of that phone
 * POST /api/passenger/addcontact contacts, contactsMobile, passengerMobile[, type] -> adds one; the
 *      number must be an 11-digit mobile and not yet among that phone's contacts
 * POST /api/passenger/updatecontact id, contacts, contactsMobile, passengerMobile -> changes that
 *      phone's contact id (same number rules)
 * POST /api/passenger/deletecontact contactsMobile, passengerMobile -> removes that phone's
 *      contact with this number
 * POST /api/passenger/passengerSeekHelp orderId, type, passengerMobile, position -> records the
 *      call for help on that order and texts every contact of that phone where and on which order
 */
public final class SafetyApi implements Router.Group {
    private static final String MOBILE = "1\\d{10}";

    @Override
    public void register(Router r) {
        r.add("/api/passenger/emergencycontact", c -> {
            c.driver();
            return State.array(contactsOf(c.state, c.need("passengerMobile")));
        });
        r.add("/api/passenger/addcontact", c -> {
            c.driver();
            String owner = c.need("passengerMobile");
            String mobile = checkedMobile(c, owner, null);
            c.state.add("contacts", Call.obj("contacts", c.need("contacts"), "contactsmobile", mobile,
                    "passengermobile", owner, "type", c.param("type", "0")));
            c.message = "添加成功";
            return null;
        });
        r.add("/api/passenger/updatecontact", c -> {
            c.driver();
            String owner = c.need("passengerMobile");
            JsonObject row = c.state.byId("contacts", c.need("id"));
            if (row == null || !owner.equals(State.str(row, "passengermobile"))) throw Call.fail(1, "联系人不存在");
            String mobile = checkedMobile(c, owner, row);
            row.addProperty("contacts", c.need("contacts"));
            row.addProperty("contactsmobile", mobile);
            c.message = "修改成功";
            return null;
        });
        r.add("/api/passenger/deletecontact", c -> {
            c.driver();
            String owner = c.need("passengerMobile");
            String mobile = c.need("contactsMobile");
            if (!c.state.table("contacts").removeIf(row -> owner.equals(State.str(row, "passengermobile"))
                    && mobile.equals(State.str(row, "contactsmobile")))) {
                throw Call.fail(1, "联系人不存在");
            }
            c.message = "删除成功";
            return null;
        });
        r.add("/api/passenger/passengerSeekHelp", c -> {
            c.driver();
            String owner = c.need("passengerMobile");
            JsonObject order = c.state.byId("orders", c.need("orderId"));
            if (order == null) throw Call.fail(1, "订单不存在");
            String position = c.param("position", "");
            List<JsonObject> contacts = contactsOf(c.state, owner);
            for (JsonObject contact : contacts) {
                String text = State.str(contact, "contacts") + "您好，" + owner + "在订单" + State.str(order, "id")
                        + "中拨打了110求助，位置：" + position;
                c.state.add("helpSms", Call.obj("mobile", State.str(contact, "contactsmobile"), "text", text));
                System.out.println("[sms] " + State.str(contact, "contactsmobile") + " " + text);
            }
            c.state.add("seekHelps", Call.obj("orderId", State.str(order, "id"), "type", c.param("type", "0"),
                    "passengerMobile", owner, "position", position, "notified", contacts.size()));
            c.message = "已通知紧急联系人";
            return null;
        });
    }

    private static List<JsonObject> contactsOf(State state, String owner) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : state.table("contacts")) {
            if (owner.equals(State.str(row, "passengermobile"))) list.add(row);
        }
        return list;
    }

    /** The contactsMobile parameter, when a mobile that no other contact of the owner has. */
    private static String checkedMobile(Call c, String owner, JsonObject self) {
        String mobile = c.need("contactsMobile");
        if (!mobile.matches(MOBILE)) throw Call.fail(1, "手机号格式不正确");
        for (JsonObject row : contactsOf(c.state, owner)) {
            if (row != self && mobile.equals(State.str(row, "contactsmobile"))) throw Call.fail(1, "该联系人已添加");
        }
        return mobile;
    }
}
