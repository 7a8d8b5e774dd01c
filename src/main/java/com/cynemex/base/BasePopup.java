/*
 * Dialog base that seals ToastUtil's initView and forwards it to initViews, so subclasses find
 * their views there during construction, before initListener runs.
 */
package com.cynemex.base;

import android.app.Activity;
import android.view.View;

/**
 * 弹窗基类，同 {@link ToastUtil}，子类在 initViews 中查找视图。
 */
public abstract class BasePopup extends ToastUtil {

    public BasePopup(Activity activity, int layoutId) {
        super(activity, layoutId);
    }

    public BasePopup(Activity activity, int layoutId, boolean cancelable) {
        super(activity, layoutId, cancelable);
    }

    @Override
    protected final void initView(View view) {
        initViews(view);
    }

    protected abstract void initViews(View view);
}
