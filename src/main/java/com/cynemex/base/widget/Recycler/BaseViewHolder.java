/*
 * Wraps a row view and sends clicks on registered views to one listener that the adapter installs
 * on item holders. Views can be registered in the constructor before that listener exists, because
 * the shared click handler reads it only at click time.
 */
package com.cynemex.base.widget.Recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表条目 holder。isItem 为 false 的是头部或底部视图，不参与点击分发。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set only through setOnViewClickListener; while null, clicks on registered views do nothing.
     */
    private OnViewClickListener viewClickListener;

    private final View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (viewClickListener != null) {
                viewClickListener.onViewClick(BaseViewHolder.this, v);
            }
        }
    };

    public BaseViewHolder(View itemView, boolean isItem) {
        this(itemView, isItem, true);
    }

    /**
     * @param clickable 整个条目是否响应点击
     */
    public BaseViewHolder(View itemView, boolean isItem, boolean clickable) {
        super(itemView);
        // Header and footer holders, and holders built with clickable false, leave the root view
        // without a click handler.
        if (isItem && clickable) {
            setClickViews(itemView);
        }
    }

    /**
     * 这些视图的点击会交给适配器的条目点击回调
     */
    public void setClickViews(View... views) {
        for (View view : views) {
            // Holders pass views they have not looked up yet, which are still null.
            if (view != null) {
                view.setOnClickListener(clickHandler);
            }
        }
    }

    /**
     * Same as setClickViews; views registered earlier keep their handler.
     */
    public void addClickViews(View... views) {
        setClickViews(views);
    }

    public void show(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public void hide(View... views) {
        // INVISIBLE keeps the view's space in the layout, unlike gone.
        setVisibility(View.INVISIBLE, views);
    }

    public void gone(View... views) {
        setVisibility(View.GONE, views);
    }

    private void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    void setOnViewClickListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    interface OnViewClickListener {
        void onViewClick(BaseViewHolder holder, View view);
    }
}
