// Part of the stand-in for the company's backend (stubs/server): the websocket the app keeps open
// at wss://host.example/api/webSocketServer (RFC 6455: handshake, text frames, ping/pong, close).
//
// The protocol (what drivercommon.service.SocketManager speaks):
//
// Client -> server: text frames, one JSON object each.
//   {"type":"1001","token":"<token>","driverId":"<id>","lat":22.5431,"lng":114.0579,"speed":30,
//    "direction":90,"gpsTime":<ms>}
//     Heartbeat. Binds the connection to the driver whose current token it carries (the token may
//     also come once in the upgrade request, header "token" or query ?token=) and records the
//     position (lat/lng/speed/direction/gpsTime are optional). Send it on connect and then every
//     few seconds. Answer: {"type":"1001","report":"","data":"{\"driverId\":\"<id>\",\"time\":<ms>}"}.
//     A missing or old token gets {"type":"2000","report":"未登录","data":"{}"} instead, and the
//     connection gets no pushes (HomeAty stops the heartbeat on 2000).
//   {"type":"1002","token":"<token>","orderId":"<id>"}
//     reportOrderStatus(orderId). Answer: {"type":"1002","report":"","data":"{\"id\":\"<id>\",\"status\":\"<status>\"}"}
//     (status "" when there is no such order).
// Server -> client: {"type":"<code>","report":"<text to speak>","data":"<JSON string>"}; data is a
//   String that holds JSON, as MsgBaseBean.parseData reads it (types in backend.md 3.2: 1 new
//   order, 2 cancelled, 5 paid, 7 system message, 9 forced off duty, 101 assigned order, 1004
//   order gone, 1103 spot check, ...). A push goes to every connection bound to the driver; a
//   connection stays bound only while the driver's token is the one it sent (logout or a new
//   login unbinds it).
// Control frames: a ping gets a pong with the same payload, a close gets a close; the server
//   sends no pings of its own.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WebSockets {
    public static final String PATH = "/api/webSocketServer";
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final int MAX_POSITIONS = 1000;

    private final State state;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    public WebSockets(State state) {
        this.state = state;
    }

    private static final class Conn {
        final OutputStream out;
        volatile String token;

        Conn(OutputStream out) {
            this.out = out;
        }

        synchronized void send(int opcode, byte[] p) throws IOException {
            out.write(0x80 | opcode);
            if (p.length < 126) {
                out.write(p.length);
            } else if (p.length < 65536) {
                out.write(126);
                out.write(p.length >>> 8);
                out.write(p.length & 0xff);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) out.write((int) (((long) p.length >>> (8 * i)) & 0xff));
            }
            out.write(p);
            out.flush();
        }

        void sendText(String text) throws IOException {
            send(1, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The wire form of a server message; data that isn't a String is written as JSON text. */
    public static String message(String type, String report, Object data) {
        String text = data instanceof String ? (String) data : Router.GSON.toJson(data);
        return Router.GSON.toJson(Call.obj("type", type, "report", report == null ? "" : report, "data", text));
    }

    /** Sends a message to every connection bound to the driver; returns how many got it. */
    public int push(String driverId, String type, String report, Object data) {
        JsonObject d = state.byId("drivers", driverId);
        String token = State.str(d, "userToken", "");
        String text = message(type, report, data);
        int sent = 0;
        for (Conn c : conns) {
            if (!token.isEmpty() && token.equals(c.token)) {
                try {
                    c.sendText(text);
                    sent++;
                } catch (IOException e) {
                    conns.remove(c);
                }
            }
        }
        System.out.println("[ws] push to driver " + driverId + " (" + sent + " connections): " + text);
        return sent;
    }

    /** Answers the upgrade request, then reads frames until the client closes. */
    void serve(Request req, Socket socket, InputStream in, OutputStream out) throws IOException {
        String key = req.header("sec-websocket-key");
        if (key == null || !"websocket".equalsIgnoreCase(req.header("upgrade"))) {
            Response.json(400, Router.envelope(400, "需要websocket握手", null)).write(out, true, false);
            return;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        socket.setSoTimeout(0);
        Conn c = new Conn(out);
        String token = req.header("token");
        c.token = token != null ? token : req.params.get("token");
        conns.add(c);
        System.out.println("[ws] connected, " + conns.size() + " open");
        try {
            readFrames(c, new DataInputStream(in));
        } finally {
            conns.remove(c);
            System.out.println("[ws] closed, " + conns.size() + " open");
        }
    }

    private void readFrames(Conn c, DataInputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int messageOp = 0;
        while (true) {
            int b0 = in.read();
            if (b0 < 0) return;
            int b1 = in.readUnsignedByte();
            int op = b0 & 0x0f;
            long len = b1 & 0x7f;
            if (len == 126) len = in.readUnsignedShort();
            else if (len == 127) len = in.readLong();
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) in.readFully(mask);
            byte[] payload = new byte[(int) len];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
            if (op == 8) {
                c.send(8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                return;
            } else if (op == 9) {
                c.send(10, payload);
            } else if (op <= 2) {
                if (op != 0) {
                    messageOp = op;
                    message.reset();
                }
                message.write(payload);
                if ((b0 & 0x80) != 0 && messageOp == 1) {
                    onText(c, new String(message.toByteArray(), StandardCharsets.UTF_8));
                }
            }
        }
    }

    private void onText(Conn c, String text) throws IOException {
        System.out.println("[ws] received: " + text);
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String type = State.str(m, "type", "");
        String reply = null;
        synchronized (state) {
            if (m.has("token")) c.token = State.str(m, "token");
            JsonObject d = state.driverByToken(c.token);
            if (d == null && (type.equals("1001") || type.equals("1002"))) {
                reply = message("2000", "未登录", "{}");
            } else if (type.equals("1001")) {
                if (m.has("lat") && m.has("lng")) {
                    d.add("lat", m.get("lat"));
                    d.add("lng", m.get("lng"));
                    List<JsonObject> positions = state.table("positions");
                    positions.add(Call.obj("driverId", State.str(d, "id"), "lat", m.get("lat"), "lng", m.get("lng"),
                            "speed", m.get("speed"), "direction", m.get("direction"), "gpsTime", m.get("gpsTime"),
                            "time", System.currentTimeMillis()));
                    if (positions.size() > MAX_POSITIONS) positions.remove(0);
                }
                reply = message("1001", "", Call.obj("driverId", State.str(d, "id"), "time", System.currentTimeMillis()));
            } else if (type.equals("1002")) {
                JsonObject order = state.byId("orders", State.str(m, "orderId"));
                reply = message("1002", "", Call.obj("id", State.str(m, "orderId"), "status", State.str(order, "status", "")));
            }
        }
        if (reply != null) c.sendText(reply);
    }
}
