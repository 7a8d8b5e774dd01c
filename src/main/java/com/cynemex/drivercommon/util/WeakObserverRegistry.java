/*
 * Groups Runnable callbacks under the simple class name of the object that registers them and runs
 * them on demand, either for one class name or for all. Callbacks are held only through weak
 * references. The registering code has to keep its own strong reference, or the callback can be
 * collected and then silently skipped.
 */
package com.cynemex.drivercommon.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 按调用者类名登记的弱引用监听
 */
public class WeakObserverRegistry {
    /**
     * The key is getSimpleName, so all instances of one class, and different classes that share a
     * simple name, share one list.
     */
    private Map<String, ArrayList<WeakReference<Runnable>>> listenerMap = new HashMap<>();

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

    public void register(Object roleActivity, Runnable listener) {
        if (roleActivity == null || listener == null)
            return;

        //获取当前调用者的class
        Class cls = roleActivity.getClass();
        //获取当前调用着的名字，用于服务标识
        final String callerName = cls.getSimpleName();

        //检测是否已经注册，如果没有创建新的array
        ArrayList<WeakReference<Runnable>> roleListeners = listenerMap.get(callerName);
        if (roleListeners == null) {
            roleListeners = new ArrayList<WeakReference<Runnable>>();
            listenerMap.put(callerName, roleListeners);
        }

        //添加新的到array当中
        roleListeners.add(new WeakReference<Runnable>(listener));
    }

    public void notifyListeners(Object roleActivity) {
        if (roleActivity == null)
            return;

        Class cls = roleActivity.getClass();
        //获取当前调用着的名字，用于服务标识
        final String callerName = cls.getSimpleName();

        // The lookup uses the class of the object passed here, not of the object that registered,
        // so any object of that class triggers the list.
        ArrayList<WeakReference<Runnable>> roleListeners = listenerMap.get(callerName);
        if (roleListeners != null && roleListeners.size() > 0) {
            for (WeakReference<Runnable> weakListener : roleListeners) {
                Runnable listener = weakListener.get();
                // Collected callbacks stay in the list as empty references and are skipped.
                if (listener != null) {
                    listener.run();
                }
            }
        }
    }

    public void notifyAllListeners() {
        // Runs every live callback across all classes; the order between classes follows HashMap
        // iteration and is unspecified.
        for (String clzName : listenerMap.keySet()) {
            ArrayList<WeakReference<Runnable>> roleListeners = listenerMap.get(clzName);
            for (WeakReference<Runnable> weakListener : roleListeners) {
                Runnable listener = weakListener.get();
                if (listener != null) {
                    listener.run();
                }
            }
        }
    }

}
