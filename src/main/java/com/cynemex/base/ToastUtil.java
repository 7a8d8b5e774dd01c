/*
 * Base dialog built from a layout. The constructor inflates the layout, makes the window
 * full-width with a see-through background, and then calls initView and initListener in that
 * order, so subclass views exist once construction ends.
 */
package com.cynemex.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 弹窗基类：用布局创建对话框，构造时依次调用 initView 和 initListener，
 * 所以子类的视图在构造后即可使用。
 */
public abstract class ToastUtil extends Dialog {
    private final Activity activity;
    private final View view;

    public ToastUtil(Activity activity, int layoutId) {
        this(activity, layoutId, true);
    }

    /**
     * @param cancelable 点击外部或返回键能否关闭
     */
    public ToastUtil(Activity activity, int layoutId, boolean cancelable) {
        super(activity);
        this.activity = activity;
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(activity).inflate(layoutId, null);
        setContentView(view);
        // The layout draws its own background and margins across the width.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(cancelable);
        // One flag drives both back-key and outside-touch dismissal.
        setCanceledOnTouchOutside(cancelable);
        // This runs from the superclass constructor, and subclass field initializers run only
        // after it returns, so a subclass field with an initializer would overwrite what initView
        // stored in it.
        initView(view);
        initListener();
    }

    /**
     * 查找布局中的视图
     */
    protected abstract void initView(View view);

    /**
     * 设置监听，在 initView 之后调用
     */
    protected abstract void initListener();

    public Activity getActivity() {
        return activity;
    }

    /**
     * 弹窗的根视图
     */
    public View getView() {
        return view;
    }

    /**
     * 在创建它的 activity 上显示
     */
    public void show(Activity activity) {
        show();
    }

    public void showDialog(Activity activity) {
        show(activity);
    }

    public void attachActivity(Activity activity) {
        show(activity);
    }

    public void close() {
        dismiss();
    }
}
