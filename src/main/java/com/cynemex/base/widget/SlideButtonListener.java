/*
 * Overriding an earlier name without calling the default stops the event from reaching later names
 * in its chain.
 */
package com.cynemex.base.widget;

/**
 * 滑动按钮的回调。滑到底时先回调 onSlideComplete，未滑到底松手时先回调 onSlideCancel；
 * 各回调默认转给同一事件的下一个名字，实现其中一个即可。
 */
public interface SlideButtonListener {

    default void onSlideComplete() {
        onSlideConfirmed();
    }

    default void onSlideConfirmed() {
    }

    default void onSlideCancel() {
        onSlideIncomplete();
    }

    default void onSlideIncomplete() {
        onSlideFailed();
    }

    default void onSlideFailed() {
    }
}
