/*
 * Single-method callback that passes one integer, h, when invoked.
 */
package com.cynemex.driver.image;

public interface OnCompletedListener {
    void onCompleted(int h);
}
