package testsupport;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test-side launcher of the stand-in backend (stubs/server, server.StandInServer): one server
 * process per test JVM, started from the test class path on the first call, bound to
 * System.getProperty("standin.ip") port 443 (surefire's argLine sets it with the hosts file and
 * trust store), with its log in target/stand-in/server-<ip>.log. The process ends with the JVM
 * (it watches its standard input). Tests call reset() before each test; the admin calls go to
 * https://host.example/admin/... through the same hosts file and trust store as the app.
 */
public final class StandIn {
    public static final String IP = System.getProperty("standin.ip", "127.0.0.1");
    public static final int PORT = 443;
    public static final String BASE = "https://host.example";

    private StandIn() {
    }

    /** Starts the server unless it already listens (started by an earlier test of this JVM). */
    public static synchronized void start() {
        if (listening()) return;
        File dir = new File(System.getProperty("javax.net.ssl.trustStore", "target/stand-in/trust.p12")).getAbsoluteFile().getParentFile();
        File log = new File(dir, "server-" + IP + ".log");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java,
                "-Dstandin.keystore=" + new File(dir, "server.p12"),
                "-Dstandin.storepass=" + System.getProperty("javax.net.ssl.trustStorePassword", "standin-pass"),
                "-Dstandin.watchStdin=true",
                "-cp", System.getProperty("java.class.path"),
                "server.StandInServer",
                new File(System.getProperty("standin.seed", "stubs/server/seed.json")).getAbsolutePath(),
                String.valueOf(PORT), IP);
        pb.redirectErrorStream(true);
        pb.redirectOutput(log);
        try {
            Process p = pb.start();
            for (int i = 0; i < 300 && !listening(); i++) {
                if (!p.isAlive()) break;
                Thread.sleep(100);
            }
            if (!listening()) {
                throw new IllegalStateException("stand-in server did not start on " + IP + ":" + PORT + "\n"
                        + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(IP, PORT), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Starts the server if needed and puts its state back to the data file. */
    public static void reset() {
        start();
        call("POST", "/admin/reset");
    }

    /** An HTTPS call to the stand-in with form parameters (name, value, ...); returns the envelope. */
    public static JsonObject call(String method, String path, String... params) {
        return JsonParser.parseString(request(method, path, null, params)).getAsJsonObject();
    }

    /** Same as call, with header token. */
    public static JsonObject callWithToken(String token, String method, String path, String... params) {
        return JsonParser.parseString(request(method, path, token, params)).getAsJsonObject();
    }

    private static String request(String method, String path, String token, String... params) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            boolean get = method.equals("GET");
            URL url = new URL(BASE + path + (get && form.length() > 0 ? "?" + form : ""));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("token", token);
            if (!get) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                return b.toString(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last SMS code the server sent to the phone. */
    public static String smsCode(String mobile) {
        return call("GET", "/admin/sms", "mobile", mobile).getAsJsonObject("data").get("code").getAsString();
    }

    /** Logs the driver in by SMS code as the app does (verifyCode, then driverLogin/v5); returns the token. */
    public static String login(String mobile) {
        call("GET", "/api/common/verifyCode", "mobile", mobile);
        JsonObject r = call("POST", "/api/driver/driverLogin/v5", "mobile", mobile, "identifyCode", smsCode(mobile));
        return r.getAsJsonObject("data").get("userToken").getAsString();
    }

    /** Pushes a socket message to the driver's connections; returns how many got it. */
    public static int push(String driverId, String type, String report, String dataJson) {
        return call("POST", "/admin/push", "driverId", driverId, "type", type, "report", report, "data", dataJson)
                .getAsJsonObject("data").get("sent").getAsInt();
    }

    /** Sets fields of a row: set("drivers", "1001", "faceRecognizeStatus", "0"). */
    public static JsonObject set(String table, String id, String... fields) {
        String[] params = new String[fields.length + 4];
        params[0] = "table";
        params[1] = table;
        params[2] = "id";
        params[3] = id;
        System.arraycopy(fields, 0, params, 4, fields.length);
        return call("POST", "/admin/set", params).getAsJsonObject("data");
    }
}
