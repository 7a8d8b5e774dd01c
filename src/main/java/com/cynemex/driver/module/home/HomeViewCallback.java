package com.cynemex.driver.module.home;

/**
 * Online-time events for the home view; the times are given in milliseconds.
 */
public interface HomeViewCallback {
    void updateOnlineTime(long elapsedMillis);
    void showOnlineTime(long elapsedMillis);
    void onTick();
    void onReset();
}
