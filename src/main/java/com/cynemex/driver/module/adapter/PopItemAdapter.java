/*
 * Fills each row of a string list with its item by finding the row's first TextView.
 */
package com.cynemex.driver.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.mvp.adapter.ListAdapterBase;

import java.util.List;

/**
 * 弹出列表的条目：每行显示一个字符串
 */
public class PopItemAdapter extends ListAdapterBase<String> {

    public PopItemAdapter(Context context, List<String> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, int position, String item) {
        // The row view is searched again on every bind; nothing is cached in the holder.
        TextView textView = findTextView(holder.getItemView());
        if (textView != null) {
            textView.setText(item);
        }
    }

    /**
     * The row's text view: the row itself or its first text view.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so a TextView nested in an earlier child wins over a
            // later direct child.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // A row with no TextView at all is left unchanged.
        return null;
    }
}
