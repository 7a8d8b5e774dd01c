// Part of the stand-in for the company's backend (stubs/server): group N, help items, feedback
// and the driver's saved addresses.
package server;

import com.google.gson.JsonObject;

import java.util.Map;

/** Tables helps {title, url}, feedback (each call's parameters) and addresses (one per driver and type). */
public final class HelpApi implements Router.Group {
    @Override
    public void register(Router r) {
        r.add("/api/common/help", c -> State.array(c.state.table("helps")));
        r.add("/api/userinfo/feedback", c -> {
            JsonObject row = Call.obj("driverId", State.str(c.driver(), "id"));
            for (Map.Entry<String, String> p : c.req.params.entrySet()) row.addProperty(p.getKey(), p.getValue());
            c.state.add("feedback", row);
            c.message = "感谢您的反馈";
            return null;
        });
        r.add("/api/common/newAddress", c -> {
            String driverId = State.str(c.driver(), "id");
            String type = c.need("type");
            c.state.table("addresses").removeIf(a -> driverId.equals(State.str(a, "driverId")) && type.equals(State.str(a, "type")));
            JsonObject row = Call.obj("driverId", driverId, "type", type);
            for (String k : new String[]{"province", "city", "district", "title", "address", "lng", "lat"}) {
                row.addProperty(k, c.param(k, ""));
            }
            c.state.add("addresses", row);
            c.message = "地址已保存";
            return null;
        });
    }
}
