/*
 * Holds separate lists of doing and done orders and builds the displayed data from them, with
 * doing orders first. In edit mode only done orders are shown, and tapping a row flips its
 * selection, stored by order id. In driverMode rows are bound through bindTime. Otherwise they use
 * bind plus bindProgress, which takes the doing count to place the section labels. The fragment
 * drives the adapter through setOrders, addOrders and toggleEditMode, and reads getSelectedIds for
 * deletion.
 */
package com.cynemex.drivercommon.order.list;

import android.content.Context;
import android.view.View;

import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.widget.Recycler.RecyclerAdapter;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.module.order.TripDetailActivity;
import com.cynemex.drivercommon.util.OrderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import szaz.taxi.driver.R;

public class OrderListAdapter extends RecyclerAdapter<OrderInfo, OrderHolder> {
    boolean editMode;
    List<OrderInfo> doingOrders = new ArrayList<>();
    List<OrderInfo> doneOrders = new ArrayList<>();
    /**
     * Maps an order id to its selection flag. Deselected ids stay in the map as false, so an empty
     * check alone does not mean nothing is selected.
     */
    HashMap<String, Boolean> selectedIds = new HashMap<>();
    boolean driverMode;

    public OrderListAdapter(Context context, boolean driverMode2) {
        super(context);
        this.driverMode = driverMode2;
    }

    /**
     * Doing orders go first, so rows 0 to doingCount-1 are doing orders; bindProgress relies on
     * this. Leaving them out in edit mode means only done orders can be selected.
     */
    private void rebuildItems() {
        this.data.clear();
        if (!this.editMode) {
            this.data.addAll(this.doingOrders);
        }
        this.data.addAll(this.doneOrders);
        notifyChanged();
        updateEmptyView();
    }

    /**
     * The selection is cleared on every switch, entering or leaving edit mode.
     */
    public void toggleEditMode() {
        this.editMode = !this.editMode;
        this.selectedIds.clear();
        rebuildItems();
    }

    /**
     * Joins the ids whose flag is true with commas, in HashMap iteration order. Example: {a:true,
     * b:false, c:true} gives "a,c", in either order, after the trailing comma is cut off. Returns
     * "" when nothing is selected.
     */
    public String getSelectedIds() {
        if (this.selectedIds.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : this.selectedIds.keySet()) {
            Boolean bool = this.selectedIds.get(key);
            if (bool != null && bool) {
                sb.append(key);
                sb.append(",");
            }
        }
        String sb2 = sb.toString();
        if (!sb2.endsWith(",")) {
            return sb2;
        }
        return sb2.substring(0, sb2.length() - 1);
    }

    /**
     * Always false outside edit mode, even if true flags remain in the map.
     */
    public boolean hasSelection() {
        if (this.editMode) {
            if (this.selectedIds.isEmpty()) {
                return false;
            }
            for (String key : this.selectedIds.keySet()) {
                Boolean bool = this.selectedIds.get(key);
                if (bool != null && bool) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The given lists are copied into this adapter's own lists before the displayed data is
     * rebuilt.
     */
    public void setOrders(List<OrderInfo> doingList, List<OrderInfo> doneList) {
        this.doingOrders.clear();
        this.doneOrders.clear();
        this.doingOrders.addAll(doingList);
        this.doneOrders.addAll(doneList);
        rebuildItems();
    }

    /**
     * Appends done orders straight onto the displayed data without rebuilding, so any doing orders
     * already shown stay at the top. With isRefresh the displayed data is cleared completely, but
     * doingOrders keeps its contents, so the next rebuildItems shows them again.
     */
    public void addOrders(List<OrderInfo> doneList, boolean isRefresh) {
        if (isRefresh) {
            this.data.clear();
            this.doneOrders.clear();
            this.selectedIds.clear();
        }
        this.doneOrders.addAll(doneList);
        this.data.addAll(doneList);
        notifyChanged();
        updateEmptyView();
    }

    /**
     * Returns the sort time of the row above, or 0 for the first row.
     */
    private long timeBefore(int position) {
        if (position == 0) {
            return 0;
        }
        return OrderUtils.getSortTime(this.data.get(position - 1));
    }

    @Override
    protected void onBindItem(int position, OrderInfo data, OrderHolder holder) {
        if (this.driverMode) {
            holder.bindTime(data);
            OrderUtils.getSortTime(data);
            timeBefore(position);
            return;
        }
        // The selection state is only looked up in edit mode; otherwise false is passed.
        holder.bind(data, this.editMode, this.editMode ? isSelected(data) : false);
        holder.bindProgress(position, this.doingOrders.size(), this.editMode);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.order_list_new_layout;
    }

    @Override
    protected OrderHolder createHolder(View view, boolean isOnline) {
        return new OrderHolder(view, isOnline);
    }

    private boolean isSelected(OrderInfo orderInfo) {
        return StringUtils.toBoolean(this.selectedIds.get(orderInfo.getId()));
    }

    /**
     * Only clicks on R.id.layItem are handled. In edit mode the flag is flipped and the check
     * image is updated directly, without a rebind. Outside edit mode, type "2" orders do not open
     * the trip detail screen.
     */
    @Override
    public void onItemViewClick(int position, OrderInfo orderInfo, OrderHolder orderHolder, View view) {
        if (view.getId() == R.id.layItem) {
            if (this.editMode) {
                boolean z = !isSelected(orderInfo);
                this.selectedIds.put(orderInfo.getId(), z);
                orderHolder.checkImage.setSelected(z);
                isSelected(orderInfo);
            } else if (!"2".equals(orderInfo.getType())) {
                TripDetailActivity.start(this.context, orderInfo);
            }
        }
    }
}
