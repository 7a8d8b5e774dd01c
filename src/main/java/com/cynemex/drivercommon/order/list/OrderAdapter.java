/*
 * Holds in-progress and finished orders in two source lists and rebuilds the adapter's items from
 * them. Outside edit mode the in-progress orders come first; inside edit mode only finished orders
 * are shown. In edit mode, row clicks toggle entries in selectedIds, which getSelectedIds joins
 * into a comma list and hasSelection checks. Outside edit mode, a click opens the order detail
 * screen. Driver mode binds time and date headers from neighbouring rows instead of selection
 * state.
 */
package com.cynemex.drivercommon.order.list;

import android.content.Context;
import android.view.View;

import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.widget.Recycler.RecyclerAdapter;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.cynemex.drivercommon.util.OrderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import szaz.taxi.driver.R;

public class OrderAdapter extends RecyclerAdapter<OrderInfo, SelectableOrderHolder> {
    List<OrderInfo> orderDoing = new ArrayList<>();
    List<OrderInfo> orderDone = new ArrayList<>();
    /**
     * Maps an order id to its selected flag. An order toggled off stays as a false entry, so
     * readers check the value and not just the key.
     */
    HashMap<String, Boolean> selectedIds = new HashMap<>();

    boolean isEditMode;
    boolean isDriver;

    public OrderAdapter(Context context, boolean isDriver) {
        super(context);
        this.isDriver = isDriver;
    }

    /**
     * Returns the previous row's sort time, or 0 for the first row, so the holder can compare
     * neighbouring dates.
     */
    private long getTimeGap(int position) {
        if (position == 0) {
            return 0;
        }

        OrderInfo info = items.get(position - 1);
        return OrderUtils.getSortTime(info);
    }

    private void refreshList() {
        items.clear();
        // Edit mode hides in-progress orders, so only finished orders can be selected.
        if (!isEditMode) {
            items.addAll(orderDoing);
        }
        items.addAll(orderDone);
        notifyChanged();
        updateEmptyView();
    }

    public void toggleEditMode() {
        isEditMode = !isEditMode;
        selectedIds.clear();
        refreshList();
    }

    public String getSelectedIds() {
        if (selectedIds.isEmpty()) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            // Keeps only true entries; for example, {a=true, b=false, c=true} gives a,c. HashMap
            // order decides the sequence, and the trailing comma is cut below.
            for (String id : selectedIds.keySet()) {
                Boolean isSelected = selectedIds.get(id);
                if (isSelected != null && isSelected) {
                    sb.append(id);
                    sb.append(",");
                }
            }

            String result = sb.toString();
            if (result.endsWith(",")) {
                result = result.substring(0, result.length() - 1);
            }
            return result;
        }
    }

    public boolean hasSelection() {
        if (!isEditMode) {
            return false;
        }

        if (selectedIds.isEmpty()) {
            return false;
        }

        for (String id : selectedIds.keySet()) {
            Boolean isSelected = selectedIds.get(id);
            if (isSelected != null && isSelected) {
                return true;
            }
        }

        return false;
    }

    public void setData(List<OrderInfo> doingList, List<OrderInfo> doneList) {
        orderDoing.clear();
        orderDone.clear();
        orderDoing.addAll(doingList);
        orderDone.addAll(doneList);
        refreshList();
    }

    /**
     * With refresh true, the visible list becomes just doneList and the selection is cleared.
     * orderDoing is kept and comes back on the next refreshList.
     */
    public void appendData(List<OrderInfo> doneList, boolean refresh) {
        if (refresh) {
            items.clear();
            orderDone.clear();
            selectedIds.clear();
        }
        orderDone.addAll(doneList);
        items.addAll(doneList);
        notifyChanged();
        updateEmptyView();
    }

    @Override
    protected void onBindItem(int position, OrderInfo vo, SelectableOrderHolder holder) {
        if (isDriver) {
            holder.bindTime(vo);
            holder.bindDateRange(OrderUtils.getSortTime(vo), getTimeGap(position));
        } else {
            boolean isSelected = false;
            if (isEditMode) {
                isSelected = isSelected(vo);
            }
            holder.bind(vo, isEditMode, isSelected);
            // Outside edit mode, positions below orderDoing.size() are in-progress orders, because
            // refreshList puts them first.
            holder.bindProgress(position, orderDoing.size(), isEditMode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lay_orderlist_item;
    }

    @Override
    protected SelectableOrderHolder onCreateHolder(View view, boolean isEventActor) {
        return new SelectableOrderHolder(view, isEventActor);
    }

    private boolean isSelected(OrderInfo info) {
        String id = info.getId();
        return StringUtils.isTrue(selectedIds.get(id));
    }

    @Override
    public void onItemClick(int position, OrderInfo info, SelectableOrderHolder holder, View view) {
        // Only clicks on the layItem view act; clicks on other clickable children are ignored
        // here.
        if (view.getId() != R.id.layItem) {
            return;
        }

        if (isEditMode) {
            // Updates the check image directly instead of rebinding the row.
            boolean isSelected = !isSelected(info);
            String id = info.getId();
            selectedIds.put(id, isSelected);
            holder.checkImage.setSelected(isSelected);
            isSelected(info);
        } else {
            OrderDetailAty.start(context, info);
        }
    }
}
