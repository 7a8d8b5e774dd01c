// Part of the stand-in for the company's backend (stubs/server): the object storage (OSS) the app
// uploads photos and recordings to, and the short-lived access it hands out.
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * PUT /oss/<bucket>/<key> stores the body (kept in memory; listed in table uploads {path, size,
 * contentType, driverId, createdOn}); GET/HEAD of the same path serves it back. The access bean
 * (OssAccessBean) comes from /api/common/ossAccess; access() is the handler, reusable under the
 * path DriverApi.getOssAccess gets. bucketUrl is https://<host>/oss/<bucket> (config.ossBucket), so
 * an object's URL is bucketUrl + "/" + key.
 */
public final class StorageApi implements Router.Group {
    @Override
    public void register(Router r) {
        r.add("/api/common/ossAccess", StorageApi::access);
        r.add("/oss/*", c -> {
            if (c.req.method.equals("PUT")) {
                JsonObject d = c.state.driverByToken(c.token());
                store(c.state, c.req.path, c.req.header("content-type"), c.req.body)
                        .addProperty("driverId", State.str(d, "id", ""));
                return new Response(200, null, new byte[0]);
            }
            byte[] bytes = c.state.objects.get(c.req.path);
            if (bytes == null) return Response.text(404, "text/plain", "no such object");
            JsonObject row = c.state.find("uploads", "path", c.req.path);
            return new Response(200, State.str(row, "contentType", "application/octet-stream"), bytes);
        });
    }

    public static Object access(Call c) {
        JsonObject d = c.driver();
        String bucket = State.str(c.state.config(), "ossBucket");
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return Call.obj("accessKeyId", "STS." + c.state.newToken().substring(0, 16), "accessKeySecret", c.state.newToken(),
                "securityToken", c.state.newToken() + c.state.newToken(), "bucketName", bucket,
                "bucketUrl", c.baseUrl() + "/oss/" + bucket, "endpoint", c.baseUrl() + "/oss",
                "expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)),
                "assumedRoleUser", "stand-in/driver-" + State.str(d, "id"));
    }

    /** Stores an object under its path ("/oss/<bucket>/<key>") and returns its uploads row. */
    public static JsonObject store(State state, String path, String contentType, byte[] bytes) {
        state.objects.put(path, bytes);
        state.table("uploads").removeIf(u -> path.equals(State.str(u, "path")));
        return state.add("uploads", Call.obj("path", path, "size", bytes.length,
                "contentType", contentType == null ? "application/octet-stream" : contentType));
    }
}
