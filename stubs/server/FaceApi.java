// Part of the stand-in for the company's backend (stubs/server): the face-verification service the
// app's LivenessService calls (an outside service, which can't be had). It hands out an access
// token for the API keys that getProperty gives the app (baidu_face_apiKey / baidu_face_secretKey)
// and compares a live photo with the photo on record for a name and ID card number.
package server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Answers in the service's own shape, not the company envelope:
 * POST /face/oauth/token?grant_type=client_credentials&client_id=&client_secret= gives
 * {access_token, expires_in} (or {error, error_description}); POST /face/person/verify?access_token=
 * with the JSON body {image (base64), image_type "BASE64", name, id_card_number, ...} gives
 * {error_code 0, error_msg, result {score}} or {error_code, error_msg}. The photo on record is the
 * file the driver row names in "facePhoto", beside the data file. The score (0..100) is the
 * correlation of the two images' grey levels on a 32x32 grid, so the same picture scores 100 and
 * an unrelated one low. Tokens are kept in table faceTokens, comparisons in faceVerifications.
 */
public final class FaceApi implements Router.Group {
    private static final long TOKEN_SECONDS = 30L * 24 * 3600;
    private static final int GRID = 32;

    @Override
    public void register(Router r) {
        r.add("/face/oauth/token", this::token);
        r.add("/face/person/verify", this::verify);
    }

    private Object token(Call c) {
        if (!"client_credentials".equals(c.param("grant_type"))) {
            return Response.json(400, Router.GSON.toJson(Call.obj("error", "unsupported_grant_type",
                    "error_description", "grant_type must be client_credentials")));
        }
        JsonObject props = c.state.config().getAsJsonObject("properties");
        String key = State.str(props, "baidu_face_apiKey");
        String secret = State.str(props, "baidu_face_secretKey");
        if (key == null || !key.equals(c.param("client_id")) || secret == null || !secret.equals(c.param("client_secret"))) {
            return Response.json(401, Router.GSON.toJson(Call.obj("error", "invalid_client",
                    "error_description", "unknown client id or secret")));
        }
        String token = c.state.newToken();
        c.state.add("faceTokens", Call.obj("token", token,
                "expiresAt", System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        return Response.json(200, Router.GSON.toJson(Call.obj("access_token", token, "expires_in", TOKEN_SECONDS)));
    }

    private Object verify(Call c) {
        JsonObject token = c.state.find("faceTokens", "token", c.param("access_token"));
        if (token == null || State.lng(token, "expiresAt") < System.currentTimeMillis()) {
            return error(110, "Access token invalid or no longer valid");
        }
        String image = c.param("image");
        if (image == null || image.isEmpty() || !"BASE64".equals(c.param("image_type"))) {
            return error(216201, "image format error");
        }
        String idNo = c.param("id_card_number", "");
        JsonObject driver = c.state.find("drivers", "idCard", idNo);
        if (driver == null) driver = c.state.find("drivers", "licenseId", idNo);
        if (idNo.isEmpty() || driver == null) {
            return error(216600, "id number error");
        }
        if (!State.str(driver, "name", "").equals(c.param("name"))) {
            return error(216601, "id number and name not match");
        }
        String photo = State.str(driver, "facePhoto");
        BufferedImage onRecord = null;
        if (photo != null) {
            try {
                Path file = c.state.dataDir().resolve(photo);
                onRecord = ImageIO.read(new ByteArrayInputStream(Files.readAllBytes(file)));
            } catch (IOException e) {
                onRecord = null;
            }
        }
        if (onRecord == null) {
            return error(216611, "no photo on record for this id number");
        }
        BufferedImage live;
        try {
            live = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        } catch (IllegalArgumentException | IOException e) {
            live = null;
        }
        if (live == null) {
            return error(216201, "image format error");
        }
        double score = Math.round(Math.max(0, correlation(grey(live), grey(onRecord))) * 10000) / 100.0;
        c.state.add("faceVerifications", Call.obj("driverId", State.str(driver, "id"), "score", score));
        JsonObject out = Call.obj("error_code", 0, "error_msg", "SUCCESS",
                "log_id", System.currentTimeMillis(), "result", Call.obj("score", score));
        return Response.json(200, Router.GSON.toJson(out));
    }

    private static Response error(int code, String message) {
        return Response.json(200, Router.GSON.toJson(Call.obj("error_code", code, "error_msg", message)));
    }

    /** The image's grey levels averaged over a GRID x GRID raster. */
    static double[] grey(BufferedImage img) {
        double[] sum = new double[GRID * GRID];
        int[] count = new int[GRID * GRID];
        int w = img.getWidth();
        int h = img.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                double g = 0.299 * ((rgb >> 16) & 0xFF) + 0.587 * ((rgb >> 8) & 0xFF) + 0.114 * (rgb & 0xFF);
                int cell = (y * GRID / h) * GRID + (x * GRID / w);
                sum[cell] += g;
                count[cell]++;
            }
        }
        for (int i = 0; i < sum.length; i++) {
            sum[i] = count[i] == 0 ? 0 : sum[i] / count[i];
        }
        return sum;
    }

    /** Pearson correlation of two rasters; two flat rasters correlate 1 when equal, else 0. */
    static double correlation(double[] a, double[] b) {
        double ma = 0;
        double mb = 0;
        for (int i = 0; i < a.length; i++) {
            ma += a[i];
            mb += b[i];
        }
        ma /= a.length;
        mb /= b.length;
        double cov = 0;
        double va = 0;
        double vb = 0;
        for (int i = 0; i < a.length; i++) {
            cov += (a[i] - ma) * (b[i] - mb);
            va += (a[i] - ma) * (a[i] - ma);
            vb += (b[i] - mb) * (b[i] - mb);
        }
        if (va == 0 || vb == 0) {
            return java.util.Arrays.equals(a, b) ? 1 : 0;
        }
        return cov / Math.sqrt(va * vb);
    }
}
