package com.cynemex.base.utils.listener;

/**
 * Marks a listener kept by a ListenerManager.
 */
public interface BaseListener {
}
