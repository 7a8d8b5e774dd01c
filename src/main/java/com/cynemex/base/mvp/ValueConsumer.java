package com.cynemex.base.mvp;

/**
 * 事件消费者
 */

public interface ValueConsumer<T> {
    //取得到调用
    void setPresenter(T value);
}
