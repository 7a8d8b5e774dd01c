// Part of the stand-in for the company's backend (stubs/server): group Q, the QR codes a driver
// shows passengers to collect the fare by scanning (answers are PNG images, not envelopes).
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;

/**
 * GET /api/v1/taxiscan/getStaticQrcode: the driver's fixed code (the passenger types the fare);
 * GET /api/v1/taxiscan/getDynamicQrcode?fare=: a code for that fare (more than 0, at most the
 * property max_pay_money), recorded in table scanPayCodes {driverId, fare, no}. Both need the
 * driver's token and the property switch_scan_pay; the code's text is a pay link to this host.
 * Failures come as the usual envelope (so an image request fails).
 */
public final class QrCodeApi implements Router.Group {
    @Override
    public void register(Router r) {
        r.add("/api/v1/taxiscan/getStaticQrcode", c -> {
            JsonObject d = scanPayDriver(c);
            return image(payLink(c, d));
        });
        r.add("/api/v1/taxiscan/getDynamicQrcode", c -> {
            JsonObject d = scanPayDriver(c);
            double fare;
            try {
                fare = Double.parseDouble(c.need("fare"));
            } catch (NumberFormatException e) {
                throw Call.fail(1, "请输入正确金额");
            }
            double max = State.num(c.state.config().getAsJsonObject("properties"), "max_pay_money");
            if (fare <= 0) throw Call.fail(1, "金额不能为零");
            if (max > 0 && fare > max) throw Call.fail(1, "金额不能超过" + State.str(c.state.config().getAsJsonObject("properties"), "max_pay_money") + "元");
            String amount = String.format(Locale.US, "%.2f", fare);
            String no = System.currentTimeMillis() + String.format(Locale.US, "%04d", c.state.random.nextInt(10000));
            c.state.add("scanPayCodes", Call.obj("driverId", State.str(d, "id"), "fare", fare, "no", no));
            return image(payLink(c, d) + "&fare=" + amount + "&no=" + no);
        });
    }

    private static JsonObject scanPayDriver(Call c) {
        JsonObject d = c.driver();
        if (!State.bool(c.state.config().getAsJsonObject("properties"), "switch_scan_pay")) {
            throw Call.fail(1, "扫码支付未开启");
        }
        return d;
    }

    private static String payLink(Call c, JsonObject driver) {
        return c.baseUrl() + "/api/v1/taxiscan/pay?driverId=" + State.str(driver, "id");
    }

    private static Response image(String text) throws IOException {
        return new Response(200, "image/png", QrCodes.png(text, 8));
    }
}
