/*
 * Extends the MVP view contract with one more call, reset().
 */
package com.cynemex.base.mvp;

/**
 * 全功能的MVP
 */

public interface MvpFullView<T> extends MvpView<T> {
    void reset();
}
