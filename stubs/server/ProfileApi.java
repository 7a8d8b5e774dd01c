// Part of the stand-in for the company's backend (stubs/server): group B, the driver's profile,
// avatar, licence number, face verification, app version and push registration id.
package server;

import com.google.gson.JsonObject;

import java.util.Map;

public final class ProfileApi implements Router.Group {
    /** Fields of a driver row that never leave the server. */
    private static final String[] HIDDEN = {"password", "banned", "lockedUntil", "devToken", "registrationId"};

    @Override
    public void register(Router r) {
        r.add("/api/userinfo/getInfo", c -> info(c.driver(), true));
        r.add("/api/driver/selectById", c -> {
            JsonObject me = c.driver();
            JsonObject d = c.state.byId("drivers", c.need("driverId"));
            if (d == null) throw Call.fail(1, "司机不存在");
            return info(d, d == me);
        });
        r.add("/api/userinfo/avatar", this::avatar);
        r.add("/api/driver/updatelicenseId", c -> {
            JsonObject d = own(c);
            d.addProperty("licenseId", c.need("licenseId"));
            if (c.param("driverName") != null) d.addProperty("name", c.param("driverName"));
            return info(d, true);
        });
        r.add("/api/driver/updateFaceRec", c -> {
            JsonObject d = own(c);
            d.addProperty("faceRecognizeStatus", 1);
            d.addProperty("faceRecognizedOn", System.currentTimeMillis());
            c.message = "人脸识别已通过";
            return null;
        });
        r.add("/api/driver/driverVersion", c -> {
            JsonObject d = c.driver();
            JsonObject row = Call.obj("driverId", State.str(d, "id"));
            for (Map.Entry<String, String> p : c.req.params.entrySet()) row.addProperty(p.getKey(), p.getValue());
            c.state.add("driverVersions", row);
            if (c.param("appVer") != null) d.addProperty("appVer", c.param("appVer"));
            return null;
        });
        r.add("/api/common/updRegistrationId", c -> {
            c.driver().addProperty("registrationId", c.need("registrationId"));
            return null;
        });
    }

    /** The DriverInfo the app reads: the driver row less the hidden fields (and the token of others). */
    public static JsonObject info(JsonObject d, boolean withToken) {
        JsonObject o = d.deepCopy();
        for (String k : HIDDEN) o.remove(k);
        if (!withToken) o.remove("userToken");
        return o;
    }

    /** The logged-in driver; a driverId parameter, when sent, must be that driver's. */
    private static JsonObject own(Call c) {
        JsonObject d = c.driver();
        String id = c.param("driverId");
        if (id != null && !id.isEmpty() && !id.equals(State.str(d, "id"))) throw Call.fail(1, "不能修改其他司机的信息");
        return d;
    }

    private Object avatar(Call c) {
        JsonObject d = c.driver();
        Request.Part p = c.req.files.get("avatar");
        if (p == null || p.bytes.length == 0) throw Call.fail(1, "请选择头像图片");
        String name = p.filename == null ? "" : p.filename;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "/oss/" + State.str(c.state.config(), "ossBucket") + "/avatar/" + State.str(d, "id") + "-"
                + System.currentTimeMillis() + ext;
        StorageApi.store(c.state, path, p.contentType, p.bytes);
        d.addProperty("userPic", c.baseUrl() + path);
        c.message = "头像上传成功";
        return info(d, true);
    }
}
