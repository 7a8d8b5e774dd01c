package com.cynemex.driver.module.home;

/**
 * Online-time events for the home view; the times are given in seconds.
 */
public interface HomeViewCallback {
    void updateOnlineTime(long totalSeconds);
    void showOnlineTime(long totalSeconds);
    void onTick();
    void onReset();
}
