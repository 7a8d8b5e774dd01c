package com.cynemex.drivercommon.util;

import c.a.b.a.a.k.h_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 按调用者类名登记的弱引用监听
 */
public class WeakObserverRegistry {
    /**
     * Keys are simple class names, so classes with the same simple name in different packages
     * share one list.
     */
    private Map<String, ArrayList<WeakReference<h_2>>> listenerMap = new HashMap<>();

    private volatile static WeakObserverRegistry instance = null;

    private WeakObserverRegistry() {

    }

    public static WeakObserverRegistry getInstance() {
        if (instance == null) {
            synchronized (WeakObserverRegistry.class) {
                if (instance == null) {
                    instance = new WeakObserverRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Null caller or listener is ignored. Each call appends a new weak entry, so a listener
     * registered twice is notified twice.
     */
    public void register(Object roleActivity, h_2 listener) {
        if (roleActivity == null || listener == null)
            return;

        //获取当前调用者的class
        Class cls = roleActivity.getClass();
        //获取当前调用着的名字，用于服务标识
        final String callerName = cls.getSimpleName();

        //检测是否已经注册，如果没有创建新的array
        ArrayList<WeakReference<h_2>> roleListeners = listenerMap.get(callerName);
        if (roleListeners == null) {
            roleListeners = new ArrayList<WeakReference<h_2>>();
            listenerMap.put(callerName, roleListeners);
        }

        //添加新的到array当中
        roleListeners.add(new WeakReference<h_2>(listener));
    }

    public void notifyListeners(Object roleActivity) {
        if (roleActivity == null)
            return;

        Class cls = roleActivity.getClass();
        //获取当前调用着的名字，用于服务标识
        final String callerName = cls.getSimpleName();

        ArrayList<WeakReference<h_2>> roleListeners = listenerMap.get(callerName);
        if (roleListeners != null && roleListeners.size() > 0) {
            for (WeakReference<h_2> weakListener : roleListeners) {
                h_2 listener = weakListener.get();
                if (listener != null) {
                    // Cleared references are skipped but never removed from the list.
                    listener.a();
                }
            }
        }
    }

    public void notifyAllListeners() {
        // Visits every caller's list in HashMap order, not in registration order.
        for (String clzName : listenerMap.keySet()) {
            ArrayList<WeakReference<h_2>> roleListeners = listenerMap.get(clzName);
            for (WeakReference<h_2> weakListener : roleListeners) {
                h_2 listener = weakListener.get();
                if (listener != null) {
                    listener.a();
                }
            }
        }
    }

}
