package com.cynemex.base.utils.listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps listeners in the order they were added, each once. One instance per subclass, made on the
 * first getInstance(subclass) through its public no-argument constructor.
 */
public class ListenerManager<L> {

    private static final Map<Class<?>, ListenerManager<?>> instances = new HashMap<>();

    protected final List<L> listeners = new ArrayList<>();

    public static synchronized ListenerManager<?> getInstance(Class<? extends ListenerManager> clazz) {
        ListenerManager<?> manager = instances.get(clazz);
        if (manager == null) {
            try {
                manager = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            instances.put(clazz, manager);
        }
        return manager;
    }

    public void addListener(L listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Same as addListener.
     */
    public void start(L listener) {
        addListener(listener);
    }

    public void removeListener(L listener) {
        listeners.remove(listener);
    }
}
