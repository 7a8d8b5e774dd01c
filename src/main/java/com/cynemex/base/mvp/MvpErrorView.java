package com.cynemex.base.mvp;

/**
 * Marks the view a contract uses to report errors.
 */
public interface MvpErrorView {
}
