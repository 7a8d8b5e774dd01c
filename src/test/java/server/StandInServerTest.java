package server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cynemex.base.http.ApiResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import testsupport.StandIn;

/**
 * The stand-in backend is reached under Robolectric through the build's settings: host.example
 * resolves through the hosts file to standin.ip, and its certificate is trusted through the trust
 * store, for Volley (HttpURLConnection), OkHttp and OkHttp's WebSocket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StandInServerTest {
    private static final String MOBILE = "13800000001";

    @Before
    public void setUp() {
        StandIn.reset();
    }

    @Test
    public void volleyLogsInBySmsCodeAndTheTokenGuardsLaterCalls() {
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        ApiResponse sent = JSON.parseObject(volley(queue, com.android.volley.Request.Method.GET,
                "https://host.example/api/common/verifyCode?mobile=" + MOBILE, null, null), ApiResponse.class);
        assertEquals(0, (int) sent.getErrCode());
        assertEquals("验证码发送成功", sent.getMessage());

        Map<String, String> form = new HashMap<>();
        form.put("mobile", MOBILE);
        form.put("identifyCode", "0000".equals(StandIn.smsCode(MOBILE)) ? "1111" : "0000");
        ApiResponse wrong = JSON.parseObject(volley(queue, com.android.volley.Request.Method.POST,
                "https://host.example/api/driver/driverLogin/v5", form, null), ApiResponse.class);
        assertEquals(2002, (int) wrong.getErrCode());

        form.put("identifyCode", StandIn.smsCode(MOBILE));
        JSONObject login = JSON.parseObject(volley(queue, com.android.volley.Request.Method.POST,
                "https://host.example/api/driver/driverLogin/v5", form, null));
        assertEquals(0, login.getIntValue("errCode"));
        String token = login.getJSONObject("data").getString("userToken");
        assertTrue(token.length() > 0);
        assertEquals(0, login.getJSONObject("data").getIntValue("validated"));

        JSONObject info = JSON.parseObject(volley(queue, com.android.volley.Request.Method.POST,
                "https://host.example/api/userinfo/getInfo", Collections.singletonMap("isDriver", "1"), token));
        assertEquals(0, info.getIntValue("errCode"));
        assertEquals("张伟", info.getJSONObject("data").getString("name"));
        assertEquals(null, info.getJSONObject("data").getString("password"));

        ApiResponse old = JSON.parseObject(volley(queue, com.android.volley.Request.Method.POST,
                "https://host.example/api/userinfo/getInfo", Collections.singletonMap("isDriver", "1"), "old-token"), ApiResponse.class);
        assertEquals(2000, (int) old.getErrCode());
    }

    @Test
    public void okHttpLogsInWithAnRsaPasswordAndStoresObjects() throws Exception {
        OkHttpClient client = new OkHttpClient();
        String key = JsonParser.parseString(okHttp(client, new okhttp3.Request.Builder()
                .url("https://host.example/api/common/publicKey").post(new FormBody.Builder().build()).build()))
                .getAsJsonObject().get("data").getAsString();
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        String password = Base64.getEncoder().encodeToString(cipher.doFinal("123456".getBytes(StandardCharsets.UTF_8)));

        JsonObject login = JsonParser.parseString(okHttp(client, new okhttp3.Request.Builder()
                .url("https://host.example/api/driver/driverLogin/v3")
                .post(new FormBody.Builder().add("mobile", MOBILE).add("password", password).add("os", "1").build())
                .build())).getAsJsonObject();
        assertEquals(0, login.get("errCode").getAsInt());
        String token = login.getAsJsonObject("data").get("userToken").getAsString();

        JsonObject props = JsonParser.parseString(okHttp(client, new okhttp3.Request.Builder()
                .url("https://host.example/api/common/getProperty").header("token", token).get().build())).getAsJsonObject();
        assertTrue(props.getAsJsonObject("data").get("SWITCH_RECOGNIZE_FACE").getAsBoolean());

        JsonObject access = StandIn.callWithToken(token, "POST", "/api/common/ossAccess").getAsJsonObject("data");
        String objectUrl = access.get("bucketUrl").getAsString() + "/register/1001/idcard.jpg";
        byte[] bytes = {1, 2, 3, 4, 5, (byte) 0xff};
        okHttp(client, new okhttp3.Request.Builder().url(objectUrl)
                .put(RequestBody.create(MediaType.parse("image/jpeg"), bytes)).build());
        try (Response r = client.newCall(new okhttp3.Request.Builder().url(objectUrl).build()).execute()) {
            assertEquals(200, r.code());
            assertArrayEquals(bytes, r.body().bytes());
        }

        String page = okHttp(client, new okhttp3.Request.Builder()
                .url("https://www.agreements.example/agreement/driver/UserAgreement.html").build());
        assertTrue(page, page.contains("司机用户协议"));
    }

    @Test
    public void webSocketHeartbeatBindsTheDriverAndPushesArrive() throws Exception {
        String token = StandIn.login(MOBILE);
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        // OkHttp pings every 100 ms and fails the socket when a pong doesn't come back.
        OkHttpClient client = new OkHttpClient.Builder().pingInterval(100, TimeUnit.MILLISECONDS).build();
        WebSocket ws = client.newWebSocket(new okhttp3.Request.Builder()
                .url("wss://host.example/api/webSocketServer").build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                got.add(text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                got.add("FAILURE " + t);
            }
        });
        ws.send("{\"type\":\"1001\",\"token\":\"old-token\"}");
        assertEquals("2000", type(got.poll(10, TimeUnit.SECONDS)));

        ws.send("{\"type\":\"1001\",\"token\":\"" + token + "\",\"driverId\":\"1001\",\"lat\":22.55,\"lng\":114.06,"
                + "\"speed\":20,\"direction\":90,\"gpsTime\":" + System.currentTimeMillis() + "}");
        assertEquals("1001", type(got.poll(10, TimeUnit.SECONDS)));
        JsonObject positions = StandIn.call("GET", "/admin/list", "table", "positions");
        assertEquals(22.55, positions.getAsJsonArray("data").get(0).getAsJsonObject().get("lat").getAsDouble(), 1e-9);
        Thread.sleep(500);

        assertEquals(1, StandIn.push("1001", "7", "您有一条系统消息", "{\"message\":\"今晚有雨，注意安全\",\"url\":\"\"}"));
        String text = got.poll(10, TimeUnit.SECONDS);
        assertNotNull(text);
        JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
        assertEquals("7", msg.get("type").getAsString());
        assertEquals("您有一条系统消息", msg.get("report").getAsString());
        // data is a string holding JSON, as MsgBaseBean reads it
        JsonObject data = JsonParser.parseString(msg.get("data").getAsString()).getAsJsonObject();
        assertEquals("今晚有雨，注意安全", data.get("message").getAsString());

        StandIn.callWithToken(token, "POST", "/api/common/logout");
        assertEquals(0, StandIn.push("1001", "7", "", "{}"));
        ws.close(1000, "bye");
    }

    private static String type(String text) {
        assertNotNull("no socket message", text);
        return JsonParser.parseString(text).getAsJsonObject().get("type").getAsString();
    }

    private static String okHttp(OkHttpClient client, okhttp3.Request request) throws Exception {
        try (Response r = client.newCall(request).execute()) {
            assertEquals(200, r.code());
            return r.body().string();
        }
    }

    /** Sends a Volley StringRequest and runs the main looper until its answer is delivered. */
    private static String volley(RequestQueue queue, int method, String url, Map<String, String> form, String token) {
        AtomicReference<String> answer = new AtomicReference<>();
        queue.add(new StringRequest(method, url, answer::set, e -> answer.set("VOLLEY ERROR " + e)) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }

            @Override
            public Map<String, String> getHeaders() {
                return token == null ? Collections.emptyMap() : Collections.singletonMap("token", token);
            }
        });
        long end = System.currentTimeMillis() + 20_000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertNotNull("no answer from " + url, answer.get());
        assertTrue(answer.get(), answer.get().startsWith("{"));
        return answer.get();
    }
}
