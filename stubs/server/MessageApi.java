// Part of the stand-in for the company's backend (stubs/server): group H, the driver's system and
// payment messages.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Table messages: {id, ownerId (driver id), msgType "0" system / "1" payment, title, message,
 * content, url, pic, typeName, payCode, status "0" unread / "1" read, createdOn}. A page of the
 * list (10 a page, newest first) is marked read once it has been answered; past the end the
 * answer is errCode 1 "没更多消息". Payment records (table incomes) are marked read by
 * markPaymentRead.
 */
public final class MessageApi implements Router.Group {
    private static final int PAGE = 10;

    @Override
    public void register(Router r) {
        r.add("/api/common/message", this::list);
        r.add("/api/common/getMessageSum", c -> {
            int unread = 0;
            for (JsonObject m : mine(c, null)) {
                if ("0".equals(State.str(m, "status"))) unread++;
            }
            return unread;
        });
        r.add("/api/common/markMessageRead", c -> {
            List<String> ids = Arrays.asList(c.need("messageIds").split(","));
            for (JsonObject m : mine(c, null)) {
                if (ids.contains(State.str(m, "id"))) m.addProperty("status", "1");
            }
            return null;
        });
        r.add("/api/driver/markPaymentRead", c -> {
            String id = State.str(c.driver(), "id");
            List<String> ids = Arrays.asList(c.need("paymentIds").split(","));
            for (JsonObject i : c.state.table("incomes")) {
                if (id.equals(State.str(i, "userId")) && ids.contains(State.str(i, "id"))) i.addProperty("read", true);
            }
            return null;
        });
    }

    /** The logged-in driver's messages of a type (null = all), newest first. */
    private static List<JsonObject> mine(Call c, String msgType) {
        String id = State.str(c.driver(), "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : c.state.table("messages")) {
            if (id.equals(State.str(m, "ownerId")) && (msgType == null || msgType.equals(State.str(m, "msgType")))) out.add(m);
        }
        out.sort((a, b) -> Long.compare(State.lng(b, "createdOn"), State.lng(a, "createdOn")));
        return out;
    }

    private Object list(Call c) {
        List<JsonObject> all = mine(c, c.param("msgType", "0"));
        int page = Math.max(1, Integer.parseInt(c.param("nowPage", "1")));
        int unread = 0;
        for (JsonObject m : all) {
            if ("0".equals(State.str(m, "status"))) unread++;
        }
        int from = (page - 1) * PAGE;
        if (from >= all.size()) throw Call.fail(1, "没更多消息");
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject m : all.subList(from, Math.min(all.size(), from + PAGE))) {
            shown.add(m.deepCopy());
            m.addProperty("status", "1");
        }
        return Call.obj("count", unread, "list", State.array(shown));
    }
}
