/*
 * A single shared instance owns one websocket, a heartbeat timer and the driver's last reported
 * position. The position setters only store values, which each heartbeat reads when it is built.
 * The timer thread and OkHttp's callback threads meet in the synchronized methods. Listeners are
 * Handlers, so each message runs on that handler's Looper thread.
 */
package com.cynemex.drivercommon.service;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.MsgBaseBean;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The long connection to the server at ApiUrls.getWebSocketServerUrl(). While the heartbeat runs it
 * keeps the websocket open and every 8 s sends the heartbeat (type 1001) with the stored token and
 * the last position; a connection that drops is opened again on the next beat. Every message the
 * server sends ({type, report, data}) reaches each listener Handler as what = 41, obj = the
 * MsgBaseBean after parseData.
 */
public class SocketManager {
    private static final String TAG = "SocketManager";
    public static final int MSG_SOCKET = 41;
    private static final long HEARTBEAT_MS = 8 * 1000;

    private static SocketManager instance;

    /**
     * Copy-on-write, so onMessage can iterate on an OkHttp thread while other code adds or removes
     * handlers; addListener skips a handler already present.
     */
    private final List<Handler> listeners = new CopyOnWriteArrayList<>();
    private final OkHttpClient client = new OkHttpClient();
    private Timer timer;
    /**
     * Null means there is no connection; beat opens one, and dropped or stopHeartbeat reset it to
     * null.
     */
    private WebSocket webSocket;

    private double lat;
    private double lng;
    private int speed;
    private int direction;
    private long gpsTime;

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    public void addListener(Handler handler) {
        if (!listeners.contains(handler)) {
            listeners.add(handler);
        }
    }

    public void removeListener(Handler handler) {
        listeners.remove(handler);
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setGpsTime(long gpsTime) {
        this.gpsTime = gpsTime;
    }

    /**
     * Starts the beats (the first at once) unless they already run.
     */
    public synchronized void startHeartbeat() {
        if (timer != null) {
            return;
        }
        // The daemon timer thread does not keep the process alive. With a delay of 0 and a period
        // of 8 s, the first beat opens the socket at once and later beats send heartbeats. A drop
        // at 10 s reconnects at the 16 s beat.
        timer = new Timer(TAG, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                beat();
            }
        }, 0, HEARTBEAT_MS);
    }

    /**
     * Stops the beats and closes the connection.
     */
    public synchronized void stopHeartbeat() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (webSocket != null) {
            // Because the field is cleared here, the later onClosing for this socket finds another
            // value in dropped and changes nothing.
            webSocket.close(1000, null);
            webSocket = null;
        }
    }

    /**
     * Asks the server for the order's status (type 1002); the answer comes to the listeners.
     */
    public synchronized void reportOrderStatus(String orderId) {
        JSONObject json = new JSONObject();
        json.put("type", "1002");
        json.put("token", SpUtil.getInstance().getToken());
        json.put("orderId", orderId);
        // With no open socket the request is dropped silently; it is not queued for the next
        // connection.
        if (webSocket != null) {
            webSocket.send(json.toJSONString());
        }
    }

    private synchronized void beat() {
        // A beat that was waiting for the lock when stopHeartbeat ran sees the null timer and
        // returns, so it does not reopen a connection after the stop.
        if (timer == null) {
            return;
        }
        if (webSocket == null) {
            // onOpen sends the first heartbeat of the new connection.
            webSocket = client.newWebSocket(new Request.Builder().url(ApiUrls.getWebSocketServerUrl()).build(), socketListener);
        } else {
            webSocket.send(heartbeat());
        }
    }

    private String heartbeat() {
        JSONObject json = new JSONObject();
        json.put("type", "1001");
        json.put("token", SpUtil.getInstance().getToken());
        json.put("lat", lat);
        json.put("lng", lng);
        json.put("speed", speed);
        json.put("direction", direction);
        json.put("gpsTime", gpsTime);
        return json.toJSONString();
    }

    /**
     * Clears the field only for the current socket, so a late callback from an older socket cannot
     * discard a newer connection.
     */
    private synchronized void dropped(WebSocket socket) {
        if (webSocket == socket) {
            webSocket = null;
        }
    }

    private final WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            // Each new connection reports the position at once instead of waiting up to 8 s for
            // the next beat.
            socket.send(heartbeat());
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            LogUtils2.d(TAG, "收到消息：" + text);
            MsgBaseBean bean;
            try {
                bean = JSON.parseObject(text, MsgBaseBean.class);
            } catch (Exception e) {
                LogUtils2.e(TAG, "消息解析出错：" + e.getMessage());
                return;
            }
            // The same parsed bean object goes to every listener, so a handler that changes it
            // affects the others.
            bean.parseData();
            for (Handler handler : listeners) {
                Message.obtain(handler, MSG_SOCKET, bean).sendToTarget();
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answers the server's close so the closing handshake completes, then lets the next
            // beat reconnect.
            socket.close(1000, null);
            dropped(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            LogUtils2.e(TAG, "连接断开：" + t);
            dropped(socket);
        }
    };
}
