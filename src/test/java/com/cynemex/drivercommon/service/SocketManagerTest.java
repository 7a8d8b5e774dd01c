/*
 * Checks that a message pushed by StandIn to driver 1001 reaches a Handler registered with
 * SocketManager once the heartbeat has started. The pushes are retried until StandIn reports a
 * non-zero result, and the main looper is drained until the handler has stored the message. The
 * heartbeat and the listener are always taken off the shared singleton again, whether the test
 * passes or fails.
 */
package com.cynemex.drivercommon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.data.bean.MsgBaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {
    /**
     * Written by the handler on the main looper; the test thread reads it after idling that
     * looper.
     */
    private MsgBaseBean received;

    @Test
    public void pushedMessageReachesTheListener() throws InterruptedException {
        StandIn.reset();
        SpUtil.getInstance().setToken(StandIn.login("13800000001"));
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what 41 and bean type "7" are kept, so other traffic on the
                // socket is ignored.
                if (msg.what == 41 && "7".equals(((MsgBaseBean) msg.obj).getType())) {
                    received = (MsgBaseBean) msg.obj;
                }
            }
        };
        SocketManager.getInstance().addListener(handler);
        SocketManager.getInstance().startHeartbeat();
        try {
            // Up to 100 tries, 100 ms apart, while StandIn.push still returns 0.
            for (int i = 0; i < 100 && StandIn.push("1001", "7", "您有一条新消息", "{\"message\":\"今晚有雨\",\"url\":\"\"}") == 0; i++) {
                Thread.sleep(100);
            }
            for (int i = 0; i < 100 && received == null; i++) {
                // The handler runs only when the main looper is idled, so this loop drives
                // delivery.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            // Run in finally, so that a failing test leaves no heartbeat or listener on the
            // singleton for later tests.
            SocketManager.getInstance().stopHeartbeat();
            SocketManager.getInstance().removeListener(handler);
        }
        assertNotNull(received);
        // The message inside the pushed JSON content becomes received.message, and the push title
        // becomes the report.
        assertEquals("今晚有雨", received.message);
        assertEquals("您有一条新消息", received.getReport());
    }
}
