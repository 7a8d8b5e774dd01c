/*
 * Keeps one shared list of EventListener objects and fans each event out to them. Callers register
 * with addListener, and every notifyListeners call hands the event type and payload to each
 * listener in the order they were added.
 */
package com.cynemex.drivercommon.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件分发
 */

public class CallbackDispatcher{
    List<EventListener> listeners = new ArrayList<>();
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CallbackDispatcher instance;
    /**
     * 构造方法私有
     */
    private CallbackDispatcher() { }
    public static CallbackDispatcher getInstance() {
        if (instance == null) {
            synchronized (CallbackDispatcher.class) {
                if (instance == null) {
                    instance = new CallbackDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 移除监听者
     */
    public void removeListener(EventListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 添加监听者
     */
    public void addListener(EventListener listener) {
        // contains uses equals, so adding an equal listener twice leaves one entry, which is
        // called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 通知监听者发生的事件
     */
    public void notifyListeners(int eventType, Object eventObject) {
        // size is read on each pass, so a listener added during dispatch is also called in the
        // same pass.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onEvent(eventType, eventObject);
        }
    }

    public interface EventListener {
        void onEvent(int eventType, Object eventObject);
    }
}
