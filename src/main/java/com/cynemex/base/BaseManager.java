package com.cynemex.base;

/**
 * The process-wide manager instance, made on first use.
 */
public class BaseManager {

    private static BaseManager instance;

    public static synchronized BaseManager getInstance() {
        if (instance == null) {
            instance = new BaseManager();
        }
        return instance;
    }
}
