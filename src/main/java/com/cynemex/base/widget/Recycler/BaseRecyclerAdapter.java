package com.cynemex.base.widget.Recycler;

import android.content.Context;

/**
 * 列表适配器，见 {@link RecyclerAdapter}。条目点击不自动通知监听器，由子类在点击回调中调用
 * {@link #notifyItemClick(Object)}。
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerAdapter<T, VH> {

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    void notifyClickListeners(T item) {
        // Subclasses report clicks themselves, after their own checks (AddressAdapter skips
        // repeated clicks).
    }

    /**
     * 数据变化后刷新列表和空视图
     */
    protected void refreshList() {
        notifyChanged();
        updateEmptyView();
    }
}
