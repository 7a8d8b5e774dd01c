/*
 * Shows the home screen's list of message cards (HomeMsgInfo), choosing each row's look and
 * divider from the item's type. Taps on a card open a screen chosen by that type, the gap view
 * calls HomeOrderGrabUtils.grabOrder, and the close icon removes the card and posts a message to
 * the Handler given through setHandler. replaceInfo, addInfoFirst and removeInfo change dataList
 * and then refresh the list. setHandler must be called before any close tap, because the handler
 * is used there without a check.
 */
package com.cynemex.driver.module.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.widget.Recycler.BaseRecyclerAdapter;
import com.cynemex.driver.module.message.MessageFragment;
import com.cynemex.drivercommon.data.entity.HomeMsgInfo;
import com.cynemex.drivercommon.lost.MyLostInfoFragment;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.cynemex.drivercommon.view.CommonAty;

import szaz.taxi.driver.R;

public class HomeAdapter extends BaseRecyclerAdapter<HomeMsgInfo, HomeMsgViewHolder> {
    private static final String TAG = "HomeAdapter";
    private Handler handler;
    private HomeMsgInfo selectedInfo;   //选中的消息信息

    public HomeAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected void bindItem(int position, HomeMsgInfo item, HomeMsgViewHolder holder) {
        // getItemType returns 1 for a position past the end, so the last row always hides its
        // divider. For example, with types [2, 3], row 0 compares 2 and 3 and shows the divider,
        // while row 1 compares 3 with the sentinel 1 and hides it.
        holder.setDisplay2(item, getItemType(position));
        //如果当前条目与下一个条目类型都不是1，就显示分割线
        int vis = (getItemType(position) != 1 &&
                getItemType(position + 1) != 1) ? View.VISIBLE : View.INVISIBLE;
        holder.divider.setVisibility(vis);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home;
    }

    @Override
    protected HomeMsgViewHolder createViewHolder(View itemView, boolean isItem) {
        return new HomeMsgViewHolder(itemView, isItem);
    }

    @Override
    public void onChildClick(int position, HomeMsgInfo info, HomeMsgViewHolder holder, View v) {
        int id = v.getId();
        if (id == R.id.layItem) {
            handleItemClick(info);
        } else if (id == R.id.tvGap) {
            // The context is cast to HomeAty, so this adapter must be built with a HomeAty context
            // for this tap to work.
            HomeOrderGrabUtils.grabOrder((HomeAty) context, info);
        } else if (id == R.id.imgClose) {
            //移除条目，并通过 handler 通知
            dataList.remove(info);
            // The item is removed before the message is sent, so the receiver gets the removed
            // info as the message object while the list no longer holds it.
            Message msg = handler.obtainMessage(58, info);
            handler.sendMessage(msg);
            notifyDataChanged();
        }
    }

    /**
     * Dispatches on info.getType(): 2 opens order details and records the item as selected, 3
     * opens details by the payment message's order id, 4 opens the lost-item page, 5 opens
     * messages, and 6 opens details by the order id. Any other type does nothing.
     */
    public void handleItemClick(HomeMsgInfo info) {
        switch (info.getType()) {
            case 2:
                OrderDetailAty.start(context, info.orderInfo);
                setSelectedInfo(info);
                break;
            case 3:
                // Integer.valueOf parses the order id string, so a non-numeric id throws here. A
                // parsed value of 0 is treated as "no order id" and is only logged.
                int orderId = StringUtils.toInt(Integer.valueOf(info.payMsgInfo.getOrderId()));
                if (orderId != 0) {
                    OrderDetailAty.startFromConfig(context, String.valueOf(orderId));
                } else {
                    LogUtils2.log(TAG, "HomeAdapter --- 未获取到支付消息对应的orderId");
                }
                break;
            case 4:
                CommonAty.startWithArgs(context, MyLostInfoFragment.class,
                        MyLostInfoFragment.newArguments(info.lostInfo.getId()));
                break;
            case 5:
                // The message list opens only for a logged-in user; otherwise the tap is ignored.
                if (LoginUtil.isLoggedIn()) {
                    CommonAty.start(context, MessageFragment.class);
                }
                break;
            case 6:
                OrderDetailAty.startFromConfig(context, info.orderInfo.getId());
                break;
            default:
        }
    }

    public void replaceInfo(HomeMsgInfo oldInfo, HomeMsgInfo newInfo) {
        // The new info is put at the top even when oldInfo is not in the list, so replaceInfo can
        // also act as a plain insert.
        if (dataList.contains(oldInfo)) {
            dataList.remove(oldInfo);
        }

        addInfoFirst(newInfo);
    }

    public void addInfoFirst(HomeMsgInfo info) {
        // Inserting at index 0 makes the newest info the first row.
        dataList.add(0, info);
        notifyDataChanged();
        refreshList();
    }

    public void removeInfo(HomeMsgInfo info) {
        // Absent items are ignored. Unlike addInfoFirst, this path calls only refreshList.
        if (dataList.contains(info)) {
            dataList.remove(info);
            refreshList();
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getItemType(int position) {
        // Positions at or past the list size return 1, which bindItem relies on as an end-of-list
        // value.
        if (position >= dataList.size()) {
            return 1;
        } else {
            return dataList.get(position).getType();
        }
    }

    public HomeMsgInfo getSelectedInfo() {
        return selectedInfo;
    }

    public void setSelectedInfo(HomeMsgInfo selectedInfo) {
        this.selectedInfo = selectedInfo;
    }
}
