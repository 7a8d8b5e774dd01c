/*
 * Adapts a list of MessageInfo rows to the item_message layout and reports row taps to a
 * MessageClickListener. The base adapter calls onCreateHolder, onBindHolder and onItemViewClick,
 * and each forwards to a protected counterpart (createHolder, bindHolder, onItemClick) that a
 * subclass can override. Binding writes the time and the message text into the holder's two views.
 * A tap passes the row's data to the listener given at construction.
 */
package com.cynemex.driver.module.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cynemex.base.widget.Recycler.MySimpleAdapter;
import com.cynemex.base.widget.Recycler.MySimpleHolder;
import com.cynemex.driver.R;
import com.cynemex.taxicommon.data.entity.MessageInfo;

public class MessageAdp extends MySimpleAdapter<MessageInfo, MessageAdp.MessageHolder> {

    public interface MessageClickListener {

        /**
         * 消息单击
         *
         * @param messageInfo
         */
        void onMessageClick(MessageInfo messageInfo);
    }

    /**
     * May be null; taps are then ignored, because onItemClick checks it before each call.
     */
    private MessageClickListener listener;

    public MessageAdp(Context context, MessageClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_message;
    }

    @Override
    protected MessageHolder onCreateHolder(View convertView, boolean isItem) {
        return createHolder(convertView, isItem);
    }

    /**
     * 创建Holder
     *
     * @param convertView
     * @param isItem
     * @return
     */
    protected MessageHolder createHolder(View convertView, boolean isItem) {
        return new MessageHolder(convertView, isItem);
    }

    @Override
    protected void onBindHolder(int position, MessageInfo data, MessageHolder holder) {
        // 绑定数据
        bindHolder(position, data, holder);
    }

    /**
     * 绑定Holder
     *
     * @param position
     * @param data
     * @param holder
     */
    protected void bindHolder(int position, MessageInfo data, MessageHolder holder) {
        holder.timeView.setText(data.getTime());
        // Content wins when it is non-empty; a null or empty content falls back to the message
        // field, e.g. content "" and message "Hi" shows "Hi".
        holder.contentView.setText(TextUtils.isEmpty(data.getContent()) ? data.getMessage() : data.getContent());
    }

    @Override
    public void onItemViewClick(int position, MessageInfo data, MessageHolder holder, View view) {
        onItemClick(position, data, holder, view);
    }

    /**
     * 单击事件
     *
     * @param position
     * @param data
     * @param holder
     * @param view
     */
    public void onItemClick(int position, MessageInfo data, MessageHolder holder, View view) {
        if (listener != null) {
            listener.onMessageClick(data);
        }
    }

    /**
     * Looks up its two text views only when isItem is true, so for other holders both fields stay
     * null and must not be bound.
     */
    public static class MessageHolder extends MySimpleHolder {

        TextView timeView;
        TextView contentView;

        public MessageHolder(View view, boolean isItem) {
            super(view, isItem);
            if (isItem) {
                // init views
                timeView = (TextView) view.findViewById(R.id.msg_item_time);
                contentView = (TextView) view.findViewById(R.id.msg_item_content);
            }
        }
    }
}
