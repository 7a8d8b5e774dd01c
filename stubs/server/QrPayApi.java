// Part of the stand-in for the company's backend (stubs/server): group E's QR collection, the
// WeChat / Alipay trade codes for a fare, and the passenger's payment through a driver's QR code.
package server;

import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Table tradeQrCodes {id, no, driverId, channel "wx"/"alipay", fare, spbillCreateIp, status "0"
 * unpaid / "1" paid, paidOn}.
 * GET /api/QrcodeFragment/wx/tradeQRCode, /api/QrcodeFragment/alipay/tradeQRCode fare,
 *     spbillCreateIp -> a PNG QR code of the pay link .../<channel>/pay?no=<trade no> for that fare
 *     (more than 0, at most the property max_pay_money); needs the driver's token. Failures come
 *     as the envelope, so the app's image request fails.
 * GET /api/QrcodeFragment/wx/pay, /api/QrcodeFragment/alipay/pay no -> the passenger pays that
 *     trade (once);
 * GET /api/v1/taxiscan/pay driverId, no (a dynamic code's) or fare (the static code, the
 *     passenger types it) -> the passenger pays through QrCodeApi's codes.
 * A payment adds the fare to the driver's balance and income (an income record) and pushes socket
 * type 5 {orderId (the id of the code's row), message, money, type "2"} to the driver; data {no,
 * money}. A static code's payment is recorded in scanPayCodes too.
 */
public final class QrPayApi implements Router.Group {
    @Override
    public void register(Router r) {
        for (String channel : new String[]{"wx", "alipay"}) {
            r.add("/api/QrcodeFragment/" + channel + "/tradeQRCode", c -> tradeCode(c, channel));
            r.add("/api/QrcodeFragment/" + channel + "/pay", c -> {
                JsonObject t = c.state.find("tradeQrCodes", "no", c.need("no"));
                if (t == null || !channel.equals(State.str(t, "channel"))) throw Call.fail(1, "订单不存在");
                if ("1".equals(State.str(t, "status"))) throw Call.fail(1, "该订单已支付");
                t.addProperty("status", "1");
                t.addProperty("paidOn", System.currentTimeMillis());
                return pay(c, c.state.byId("drivers", State.str(t, "driverId")), State.num(t, "fare"), t,
                        channel.equals("wx") ? "微信" : "支付宝", channel.equals("wx") ? 11 : 12);
            });
        }
        r.add("/api/v1/taxiscan/pay", c -> {
            JsonObject d = c.state.byId("drivers", c.need("driverId"));
            if (d == null) throw Call.fail(1, "收款人不存在");
            String no = c.param("no");
            JsonObject code;
            if (no != null) {
                code = c.state.find("scanPayCodes", "no", no);
                if (code == null || !State.str(d, "id").equals(State.str(code, "driverId"))) throw Call.fail(1, "订单不存在");
                if (State.bool(code, "paid")) throw Call.fail(1, "该订单已支付");
            } else {
                double fare;
                try {
                    fare = Double.parseDouble(c.need("fare"));
                } catch (NumberFormatException e) {
                    throw Call.fail(1, "请输入正确金额");
                }
                if (fare <= 0) throw Call.fail(1, "金额不能为零");
                no = System.currentTimeMillis() + String.format(Locale.US, "%04d", c.state.random.nextInt(10000));
                code = c.state.add("scanPayCodes", Call.obj("driverId", State.str(d, "id"), "fare", fare, "no", no));
            }
            code.addProperty("paid", true);
            return pay(c, d, State.num(code, "fare"), code, "扫码", 18);
        });
    }

    private static Object tradeCode(Call c, String channel) throws Exception {
        JsonObject d = c.driver();
        double fare;
        try {
            fare = Double.parseDouble(c.need("fare"));
        } catch (NumberFormatException e) {
            throw Call.fail(1, "请输入正确金额");
        }
        JsonObject props = c.state.config().getAsJsonObject("properties");
        double max = State.num(props, "max_pay_money");
        if (fare <= 0) throw Call.fail(1, "金额不能为零");
        if (max > 0 && fare > max) throw Call.fail(1, "金额不能超过" + State.str(props, "max_pay_money") + "元");
        String no = System.currentTimeMillis() + String.format(Locale.US, "%04d", c.state.random.nextInt(10000));
        c.state.add("tradeQrCodes", Call.obj("no", no, "driverId", State.str(d, "id"), "channel", channel, "fare", fare,
                "spbillCreateIp", c.param("spbillCreateIp", ""), "status", "0"));
        return new Response(200, "image/png", QrCodes.png(c.baseUrl() + "/api/QrcodeFragment/" + channel + "/pay?no=" + no, 8));
    }

    /** The payment of a code's row (its id is the order id the app's payment message reads as a number). */
    private static Object pay(Call c, JsonObject d, double fare, JsonObject code, String how, int payCode) {
        String no = State.str(code, "no");
        int orderId = Integer.parseInt(State.str(code, "id"));
        String amount = String.format(Locale.US, "%.2f", fare);
        d.addProperty("balance", Math.round((State.num(d, "balance") + fare) * 100) / 100.0);
        d.addProperty("income", Math.round((State.num(d, "income") + fare) * 100) / 100.0);
        String text = how + "收款" + amount + "元";
        c.state.add("incomes", Call.obj("userId", State.str(d, "id"), "cashInId", 0, "orderId", orderId, "typeName", how + "收款",
                "message", text, "money", fare, "moneyStr", amount, "payCode", payCode, "read", false));
        c.sockets.push(State.str(d, "id"), "5", text, Call.obj("orderId", String.valueOf(orderId), "message", text, "money", fare, "type", "2"));
        c.message = "支付成功";
        return Call.obj("no", no, "money", fare);
    }
}
