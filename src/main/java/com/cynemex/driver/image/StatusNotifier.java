/*
 * Shared notifier, obtained through ListenerManager.getInstance, that passes each status string to
 * every registered StatusListener in list order.
 */
package com.cynemex.driver.image;

import com.cynemex.base.utils.listener.ListenerManager;

public class StatusNotifier extends ListenerManager<StatusListener> {
    public StatusNotifier() {
    }

    public static StatusNotifier getInstance() {
        return (StatusNotifier) ListenerManager.getInstance(StatusNotifier.class);
    }

    public void notifyStatusChanged(String status) {
        for(int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).onStatusChanged(status);
        }

    }
}
