/*
 * Declares one no-argument callback, onUpdate, for receiving update notices.
 */
package com.cynemex.driver.module.home;

public interface HomeCallback {
    void onUpdate();
}
