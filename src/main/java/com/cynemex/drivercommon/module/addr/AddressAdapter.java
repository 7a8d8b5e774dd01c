/*
 * Shows AddressInfo rows in the picker's RecyclerView, with one layout and one view type for every
 * row. Callers choose a mode when they set data. A tapped row always goes to the registered item
 * listener first, and the mode then decides which AddressUtils call records it.
 */
package com.cynemex.drivercommon.module.addr;

import android.content.Context;
import android.view.View;

import com.cynemex.base.widget.Recycler.BaseRecyclerAdapter;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.data.entity.AddressInfo;
import com.cynemex.drivercommon.util.AddressUtils;

import java.util.List;

import szaz.taxi.driver.R;

public class AddressAdapter extends BaseRecyclerAdapter<AddressInfo, AddressViewHolder> {
	/**
	 * True after setCommonItems and false after setItems; it applies to the whole current list.
	 */
	private boolean isCommonMode;

	public AddressAdapter(Context context) {
		super(context);
	}

	public void setItems(List<AddressInfo> items) {
		setItemsWithMode(items, false);
	}

	public void setCommonItems(List<AddressInfo> items) {
		setItemsWithMode(items, true);
	}

	/**
	 * The mode is stored before setData, so clicks on the new rows already see it.
	 */
	public void setItemsWithMode(List<AddressInfo> items, boolean isCommonMode) {
		this.isCommonMode = isCommonMode;
		super.setData(items);
	}

	@Override
	protected void bindItem(int position, AddressInfo data, AddressViewHolder holder) {
		holder.bindInfo(data);
		// Only the last row shows bottomLayout instead of its divider; with 5 rows, position 4
		// gets the bottom layout and positions 0 to 3 the divider.
		if (position == getDataCount() - 1) {
			holder.divider.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected AddressViewHolder createViewHolder(View itemView, boolean showAni) {
		return new AddressViewHolder(itemView, showAni);
	}

	@Override
	public void onItemClick(int position, AddressInfo data, AddressViewHolder holder, View v) {
		if (isRepeatClick()) {
			return;
		}
		notifyItemClick(data);
		// The row is recorded only when AppVisibility.isForeground() returns false.
		if (!AppVisibility.isForeground()) {
			if (isCommonMode) {
				AddressUtils.saveRecentAddress(data);
			} else {
				AddressUtils.updateRecentAddress(data);
			}
		}
	}

	@Override
	protected int getViewType(int pos) {
		return 0;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.lay_address_item;
	}
}
