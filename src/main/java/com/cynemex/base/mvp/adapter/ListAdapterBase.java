package com.cynemex.base.mvp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 单布局列表适配器：每一行都用构造时给的布局，子类在 convert 中绑定数据。
 */
public abstract class ListAdapterBase<T> extends BaseRecyclerAdapter<T> {

    protected Context mContext;
    /**
     * With a single layout every view type inflates it, so subclasses may give each row its own
     * view type (GrapOrderAdapter uses the position) without indexing past the layouts.
     */
    private final int layoutCount;

    public ListAdapterBase(Context context, List<T> items, int layoutId) {
        this(context, items, new int[]{layoutId});
    }

    protected ListAdapterBase(Context context, List<T> items, int[] layoutIds) {
        super(context, items, layoutIds);
        this.mContext = context;
        this.layoutCount = layoutIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base inflates the row and sets its click listeners on it; the row is handed on in
        // this adapter's holder, which adds getView and setText.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, layoutCount > 1 ? viewType : 0);
        return new ViewHolder(holder.itemView);
    }

    @Override
    public final void convert(BaseRecyclerAdapter<T>.ViewHolder holder, int position, T item) {
        convert((ViewHolder) holder, position, item);
    }

    public abstract void convert(ViewHolder holder, int position, T item);

    /**
     * 替换全部数据并刷新；传入适配器自己持有的列表时只刷新
     */
    public void setData(List<T> data) {
        // The held list itself already has the data, so it needs only a refresh.
        if (data == getItems()) {
            notifyDataSetChanged();
        } else {
            replaceAll(data);
        }
    }

    public List<T> getData() {
        return getItems();
    }

    public void setDataList(List<T> data) {
        setData(data);
    }

    public List<T> getDataList() {
        return getItems();
    }

    public List<T> getDatas() {
        return getItems();
    }

    public List<T> items() {
        return getItems();
    }

    public void removeItem(int position) {
        removeAt(position);
    }

    /**
     * 条目点击，回调所在列表、条目视图和位置
     */
    public void setOnItemClickListener(final OptionSelectListener listener) {
        if (listener == null) {
            setClickListener(null);
            return;
        }
        setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                RecyclerView parent = v.getParent() instanceof RecyclerView ? (RecyclerView) v.getParent() : null;
                listener.onItemSelected(parent, v, pos);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setClickListener(listener);
    }

    public void setOnOptionSelectListener(OptionSelectListener listener) {
        setOnItemClickListener(listener);
    }

    public void setOptionSelectListener(OptionSelectListener listener) {
        setOnItemClickListener(listener);
    }

    /**
     * 选项（条目）选中监听
     */
    public interface OptionSelectListener {
        void onItemSelected(RecyclerView parent, View view, int position);
    }

    public class ViewHolder extends BaseRecyclerAdapter<T>.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            return (V) findView(id);
        }

        public void setText(int id, CharSequence text) {
            TextView textView = getView(id);
            textView.setText(text);
        }
    }
}
