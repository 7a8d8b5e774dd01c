// Stand-in for the messaging client SDK (messaging.sdk.client). Here the server's messages come
// over the app's own long connection, SocketManager, so init only adds the handler to its
// listeners; the handler then gets what = 41 with the MsgBaseBean, as SocketManager delivers them.
package messaging.sdk.client.core.impl;

import android.os.Handler;

import com.cynemex.drivercommon.service.SocketManager;

public final class MessageClient {
    public static final MessageClient INSTANCE = new MessageClient();

    private MessageClient() {
    }

    public void init(Handler handler, Object options) {
        SocketManager.getInstance().addListener(handler);
    }
}
