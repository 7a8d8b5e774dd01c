/*
 * Adapter that places header views, data rows and footer views in one position range and gives
 * each header and footer its own view type. Item rows come from subclass hooks: a layout id, a
 * holder factory and a bind method, each reachable under several names that call down a chain to
 * an empty, zero or null default. A click on a registered view of an item holder is mapped back to
 * the data index, passed to the click hooks, then to notifyClickListeners, which subclasses in
 * this package may replace. Data changes redraw the whole list and update the empty view.
 */
package com.cynemex.base.widget.Recycler;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：数据、头部/底部视图、空视图和条目点击。
 * 子类给出条目布局、holder 和绑定方法；各方法的几个名字是同一个钩子，子类实现其中一个即可。
 */
public abstract class RecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Header types are 100000 plus the header index and footer types 200000 plus the footer index,
     * so row types from getViewType must stay below 100000.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;
    private static final long REPEAT_CLICK_INTERVAL = 500;

    protected Context context;
    protected final List<T> dataList = new ArrayList<>();
    /**
     * The same list as dataList, under the names some subclasses use.
     */
    protected final List<T> items = dataList;
    protected final List<T> data = dataList;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private View emptyView;
    private OnItemClickListener<T> itemClickListener;
    private SelectionListener<T> selectionListener;
    private long lastClickTime;

    private final BaseViewHolder.OnViewClickListener viewClickListener = new BaseViewHolder.OnViewClickListener() {
        @Override
        public void onViewClick(BaseViewHolder holder, View view) {
            // getAdapterPosition is -1 while the holder has no position, which gives a negative
            // index and returns early. With 2 headers, adapter position 4 is data index 2.
            int position = holder.getAdapterPosition() - headerViews.size();
            if (position < 0 || position >= dataList.size()) {
                return;
            }
            T item = dataList.get(position);
            @SuppressWarnings("unchecked")
            VH vh = (VH) holder;
            onItemClick(position, item, vh, view);
            notifyClickListeners(item);
        }
    };

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * 条目布局
     */
    protected int getLayoutId() {
        // The chain ends at 0, so a subclass must return a real layout from one of these three
        // names.
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return getItemLayoutId();
    }

    protected int getItemLayoutId() {
        return 0;
    }

    /**
     * 创建 holder；isItem 为 false 时 view 是头部或底部视图
     */
    protected VH createHolder(View view, boolean isItem) {
        return newViewHolder(view, isItem);
    }

    protected VH newViewHolder(View view, boolean isItem) {
        return onCreateHolder(view, isItem);
    }

    protected VH onCreateHolder(View view, boolean isItem) {
        return createViewHolder(view, isItem);
    }

    protected VH createViewHolder(View view, boolean isItem) {
        // A subclass must override one of these four names; onCreateViewHolder calls a method on
        // the returned holder, so it may not be null.
        return null;
    }

    /**
     * 绑定数据，position 是数据下标（不含头部）
     */
    protected void bindItem(int position, T item, VH holder) {
        bindData(position, item, holder);
    }

    protected void bindData(int position, T item, VH holder) {
        onBindItem(position, item, holder);
    }

    protected void onBindItem(int position, T item, VH holder) {
        bind(position, item, holder);
    }

    protected void bind(int position, T item, VH holder) {
    }

    /**
     * 条目或其登记的子视图被点击，view 是被点的视图
     */
    public void onItemClick(int position, T item, VH holder, View view) {
        onChildClick(position, item, holder, view);
    }

    public void onChildClick(int position, T item, VH holder, View view) {
        onItemChildClick(position, item, holder, view);
    }

    public void onItemChildClick(int position, T item, VH holder, View view) {
        onItemViewClick(position, item, holder, view);
    }

    public void onItemViewClick(int position, T item, VH holder, View view) {
    }

    /**
     * 条目的视图类型，不能与头部、底部的类型重叠
     */
    protected int getViewType(int position) {
        return 0;
    }

    /**
     * After a row click: the item click and selection listeners hear of it.
     */
    void notifyClickListeners(T item) {
        notifyItemClick(item);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(item);
        }
    }

    public void notifyItemClick(T item) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }

    /**
     * 与上次点击间隔过短时返回 true
     */
    public boolean isRepeatClick() {
        // Every call stores its time, even a repeat, so calls at t, t+300 and t+700 make the
        // second and third repeats, with gaps of 300 and 400.
        long now = SystemClock.uptimeMillis();
        boolean repeat = now - lastClickTime < REPEAT_CLICK_INTERVAL;
        lastClickTime = now;
        return repeat;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setSelectionListener(SelectionListener<T> listener) {
        this.selectionListener = listener;
    }

    public void setData(List<T> list) {
        // Copying a list into itself would clear it first.
        if (list != dataList) {
            dataList.clear();
            // A null list leaves the data empty.
            if (list != null) {
                dataList.addAll(list);
            }
        }
        // Notifies even when the list was passed back in, so edits made through getDataList get
        // redrawn.
        notifyChanged();
        updateEmptyView();
    }

    /**
     * Appends without removing earlier rows; null appends nothing but still refreshes.
     */
    public void addData(List<T> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        notifyChanged();
        updateEmptyView();
    }

    public void appendData(List<T> list) {
        addData(list);
    }

    public List<T> getDataList() {
        // The live list, not a copy; changes made through it show only after notifyChanged.
        return dataList;
    }

    public int getDataCount() {
        return dataList.size();
    }

    public void addHeaderView(View view) {
        // Headers get no click handling and no binding; the view itself is shown as the row.
        headerViews.add(view);
        notifyChanged();
    }

    public void addHeader(View view) {
        addHeaderView(view);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyChanged();
    }

    /**
     * 没有数据时显示的视图
     */
    public void setEmptyView(View view) {
        this.emptyView = view;
        updateEmptyView();
    }

    public void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 3 rows and 1 footer give 6 positions: 0-1 headers, 2-4 rows, 5 the
        // footer.
        return headerViews.size() + dataList.size() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER + position;
        }
        int index = position - headerViews.size();
        if (index < dataList.size()) {
            return getViewType(index);
        }
        // With 2 headers and 3 rows, position 5 gives index 3 and type 200000 for the first
        // footer.
        return TYPE_FOOTER + index - dataList.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footers are checked first because footer types are also at least 100000.
        if (viewType >= TYPE_FOOTER) {
            return createHolder(detach(footerViews.get(viewType - TYPE_FOOTER)), false);
        }
        if (viewType >= TYPE_HEADER) {
            return createHolder(detach(headerViews.get(viewType - TYPE_HEADER)), false);
        }
        View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        VH holder = createHolder(view, true);
        // Only item holders get the click bridge; header and footer holders are created with
        // isItem false.
        holder.setOnViewClickListener(viewClickListener);
        return holder;
    }

    /**
     * A header or footer view that a dropped holder still holds is taken back from it.
     */
    private View detach(View view) {
        // RecyclerView adds the holder's view to itself, and a view that still has a parent cannot
        // be added again.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int index = position - headerViews.size();
        // Header and footer positions fall outside the data range and are left unbound.
        if (index >= 0 && index < dataList.size()) {
            bindItem(index, dataList.get(index), holder);
        }
    }
}
