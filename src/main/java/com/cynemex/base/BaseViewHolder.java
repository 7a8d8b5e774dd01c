/*
 * Holds a panel's root view, collects views meant to be clicked, and applies show, hide, enable
 * and select to several views at once, skipping nulls. Views are registered first, through
 * addClickViews or one of the methods that call it; bindListener then gives every registered view
 * one shared listener.
 */
package com.cynemex.base;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图面板的基类：持有根视图，提供显示/隐藏/选中等批量操作，并登记可点击的视图，
 * 由 {@link #bindListener(View.OnClickListener)} 统一设置点击监听。
 */
public class BaseViewHolder {
    protected View itemView;
    /**
     * Registration order is kept and nothing is deduplicated, so a view added twice just receives
     * the same listener twice.
     */
    private final List<View> clickViews = new ArrayList<>();

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /**
     * @param clickable 根视图本身也登记为可点击视图
     */
    public BaseViewHolder(View itemView, boolean clickable) {
        this(itemView);
        // With clickable true, the root is registered first, ahead of any views added later.
        if (clickable) {
            addClickViews(itemView);
        }
    }

    /**
     * 登记可点击的视图
     */
    public void addClickViews(View... views) {
        for (View view : views) {
            if (view != null) {
                clickViews.add(view);
            }
        }
    }

    public void initClickViews(View... views) {
        addClickViews(views);
    }

    public void bindClicks(View... views) {
        addClickViews(views);
    }

    public void setClickListeners(View... views) {
        addClickViews(views);
    }

    public void initTextViews(View... views) {
        addClickViews(views);
    }

    /**
     * 给所有登记过的视图设置点击监听
     */
    public void bindListener(View.OnClickListener listener) {
        // Only views registered so far get the listener; a view added after this call needs
        // another bindListener call.
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    public void showViews(View... views) {
        for (View view : views) {
            showView(view);
        }
    }

    public void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                // GONE also frees the view's space in the layout, unlike INVISIBLE.
                view.setVisibility(View.GONE);
            }
        }
    }

    public void enableViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(true);
            }
        }
    }

    public void select(View view) {
        if (view != null) {
            view.setSelected(true);
        }
    }

    public void deselect(View view) {
        if (view != null) {
            view.setSelected(false);
        }
    }
}
