/*
 * Stand-in for the JPush client API (cn.jpush.android.api.JPushInterface), which is not served
 * here. It keeps the members the app calls: the broadcast action and extras a custom message
 * arrives with, the device's registration id, and the page statistics calls. Once the app has
 * asked for its registration id the client is running: every second it fetches the custom
 * messages the backend stand-in holds for that id (GET <stub.jpush.url, default
 * https://host.example/jpush/pull>?registrationId=) and broadcasts each to the app as the real
 * client does (ACTION_MESSAGE_RECEIVED with EXTRA_TITLE, EXTRA_MESSAGE, EXTRA_EXTRA), on the main
 * thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS_NAME = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /**
     * Starts the client: the device is registered and messages are fetched.
     */
    public static void init(Context context) {
        getRegistrationID(context);
    }

    /**
     * The id this install is registered under: made once, kept in the app's preferences.
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        appContext = context.getApplicationContext();
        registrationId = id;
        if (client == null) {
            client = new Thread(JPushInterface::receive, "jpush-stand-in");
            client.setDaemon(true);
            client.start();
        }
        return id;
    }

    private static volatile Context appContext;
    private static volatile String registrationId;
    private static Thread client;

    private static void receive() {
        while (true) {
            try {
                Thread.sleep(1000);
                Context context = appContext;
                URL url = new URL(System.getProperty("stub.jpush.url", "https://host.example/jpush/pull")
                        + "?registrationId=" + URLEncoder.encode(registrationId, "UTF-8"));
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                }
                JsonElement data = JsonParser.parseString(body.toString(StandardCharsets.UTF_8.name()))
                        .getAsJsonObject().get("data");
                if (data == null || !data.isJsonArray()) continue;
                for (JsonElement e : data.getAsJsonArray()) {
                    JsonObject m = e.getAsJsonObject();
                    Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
                            .putExtra(EXTRA_TITLE, m.get("title").getAsString())
                            .putExtra(EXTRA_MESSAGE, m.get("message").getAsString())
                            .putExtra(EXTRA_EXTRA, m.get("extras").getAsString());
                    new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent));
                }
            } catch (Exception e) {
                // no server reached this time; the next round tries again
            }
        }
    }

    /**
     * Page statistics of the push service; nothing is recorded here.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
