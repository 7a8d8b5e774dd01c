package com.cynemex.base.mvp.subscription;

/**
 * Something that holds subscriptions and releases them in destroy.
 */
public interface Lifecycle {

    void destroy();
}
