// Part of the stand-in for the company's backend (stubs/server): group A, the public key, SMS
// codes, login, password and logout.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

/**
 * SMS codes: a code "sent" is printed to stdout ("[sms] 13800000001 code 1234") and stored; only
 * the last code sent to a phone, unused and younger than config.smsValidSeconds, is accepted, and
 * a new one can be had after config.smsIntervalSeconds (errCode 101, data {sendCount, time}).
 * /api/driver/identify also wants sign = MD5 hex (lower case, leading zeros dropped as
 * BigInteger.toString(16) drops them) of mobile + noncestr.
 * Passwords travel RSA-encrypted: RSA/ECB/PKCS1Padding with the key from /api/common/publicKey
 * (Base64 of the X.509 public key), the ciphertext Base64-encoded.
 * Login answers DriverInfo with a new userToken (the old one stops working); failures: 2001 phone
 * not known, 2004 banned, 2002 wrong code/password, 100 locked for data.time seconds after
 * config.loginMaxErrors wrong tries.
 */
public final class AuthApi implements Router.Group {
    @Override
    public void register(Router r) {
        r.add("/api/common/publicKey", c -> Base64.getEncoder().encodeToString(c.state.rsa.getPublic().getEncoded()));
        r.add("/api/common/verifyCode", c -> sendCode(c, false));
        r.add("/api/common/foundPasswdIdentify", c -> sendCode(c, false));
        r.add("/api/driver/getDriverCheckMobileCode", c -> sendCode(c, false));
        r.add("/api/driver/identify", c -> sendCode(c, true));
        r.add("/api/driver/driverLogin/v5", this::loginByCode);
        r.add("/api/driver/driverLogin/v3", this::loginByPassword);
        r.add("/api/driver/resetPwd/v2", this::resetPassword);
        r.add("/api/driver/driverCheckMobile", this::checkMobile);
        r.add("/api/common/logout", this::logout);
    }

    Object sendCode(Call c, boolean signed) throws Exception {
        String mobile = c.need("mobile");
        if (!mobile.matches("1\\d{10}")) throw Call.fail(1, "手机号码不正确");
        if (signed) {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((mobile + c.param("noncestr", "")).getBytes(StandardCharsets.UTF_8));
            String expected = new java.math.BigInteger(1, md5).toString(16);
            if (!expected.equalsIgnoreCase(c.param("sign", "").replaceFirst("^0+", ""))) throw Call.fail(1, "签名错误");
        }
        long now = System.currentTimeMillis();
        int interval = (int) State.num(c.state.config(), "smsIntervalSeconds");
        int sent = 0;
        JsonObject last = null;
        for (JsonObject s : c.state.table("sms")) {
            if (mobile.equals(State.str(s, "mobile"))) {
                last = s;
                if (now - State.lng(s, "sentOn") < 24 * 3600 * 1000L) sent++;
            }
        }
        long wait = last == null ? 0 : (State.lng(last, "sentOn") + interval * 1000L - now + 999) / 1000;
        if (wait > 0) {
            throw Call.fail(101, "验证码发送过于频繁，请" + wait + "秒后再试", Call.obj("sendCount", sent, "time", wait));
        }
        String code = String.format("%04d", c.state.random.nextInt(10000));
        c.state.add("sms", Call.obj("mobile", mobile, "code", code, "sentOn", now, "used", false));
        System.out.println("[sms] " + mobile + " code " + code);
        c.message = "验证码发送成功";
        return Call.obj("sendCount", sent + 1, "time", interval);
    }

    /** True when code is the last one sent to the phone, unused and not expired; it is used up. */
    static boolean takeCode(State state, String mobile, String code) {
        List<JsonObject> sms = state.table("sms");
        for (int i = sms.size() - 1; i >= 0; i--) {
            JsonObject s = sms.get(i);
            if (!mobile.equals(State.str(s, "mobile"))) continue;
            long age = System.currentTimeMillis() - State.lng(s, "sentOn");
            if (State.bool(s, "used") || age > State.num(state.config(), "smsValidSeconds") * 1000 || !code.equals(State.str(s, "code"))) {
                return false;
            }
            s.addProperty("used", true);
            return true;
        }
        return false;
    }

