/*
 * Lets callers reset an implementation and ask whether it is ready.
 */
package com.cynemex.drivercommon;

public interface ResultCallback {
    public void onReset();
    public boolean isReady();
}
