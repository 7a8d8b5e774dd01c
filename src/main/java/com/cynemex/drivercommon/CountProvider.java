/*
 * Supplies a single integer count to whatever code holds an implementation.
 */
package com.cynemex.drivercommon;

public interface CountProvider {
    public int getCount();
}