    /** The plain text of an RSA-encrypted, Base64-encoded value, or null when it doesn't decrypt. */
    static String decrypt(State state, String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, state.rsa.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Object loginByCode(Call c) {
        JsonObject d = loginTarget(c);
        if (!takeCode(c.state, State.str(d, "mobile"), c.need("identifyCode"))) throw wrongTry(c, d, "验证码错误");
        return loggedIn(c, d);
    }

    private Object loginByPassword(Call c) {
        JsonObject d = loginTarget(c);
        String password = decrypt(c.state, c.need("password"));
        if (password == null || !password.equals(State.str(d, "password"))) throw wrongTry(c, d, "密码错误");
        return loggedIn(c, d);
    }

    private JsonObject loginTarget(Call c) {
        JsonObject d = c.state.find("drivers", "mobile", c.need("mobile"));
        if (d == null) throw Call.fail(2001, "您的手机号码与公司登记的信息不符");
        if (State.bool(d, "banned")) throw Call.fail(2004, "您的账号已被封，如有疑问请联系客服");
        long left = (State.lng(d, "lockedUntil") - System.currentTimeMillis() + 999) / 1000;
        if (left > 0) throw Call.fail(100, "错误次数过多，请" + left + "秒后再试", Call.obj("time", left));
        return d;
    }

    private Call.ApiError wrongTry(Call c, JsonObject d, String what) {
        int errors = (int) State.num(d, "errorCount") + 1;
        int max = (int) State.num(c.state.config(), "loginMaxErrors");
        if (errors >= max) {
            long lock = State.lng(c.state.config(), "loginLockSeconds");
            d.addProperty("lockedUntil", System.currentTimeMillis() + lock * 1000);
            d.addProperty("errorCount", 0);
            return Call.fail(100, what + "，错误次数过多，请" + lock + "秒后再试", Call.obj("time", lock));
        }
        d.addProperty("errorCount", errors);
        return Call.fail(2002, what + "，还可以再试" + (max - errors) + "次");
    }

    private Object loggedIn(Call c, JsonObject d) {
        d.addProperty("userToken", c.state.newToken());
        d.addProperty("errorCount", 0);
        d.addProperty("lastLoginOn", System.currentTimeMillis());
        for (String k : new String[]{"registrationId", "devToken", "osVersion", "appVer", "lat", "lng"}) {
            if (c.param(k) != null) State.set(d, k, c.param(k));
        }
        c.message = "登录成功";
        return ProfileApi.info(d, true);
    }

    private Object resetPassword(Call c) {
        JsonObject d = c.state.find("drivers", "mobile", c.need("mobile"));
        if (d == null) throw Call.fail(2001, "您的手机号码与公司登记的信息不符");
        if (State.bool(d, "banned")) throw Call.fail(2004, "您的账号已被封，如有疑问请联系客服");
        if (!takeCode(c.state, State.str(d, "mobile"), c.need("identifyCode"))) throw Call.fail(2002, "验证码错误");
        String password = decrypt(c.state, c.need("password"));
        if (password == null || password.isEmpty()) throw Call.fail(1, "密码格式不正确");
        d.addProperty("password", password);
        d.addProperty("isfirst", "1");
        c.message = "密码修改成功";
        return ProfileApi.info(d, true);
    }

    private Object checkMobile(Call c) {
        JsonObject d = c.driver();
        if (!c.need("mobile").equals(State.str(d, "mobile"))) throw Call.fail(1, "手机号码与账号不符");
        if (!takeCode(c.state, c.need("mobile"), c.need("code"))) throw Call.fail(2002, "验证码错误");
        d.addProperty("needCheckMobile", false);
        d.addProperty("isfirst", "1");
        c.message = "手机号验证成功";
        return null;
    }

    private Object logout(Call c) {
        JsonObject d = c.driver();
        DutyApi.turnIn(d);
        d.addProperty("userToken", "");
        c.message = "退出成功";
        return null;
    }
}
