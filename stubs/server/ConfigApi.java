// Part of the stand-in for the company's backend (stubs/server): group M, properties, the app
// version on offer, the downloaded config file, activity, points and the CMS station statistics.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * config.version {versionCode, versionName, updContent, fileSize, updUrl, force}: the answer to
 * versionNo (the app's version code) says update = true when versionCode is newer, and isUsed =
 * false when that newer version is forced (the running one may not be used any more).
 * /api/download/config/android answers the XML the app saves as NewConfig.xml:
 * {@code <config><open>1</open><title>..</title><host>..</host><pic>..</pic></config>}.
 * The station statistics (table stations {id, name, lat, lng, radius (m), minValue, startTime})
 * count the drivers whose last position lies in each station: AC all, FC with a passenger (order
 * status 3 or 4), EC on duty and free, SC off duty; isWarning "1" when EC < minValue. The keys
 * are the ones the app's SiteBean reads: "@ID", "@Name", "@AC", ... ("@AllCount", "@Result").
 */
public final class ConfigApi implements Router.Group {
    @Override
    public void register(Router r) {
        r.add("/api/common/getProperty", c -> c.state.config().getAsJsonObject("properties").deepCopy());
        r.add("/api/common/version", this::version);
        r.add("/api/download/config/android", c -> {
            JsonObject app = c.state.config().getAsJsonObject("appConfig");
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<config>\n");
            for (String k : new String[]{"open", "title", "host", "pic"}) {
                xml.append("  <").append(k).append('>').append(escape(State.str(app, k, ""))).append("</").append(k).append(">\n");
            }
            return Response.text(200, "application/xml", xml.append("</config>\n").toString());
        });
        r.add("/api/common/activity", c -> {
            c.driver();
            return "lottery:" + (State.bool(c.state.config(), "lottery") ? "1" : "0");
        });
        r.add("/api/common/queryScore", c -> Call.obj("score", String.format("%.2f", State.num(c.driver(), "points"))));
        r.add("/api/legacy/station/taxi/stat", this::stations);
        r.add("/api/legacy/station/taxi/stat/stat", this::stations);
    }

    private Object version(Call c) {
        JsonObject v = c.state.config().getAsJsonObject("version");
        String have = c.param("versionNo", "0");
        boolean newer = have.matches("\\d+") ? State.num(v, "versionCode") > Long.parseLong(have)
                : compare(State.str(v, "versionName", ""), have) > 0;
        if (!newer) c.message = "已是最新版本";
        return Call.obj("versionName", State.str(v, "versionName"), "updContent", State.str(v, "updContent"),
                "fileSize", State.num(v, "fileSize"), "updUrl", State.str(v, "updUrl"), "update", newer,
                "isUsed", !(newer && State.bool(v, "force")));
    }

    private Object stations(Call c) {
        JsonArray areas = new JsonArray();
        int all = 0;
        for (JsonObject s : c.state.table("stations")) {
            int ac = 0, fc = 0, ec = 0;
            for (JsonObject d : c.state.table("drivers")) {
                if (!d.has("lat") || distance(s, d) > State.num(s, "radius")) continue;
                ac++;
                JsonObject order = DutyApi.orderInHand(c.state, d);
                String status = State.str(order, "status", "");
                if (status.equals("3") || status.equals("4")) fc++;
                else if (State.num(d, "turnoutStatus") == 2) ec++;
            }
            all += ac;
            areas.add(Call.obj("@ID", State.str(s, "id"), "@Name", State.str(s, "name"), "@AC", "" + ac,
                    "@SC", "" + (ac - fc - ec), "@FC", "" + fc, "@EC", "" + ec, "@StartTime", State.str(s, "startTime", ""),
                    "@MinValue", State.str(s, "minValue", "0"), "@isWarning", ec < State.num(s, "minValue") ? "1" : "0",
                    "@Refresh", "30", "@CheckValidPosi", "1"));
        }
        JsonObject info = Call.obj("@AllCount", "" + all, "@Result", "success", "Area", areas);
        JsonObject body = Call.obj("errCode", 0, "message", "", "result", "success", "DATA", Call.obj("AUTOINFO", info));
        return Response.json(200, Router.GSON.toJson(body));
    }

    /** Metres between two rows' lat/lng (equirectangular; fine for a few kilometres). */
    static double distance(JsonObject a, JsonObject b) {
        double lat = Math.toRadians((State.num(a, "lat") + State.num(b, "lat")) / 2);
        double dx = Math.toRadians(State.num(a, "lng") - State.num(b, "lng")) * Math.cos(lat);
        double dy = Math.toRadians(State.num(a, "lat") - State.num(b, "lat"));
        return 6371000 * Math.sqrt(dx * dx + dy * dy);
    }

    /** Compares dotted version names ("2.1.0" > "2.0.9"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt("0" + x[i].replaceAll("\\D", "")) : 0;
            int q = i < y.length ? Integer.parseInt("0" + y[i].replaceAll("\\D", "")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
