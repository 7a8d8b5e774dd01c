/*
 * Renders message rows in one of two modes fixed when the adapter is built. In business mode, the
 * icon and a tappable underlined link depend on the message's pay code. In system mode, every row
 * gets the notice icon, a title with a fallback label and no link. Taps on a row or on its link go
 * to the same listener, and the list fragment uses that listener to open a detail screen.
 */
package com.cynemex.driver.module.message;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cynemex.base.widget.Recycler.RecyclerAdapter;
import com.cynemex.base.widget.Recycler.RecyclerViewHolder;
import com.cynemex.drivercommon.data.entity.MessageInfo;

import szaz.taxi.driver.R;

public class MessageAdapter extends RecyclerAdapter<MessageInfo,MessageAdapter.ViewHolder> {


    private OnMessageClickListener listener;
    /**
     * Set once in the constructor and read by bind for every row, so one adapter never mixes the
     * two layouts.
     */
    boolean systemMsg;// 是否为系统消息

    public MessageAdapter(Context context,OnMessageClickListener listener, boolean systemMsg){
        super(context);
        this.listener = listener;
        this.systemMsg = systemMsg;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.new_item_message;
    }

    @Override
    protected ViewHolder createViewHolder(View root, boolean createViews) {
        return new ViewHolder(root,createViews);
    }

    @Override
    public void onItemClick(int position, final MessageInfo obj, ViewHolder holder, View v) {
        if(listener!=null){
            listener.onMessageClick(obj);
        }
    }



    @Override
    protected void bind(int position, final MessageInfo info, ViewHolder holder) {
        // The time is set in both modes; every other view is set inside the branch for that mode.
        holder.timeView.setText(info.getTime());
        if(!systemMsg){
            holder.iconView.setBackgroundResource(iconForPayCode(info.getPayCode()));
            holder.contentView.setText(info.getMessage());
            // A fresh listener is made on each bind, so a link click reports the message now bound
            // to this reused holder and not the one it showed before.
            holder.linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onMessageClick(info);
                    }
                }
            });

            holder.typeView.setText(info.getTypeName());
            // The link is hidden first because holders are reused, and a row that showed a link
            // must lose it when rebound to a code without one. Codes 2, 3 and 5 then show it
            // underlined. Codes 1, 4, 41 and any unlisted code leave it hidden, so code 7, for
            // example, hides it.
            holder.linkView.setVisibility(View.GONE);

            switch (info.getPayCode())
            {
            case 1:
                holder.linkView.setVisibility(View.GONE);
                break;
            case 2:
                holder.linkView.setVisibility(View.VISIBLE);
                holder.linkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 3:
                holder.linkView.setVisibility(View.VISIBLE);
                holder.linkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 4:
                holder.linkView.setVisibility(View.GONE);
                break;
            case 5:
                holder.linkView.setVisibility(View.VISIBLE);
                holder.linkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                break;

            case 41:
                holder.linkView.setVisibility(View.GONE);
                break;
            }
        }else{
            holder.contentView.setText(info.getMessage());
            if(TextUtils.isEmpty(info.getTitle())){
                // A null or empty title falls back to a fixed label.
                holder.typeView.setText("系统通知");
            }else {
                holder.typeView.setText(info.getTitle());
            }

            holder.linkView.setVisibility(View.GONE);
            holder.iconView.setBackgroundResource(R.drawable.msg_icon_notice);
        }


    }

    /**
     * Codes 1, 3, 4 and any unlisted code share the cost icon. Code 2 gets the withdrawal drawable
     * and code 5 the withdrawal mipmap, so payCode 9, for example, returns msg_icon_cost.
     */
    public int iconForPayCode(int payCode) {
        switch (payCode) {
            case 1:
            case 3:
            case 4:
            default:
                return R.drawable.msg_icon_cost;
            case 2:
                return R.drawable.msg_icon_withdrawal;
            case 5:
                return R.mipmap.msg_icon_withdrawal;

        }
    }

    public interface OnMessageClickListener{
        void onMessageClick(MessageInfo obj);
    }

    public static class ViewHolder extends RecyclerViewHolder {
        TextView timeView;
        TextView contentView;
        TextView typeView;
        View iconView;

        TextView linkView;

        /**
         * Views are looked up only when createViews is true; otherwise these fields stay null.
         */
        public ViewHolder(View root, boolean createViews) {
            super(root, createViews);
            if (createViews) {
                timeView = (TextView) root.findViewById(R.id.msg_item_time);
                contentView = (TextView) root.findViewById(R.id.msg_item_content);
                typeView = (TextView) root.findViewById(R.id.status_text);
                iconView = root.findViewById(R.id.img_ico);
                linkView = (TextView) root.findViewById(R.id.msg_item_link);
            }
        }
    }
}
