/*
 * Generic RecyclerView adapter over a list it shares with the caller; subclasses fill each row in
 * convert(). Rows are inflated from the layout array indexed by view type. Each bound row's item
 * view carries its position as its tag. One shared click listener and one shared long-click
 * listener read that tag and pass it to the item listeners. The add, insert, remove and replace
 * methods change the list in place and then notify RecyclerView so the rows are redrawn.
 */
package com.cynemex.base.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.base.common.recyclerview.datasource.RecyclerDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * recyclerView基础适配
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements RecyclerDataSource<T> {

	protected Context context;
	/**
	 * Held by reference, so changes made here are seen by the caller's list and the reverse;
	 * getItemCount treats null as empty.
	 */
	private List<T> items;
	/**
	 * Indexed by view type; with the base getItemViewType every row uses the first layout, and an
	 * override must return indexes within this array.
	 */
	private int layoutIds[];
	private OnItemClickListener clickListener;
	private OnItemLongClickListener longClickListener;

	public BaseRecyclerAdapter(Context context, List<T> items, int... layoutIds) {
		this.context = context;
		this.items = items;
		this.layoutIds = layoutIds;
	}

	/**
	 * One instance serves every row, so it finds the row from the position tag set in
	 * onBindViewHolder rather than from a captured value.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.onItemClick(v, (Integer) v.getTag());
			}
		}
	};


	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (longClickListener != null) {
				longClickListener.onItemLongClick(v, (Integer) v.getTag());
			}
			// Returns true even with no listener set, which consumes the long press so the row's
			// click listener is not also fired.
			return true;
		}
	};

	public OnItemLongClickListener getLongClickListener() {
		return longClickListener;
	}

	public Context getContext() {
		return context;
	}

	public List<T> getItems() {
		return items;
	}

	public OnItemClickListener getClickListener() {
		return clickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent without attaching, so RecyclerView can add the view itself
		// and the parent's layout params still apply.
		View v = LayoutInflater.from(context).inflate(layoutIds[viewType], parent, false);
		v.setOnClickListener(listener);
		v.setOnLongClickListener(onLongClickListener);
		return new ViewHolder(v);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	public void setClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setLongClickListener(
			OnItemLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder h = (ViewHolder) holder;
		// The tag is refreshed on every bind, so a row that moves is only correct again once it is
		// rebound.
		h.getItemView().setTag(position);
		convert(h, position, items.get(position));
	}

	public abstract void convert(ViewHolder holder, int position, final T item);

	/**
	 * 添加数据
	 */
	public void add(T item) {
		items.add(item);
		// The new item is last, so its index is size - 1: adding to a list of 3 notifies an insert
		// at 3.
		notifyItemInserted(items.size() - 1);
	}


	/**
	 * 删除数据并联动删除recyclerView的条目
	 */
	@Override
	public void removeAt(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * 将集合内容取而代之，并更新所有UI数据
	 */
	@Override
	public void replaceAll(List<T> items) {
		// A null list is ignored and the current contents stay.
		if (items != null) {
			// The list is filled in place, so the caller's original list gets the new contents; the
			// new contents are copied first, as they may be that same list.
			List<T> newItems = new ArrayList<>(items);
			this.items.clear();
			this.items.addAll(newItems);
			notifyDataSetChanged();
		}
	}

	/**
	 * 在指定位置添加条目
	 */
	public void insert(int position, T item) {
		items.add(position, item);
		notifyItemInserted(position);
		// The rows below move down one place; rebinding them updates the positions in their tags.
		notifyItemRangeChanged(position + 1, items.size() - position - 1);
	}

	/**
	 * 添加新的数据集，并联动刷新Recyclerview中的条目内容
	 *
	 * @param items 数据集
	 */
	@Override
	public void addAll(List<T> items) {
		if (items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}


	/**
	 * 在指定位置添加数据集
	 *
	 * @param datas    数据集合
	 * @param position 下标
	 */
	@Override
	public void addAllAt(List<T> datas, int position) {
		// position may equal size, which appends: with 5 items, position 5 appends and 6 returns
		// without change.
		if (datas == null || items == null || position > items.size() || position == -1) {
			return;
		}
		items.addAll(position, datas);
		notifyDataSetChanged();
	}


	/**
	 * 更新指定条件后的UI显示
	 *
	 * @param start 开始下标
	 */
	public void notifyRemovedFrom(int start) {
		//删除了以后，更新UI的显示效果
		notifyItemRangeRemoved(start, items.size() - start);
		notifyDataSetChanged();
	}

	/**
	 * 设置上下文
	 *
	 * @param context 当前栈activity
	 */
	public void setContext(Context context) {
		this.context = context;
	}


	public class ViewHolder extends RecyclerView.ViewHolder {

		private View itemView;
		private androidx.collection.ArrayMap<Integer, View> views;

		/**
		 * 带有标识的tag
		 */
		private Object tag;

		public ViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			views = new androidx.collection.ArrayMap<>();
		}

		public View getItemView() {
			return itemView;
		}

		public Object getTag() {
			return tag;
		}

		/**
		 * Kept apart from the item view's own tag, which the adapter uses for the position.
		 */
		public void setTag2(Object tag) {
			this.tag = tag;
		}

		/**
		 * Caches views by id; only the first lookup of each id calls findViewById. An id that is
		 * not found gives null, and it is searched again on each later call.
		 */
		public View findView(int rid) {
			View v = views.get(rid);
			if (v == null) {
				v = getItemView().findViewById(rid);
				views.put(rid, v);
			}
			return v;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View v, int pos);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(View v, int pos);
	}
}
