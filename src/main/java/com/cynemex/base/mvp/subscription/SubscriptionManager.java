/*
 * Collects Rx subscriptions so one destroy() call can unsubscribe them all, in the order they were
 * added.
 */
package com.cynemex.base.mvp.subscription;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * Rx依赖注销类
 */

public class SubscriptionManager {
    private List<Subscription> subscriptions;


    /**
     * 添加新的订阅
     */
    public void addSubscription(Subscription subscription) {
        // The list is created on the first add, so destroy() does nothing if add was never called;
        // null subscriptions are skipped.
        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
        }
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * 取消所有注册内容
     */
    public void destroy() {
        if (subscriptions != null && subscriptions.size() > 0) {
            for (int i = 0; i < subscriptions.size(); i++) {
                subscriptions.get(i).unsubscribe();
            }
        }
    }
}
